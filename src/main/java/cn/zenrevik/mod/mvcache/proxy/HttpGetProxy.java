package cn.zenrevik.mod.mvcache.proxy;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.mod.mvcache.cache.IHttpCacheFilter;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;

public class HttpGetProxy {
    /**
     * 512 KiB; with a duration of 10,000,000, any position past 9,475,712 marks the stream
     * complete by setting the position to -1.
     */
    private static final int SIZE = 524288;// 距结尾不足该字节数时视为已下载完成
    public static final String TAG = "HttpGetProxy";
    private IHttpCacheFilter httpCacheFilter;
    private String localHost;
    private ServerSocket localServer = null;
    private int localPort;
    private String mUrl;
    private Proxy proxy = null;
    private Music playingMv;
    private String remoteHost;
    /**
     * -1 means the URL had no explicit port; serverAddress then uses port 80.
     */
    private int remotePort = -1;
    private String mMediaUrl;
    private SocketAddress serverAddress;

    private boolean mEnable = false;

    /**
     * Shared by the HEAD phase and the body phase of run; its _currentPosition counts forwarded
     * body bytes, and -1 means the download is treated as complete.
     */
    private Config.ProxyResponse proxyResponse = null;

    /**
     * Serves one player connection: the player socket is given at construction, and the server
     * socket is opened during run.
     */
    private class Proxy {

        private Socket sckPlayer = null;
        private Socket sckServer = null;

        public Proxy(Socket s) {
            sckPlayer = s;
        }

        /**
         * Called from the accept loop, from run's exits and from destoryProxy; both sockets are
         * nulled so a repeat call does nothing, and close errors are ignored.
         */
        public void closeSockets() {
            try {
                if (sckPlayer != null) {
                    sckPlayer.close();
                    sckPlayer = null;
                }
                if (sckServer != null) {
                    sckServer.close();
                    sckServer = null;
                }
            } catch (Exception e) {
            }
        }

        /**
         * Works in two phases: HEAD requests are answered over their own short-lived server
         * connection, the first non-HEAD request ends reading, then that request's response is
         * streamed to the player and into the cache.
         */
        public void run() {
            long threadID = Thread.currentThread().getId();

            byte[] request_receive_buffer = new byte[1024];
            byte[] response_receive_buffer = new byte[8192];
            try {
                HttpParser parser = new HttpParser(remoteHost, remotePort, localHost, localPort);

                HttpGetProxyUtils utils = new HttpGetProxyUtils(sckPlayer, serverAddress);

                int len, firstResponse = 0;
                Config.ProxyRequest request = null;
                // HEAD 请求得到的总长度
                long durationOfPlayed = 0;
                // A null message from the parser means no request is ready yet, so reading from
                // the player continues.
                while ((len = sckPlayer.getInputStream().read(request_receive_buffer)) != -1) {
                    byte[] message = parser.getRequestBody(request_receive_buffer, len);
                    if (null != message) {// 收到MediaPlayer的请求
                        request = parser.getProxyRequest(message);
                        if (request.isHeadRequest) {
                            sckServer = utils.sentToServer(request._body);
                            // Only the first read of the HEAD response is parsed; its _duration is
                            // kept to correct the later GET.
                            if (null != sckServer
                                    && (len = sckServer.getInputStream()
                                    .read(response_receive_buffer)) != -1) {
                                proxyResponse = parser.getProxyResponse(response_receive_buffer,
                                        len);
                                if (proxyResponse != null) {
                                    durationOfPlayed = proxyResponse._duration;
                                    utils.sendToMP(proxyResponse._body);
                                }
                            }
                            // The server connection is closed after each HEAD, so the next request
                            // opens a new one.
                            if (null != sckServer) {
                                try {
                                    sckServer.close();
                                } catch (IOException e) {
                                }
                                sckServer = null;
                            }
                            continue;
                        } else {
                            // 请求长度与 HEAD 响应的总长度不一致时，修正请求长度
                            if (durationOfPlayed != 0 && durationOfPlayed != request._rangeDuration) {
                                request.updateRequestLength(durationOfPlayed);
                            }
                            break;
                        }
                    }
                }

                int cacheLengthToSend = 0;
                // Checked before any data arrives, so a resume is decided once per connection.
                boolean isUnfinishedFile = hasUnFinishCacheFile();

                // request is null only when the player closed before any complete request was
                // parsed; then nothing is fetched or saved.
                if (null != request) {
                    sckServer = utils.sentToServer(request._body);

                    while ((sckServer != null && ((len = sckServer.getInputStream().read(
                            response_receive_buffer)) != -1))) {
                        // After the header has been handled, each chunk is appended to the cache
                        // and then forwarded; a failure in either ends streaming and falls through
                        // to the save decision.
                        if (firstResponse != 0) {
                            try {
                                // 第二次以后发给mediaplayer
                                appendCacheToFile(response_receive_buffer, len);
                                utils.sendToMP(response_receive_buffer, len);
                                // Position stays at -1 once the stream has been marked complete.
                                if (proxyResponse._currentPosition != -1) {
                                    proxyResponse._currentPosition += (long) len;
                                }
                            } catch (Exception e) {
                                break;
                            }

                            if (proxyResponse != null) {
                                // Uses SIZE as a tolerance, so a stream that stops just short of
                                // its length is still saved as finished.
                                if (proxyResponse._duration > 0
                                        && proxyResponse._currentPosition > proxyResponse._duration
                                        - SIZE) {
                                    proxyResponse._currentPosition = -1;
                                }
                            }
                        } else {
                            // Until a header parses, chunks are neither forwarded nor cached.
                            proxyResponse = parser.getProxyResponse(response_receive_buffer, len);

                            if (proxyResponse != null) {
                                firstResponse = 1;
                                // 第一次把响应头发给mediaplayer
                                utils.sendToMP(proxyResponse._body);
                                // Resume path: the header has already gone to the player, so the
                                // cached bytes from the requested range start are sent next, and
                                // cacheLengthToSend counts how many went.
                                if (isUnfinishedFile) {// 上次是未完成下载的缓存文件,先将缓存发送到mediaplayer
                                    isUnfinishedFile = false;
                                    cacheLengthToSend = utils.sendPrebufferToMP(getOldCacheFile(),
                                            request._rangePosition);

                                    if (cacheLengthToSend > 0) {
                                        // For example, range start 0 and 300,000 cached bytes give
                                        // newStart 300,000; the current server connection is
                                        // dropped and the cache file is reopened for appending at
                                        // that offset.
                                        int newStart = (int) (request._rangePosition + cacheLengthToSend);
                                        String newRequestBody = parser.modifyRequestRange(
                                                request._body, newStart);
                                        try {
                                            if (sckServer != null) {
                                                sckServer.close();
                                            }
                                        } catch (IOException e) {
                                        }
                                        if (proxyResponse != null) {
                                            LogMgr.d("CacheWrite", threadID
                                                    + " sent cachefile to mediaplayer,loadcachefile start append!");
                                            loadCacheFileToAppend(newStart,
                                                    proxyResponse._duration);
                                        }
                                        sckServer = utils.sentToServer(newRequestBody);

                                        // Only the body bytes after the new response's header are
                                        // forwarded, because the player already has a header;
                                        // proxyResponse is replaced by this response.
                                        proxyResponse = utils.removeResponseHeader(sckServer,
                                                parser);
                                        // 响应头之后附带的数据也写入缓存，并发给mediaplayer
                                        if (proxyResponse._other != null) {
                                            appendCacheToFile(proxyResponse._other,
                                                    proxyResponse._other.length);
                                            utils.sendToMP(proxyResponse._other);
                                        }
                                        // Continues reading the new connection with firstResponse
                                        // already 1, so its chunks go down the append path.
                                        continue;
                                    }
                                }
                                // Also reached on a resume when no cached bytes could be sent, in
                                // which case a fresh cache file is started.
                                if (proxyResponse._other != null) {// 第一次发给mediaplayer时夹杂着数据，也要把数据放到createCacheFile方法中
                                    utils.sendToMP(proxyResponse._other);
                                    LogMgr.d("CacheWrite", threadID
                                            + " first request server,server sent video data "
                                            + proxyResponse._other.length + "  so create cache File!");
                                    createCacheFile(proxyResponse._other, proxyResponse._duration);
                                } else {
                                    LogMgr.d("CacheWrite", threadID
                                            + " first request server,server no video data,so create empty cache File!");
                                    createCacheFile(null, proxyResponse._duration);
                                }
                            }
                        }
                    }

                    // Saved as unfinished when the position is still counting and is below the
                    // duration or the duration is unknown (0 or less); otherwise saved as
                    // finished.
                    if (proxyResponse != null) {// 判断currentPosition是否已达到duration
                        if (proxyResponse._currentPosition != -1
                                && (proxyResponse._currentPosition < proxyResponse._duration || proxyResponse._duration <= 0)) {
                            saveUnfinishCacheFile();
                        } else {
                            saveFinishCacheFile();
                        }

                    } else {
                        saveUnfinishCacheFile();
                    }
                    closeSockets();
                    return;
                } else {
                    closeSockets();
                    return;
                }
            } catch (Exception e) {
                // Any failure closes both sockets and keeps the partial cache as unfinished.
                LogMgr.e("CacheWrite", Thread.currentThread().getId()
                        + " =http socket==Exception=======" + e.getMessage());
                closeSockets();
                try {
                    saveUnfinishCacheFile();
                } catch (Exception ex) {
                }
            }
        }
    }

    // 启动代理的服务
    private void startProxy() {
        // Loops until localServer is nulled; closing it in destoryProxy makes accept throw, which
        // ends the loop.
        while (localServer != null) {
            try {
                Socket s = localServer.accept();
                // Because run is synchronous, this normally closes sockets of a Proxy whose run
                // has already returned.
                if (proxy != null) {
                    proxy.closeSockets();
                }
                proxy = new Proxy(s);
                proxy.run();
            } catch (IOException e) {
                if (proxy != null) {
                    proxy.closeSockets();
                    proxy = null;
                }
                break;
            }
        }
        if (proxy != null) {
            proxy.closeSockets();
            proxy = null;
        }
    }

    public HttpGetProxy(IHttpCacheFilter iHttpCacheFilter) {
        try {
            httpCacheFilter = iHttpCacheFilter;
            localHost = "127.0.0.1";
            // Port 0 lets the system choose a free port; the backlog is 1 and only loopback
            // connections are accepted.
            localServer = new ServerSocket(0, 1, InetAddress.getByName(localHost));
            localPort = localServer.getLocalPort();
            Thread t = new Thread() {
                public void run() {
                    startProxy();
                }
            };
            t.start();
            // Set only when binding succeeded; otherwise getLocalURL returns URLs unchanged.
            mEnable = true;
        } catch (Exception e) {
            mEnable = false;
        }
    }

    public boolean getEnable() {
        return mEnable;
    }

    public String getLocalURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        mUrl = url;
        if (!getEnable()) {
            return mUrl;// 代理不可用时直接返回原地址
        }
        mMediaUrl = mUrl;
        URI uri = URI.create(mMediaUrl);
        remoteHost = uri.getHost();
        if (TextUtils.isEmpty(remoteHost)) {
            return null;
        }
        if (uri.getPort() != -1) {
            serverAddress = new InetSocketAddress(remoteHost, uri.getPort());
            remotePort = uri.getPort();
            return mMediaUrl.replace(remoteHost + ":" + uri.getPort(), localHost + ":" + localPort);
        } else {
            serverAddress = new InetSocketAddress(remoteHost, 80);
            remotePort = -1;
            // Without a port, every occurrence of the host string is replaced, inserting the local
            // port.
            return mMediaUrl.replace(remoteHost, localHost + ":" + localPort);
        }
    }

    /**
     * Clearing the filter first turns all cache helpers into no-ops; closing localServer stops the
     * accept thread.
     */
    public void destoryProxy() {
        mEnable = false;
        httpCacheFilter = null;
        if (proxy != null) {
            proxy.closeSockets();
            proxy = null;
        }
        if (localServer != null) {
            try {
                localServer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            localServer = null;
        }
    }

    /**
     * The cache helpers below all forward to the filter for playingMv and do nothing once the
     * filter is null.
     */
    public void createCacheFile(byte[] firstReadVideoData, long musicDuration) {
        if (httpCacheFilter != null) {
            httpCacheFilter.createCacheFile(playingMv, firstReadVideoData, musicDuration);
        }
    }

    public void appendCacheToFile(byte[] b, int len) {
        if (httpCacheFilter != null) {
            httpCacheFilter.appendCacheToFile(playingMv, b, len);
        }
    }

    public void loadCacheFileToAppend(int newStart, long musicDuration) {
        if (httpCacheFilter != null) {
            httpCacheFilter.loadCacheFileToAppend(playingMv, newStart, musicDuration);
        }
    }

    /**
     * Returns false when there is no filter, so run starts a new cache file.
     */
    public boolean hasUnFinishCacheFile() {
        return httpCacheFilter != null ? httpCacheFilter.hasUnFinishCacheFile(playingMv) : false;
    }

    public void saveFinishCacheFile() {
        if (httpCacheFilter != null) {
            httpCacheFilter.saveFinishCacheFile(playingMv);
        }
    }

    public void saveUnfinishCacheFile() {
        if (httpCacheFilter != null) {
            httpCacheFilter.saveUnfinishCacheFile(playingMv);
        }
    }

    /**
     * Returns null when there is no filter.
     */
    public File getOldCacheFile() {
        return httpCacheFilter != null ? httpCacheFilter.getOldCacheFile(playingMv) : null;
    }

    /**
     * Should be set before the player connects, because run's cache calls read playingMv when they
     * happen.
     */
    public void setPlayingMv(Music mv) {
        playingMv = mv;
    }

    public Music getPlayingMv() {
        return playingMv;
    }

}
