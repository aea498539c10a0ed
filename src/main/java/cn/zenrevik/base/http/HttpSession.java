package cn.zenrevik.base.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.zenrevik.base.util.IOUtils;
import cn.zenrevik.base.util.NetworkStateUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * HTTP requests over HttpURLConnection. The synchronous calls block and never return a null
 * HttpResult; the async* calls run on a background thread and report through IHttpNotify on the
 * notify handler (the main looper by default). One session runs one request at a time.
 */
public class HttpSession {
    private static final int DEFAULT_TIMEOUT = 20 * 1000;
    private static final int BUFFER_SIZE = 16 * 1024;
    /**
     * The setting that points the code's own servers (the *.zenrevik.cn and *.example hosts and
     * 203.0.113.x) at stand-ins on this machine: the system property "zenrevik.server", as
     * host:port. HTTP goes through host:port as a proxy; sockets go to host at the code's own
     * port. Unset, the code's own addresses stand.
     */
    public static final String SERVER_SETTING = "zenrevik.server";

    private static boolean redirected(String host) {
        return System.getProperty(SERVER_SETTING) != null && (host.endsWith(".zenrevik.cn")
                || host.endsWith(".example") || host.startsWith("203.0.113."));
    }

    /** Where a connection of the code's to host:port goes, after the setting. */
    public static InetSocketAddress serverAddress(String host, int port) {
        if (!redirected(host)) {
            return new InetSocketAddress(host, port);
        }
        String server = System.getProperty(SERVER_SETTING);
        return new InetSocketAddress(server.substring(0, server.lastIndexOf(':')), port);
    }

    private static Proxy proxyFor(String host) {
        if (!redirected(host)) {
            return Proxy.NO_PROXY;
        }
        String server = System.getProperty(SERVER_SETTING);
        return new Proxy(Proxy.Type.HTTP, serverAddress(host, Integer.parseInt(server.substring(server.lastIndexOf(':') + 1))));
    }

    private int timeout = DEFAULT_TIMEOUT;
    private boolean flowLimit = false;
    private Handler notifyHandler = null;
    private volatile boolean cancelled = false;
    private volatile HttpURLConnection connection = null;

    /** Connect and read timeout, in milliseconds. */
    public void setTimeout(long timeout) {
        this.timeout = (int) timeout;
    }

    /**
     * With the limit on, requests are refused while the "network only over wifi" setting forbids
     * the current connection.
     */
    public void setFlowLimit(boolean flowLimit) {
        this.flowLimit = flowLimit;
    }

    public void setNotitfyHandler(Handler handler) {
        this.notifyHandler = handler;
    }

    /**
     * Aborts the running request and any later one on this session; pending callbacks are dropped.
     */
    public void cancel() {
        cancelled = true;
        final HttpURLConnection conn = connection;
        if (conn != null) {
            // disconnect waits for a read in progress (a slow server can hold it long), so the
            // caller's thread does not
            new Thread(new Runnable() {
                @Override
                public void run() {
                    conn.disconnect();
                }
            }, "HttpSession-cancel").start();
        }
    }

    public HttpResult get(String url) {
        return execute(url, null, null, 0, null, null);
    }

    public HttpResult post(String url, byte[] data) {
        return execute(url, data, null, 0, null, null);
    }

    /** The body of a successful GET, or null. */
    public byte[] getBytes(String url) {
        HttpResult result = get(url);
        return result.isOk() ? result.data : null;
    }

    /** The body of a successful GET as UTF-8 text, or null. */
    public static String getString(String url) {
        return getString(url, "UTF-8");
    }

    public static String getString(String url, String charset) {
        HttpResult result = new HttpSession().get(url);
        if (!result.isOk() || result.data == null) {
            return null;
        }
        return new String(result.data, Charset.forName(charset));
    }

    /** Downloads url into file; a failed download leaves no file behind. */
    public boolean download(String url, String file) {
        HttpResult result = execute(url, null, file, 0, null, null);
        if (!result.isOk()) {
            new File(file).delete();
        }
        return result.isOk();
    }

    /** Returns false, without any callback, when url is empty or malformed. */
    public boolean asyncGet(String url, IHttpNotify notify) {
        return async(url, null, null, 0, notify);
    }

    public boolean asyncPost(String url, IHttpNotify notify, byte[] data) {
        return async(url, data, null, 0, notify);
    }

    /**
     * Downloads url into file. With startPos > 0 the rest is requested with a Range header and
     * appended at startPos; a server that ignores the range makes the file start over. A failed
     * download keeps what was written so it can be resumed.
     */
    public boolean asyncDownload(String url, long startPos, String file, IHttpNotify notify) {
        return async(url, null, file, startPos, notify);
    }

    private boolean async(final String url, final byte[] data, final String file, final long startPos,
                          final IHttpNotify notify) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            new URL(url);
        } catch (MalformedURLException e) {
            return false;
        }
        final Handler handler = notifyHandler != null ? notifyHandler : new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResult result = execute(url, data, file, startPos, notify, handler);
                deliver(handler, notify, new Runnable() {
                    @Override
                    public void run() {
                        if (result.isOk()) {
                            notify.IHttpNotifyFinish(HttpSession.this, result);
                        } else {
                            notify.IHttpNotifyFailed(HttpSession.this, result);
                        }
                    }
                });
            }
        }, "HttpSession").start();
        return true;
    }

    /** Posts call to handler unless there is no listener or the session is cancelled by then. */
    private void deliver(Handler handler, IHttpNotify notify, final Runnable call) {
        if (handler == null || notify == null || cancelled) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    call.run();
                }
            }
        });
    }

    /**
     * Runs one request: a POST when postData is given, else a GET; the body goes to file when
     * given, else into result.data. Start and progress go to notify on handler when both are set.
     */
    private HttpResult execute(String url, byte[] postData, String file, long startPos,
                               final IHttpNotify notify, Handler handler) {
        final HttpResult result = new HttpResult();
        result.url = url;
        if (flowLimit && NetworkStateUtil.isOnlyWifiConnect()) {
            result.errorDescribe = "network allowed over wifi only";
            return result;
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            URL u = new URL(url);
            result.targetIP = u.getHost();
            long begin = System.currentTimeMillis();
            Proxy proxy = proxyFor(u.getHost());
            conn = (HttpURLConnection) u.openConnection(proxy);
            connection = conn;
            if (cancelled) {
                result.errorDescribe = "cancelled";
                return result;
            }
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (startPos > 0) {
                conn.setRequestProperty("Range", "bytes=" + startPos + "-");
            }
            if (postData != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setFixedLengthStreamingMode(postData.length);
            }
            conn.connect();
            result.serverIP = proxy == Proxy.NO_PROXY ? InetAddress.getByName(u.getHost()).getHostAddress()
                    : proxy.address().toString();
            result.timeConnect = System.currentTimeMillis() - begin;
            if (postData != null) {
                OutputStream os = conn.getOutputStream();
                os.write(postData);
                os.close();
            }

            result.code = conn.getResponseCode();
            if (result.code < 200 || result.code >= 300) {
                result.errorDescribe = "http code " + result.code;
                return result;
            }
            boolean resume = startPos > 0 && result.code == HttpURLConnection.HTTP_PARTIAL;
            long done = resume ? startPos : 0;
            int length = conn.getContentLength();
            final int total = length < 0 ? -1 : (int) (done + length);
            deliver(handler, notify, new Runnable() {
                @Override
                public void run() {
                    notify.IHttpNotifyStart(HttpSession.this, total, result);
                }
            });

            long readBegin = System.currentTimeMillis();
            in = conn.getInputStream();
            ByteArrayOutputStream body = null;
            if (file != null) {
                File f = new File(file);
                if (f.getParentFile() != null) {
                    f.getParentFile().mkdirs();
                }
                out = new RandomAccessFile(f, "rw");
                if (resume) {
                    out.seek(startPos);
                } else {
                    out.setLength(0);
                }
            } else {
                body = new ByteArrayOutputStream(length > 0 ? length : BUFFER_SIZE);
            }
            byte[] buf = new byte[BUFFER_SIZE];
            int n;
            while (!cancelled && (n = in.read(buf)) != -1) {
                if (out != null) {
                    out.write(buf, 0, n);
                } else {
                    body.write(buf, 0, n);
                }
                done += n;
                if (notify != null) {
                    final int current = (int) done;
                    final int len = n;
                    final byte[] chunk = Arrays.copyOf(buf, n);
                    deliver(handler, notify, new Runnable() {
                        @Override
                        public void run() {
                            notify.IHttpNotifyProgress(HttpSession.this, total, current, chunk, len);
                        }
                    });
                }
            }
            result.timeRead = System.currentTimeMillis() - readBegin;
            if (cancelled) {
                result.errorDescribe = "cancelled";
                return result;
            }
            if (body != null) {
                result.data = body.toByteArray();
            }
            result.ok = true;
        } catch (IOException e) {
            result.errorDescribe = cancelled ? "cancelled" : String.valueOf(e);
        } finally {
            IOUtils.closeIoStream(in);
            IOUtils.closeIoStream(out);
            if (conn != null) {
                conn.disconnect();
            }
            connection = null;
        }
        return result;
    }
}
