package cn.zenrevik.mod.mvcache.proxy;

import android.text.TextUtils;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.mod.mvcache.MVCacheMgrImpl;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.Charset;

/**
 * Socket work of one proxied connection: sending to the player, and opening requests to the
 * server.
 */
public class HttpGetProxyUtils {
    private static final String TAG = "HttpGetProxy";
    private static final Charset CHARSET = Charset.forName("ISO-8859-1");

    private final Socket mSckPlayer;
    private final SocketAddress mServerAddress;

    public HttpGetProxyUtils(Socket sckPlayer, SocketAddress serverAddress) {
        mSckPlayer = sckPlayer;
        mServerAddress = serverAddress;
    }

    /**
     * Opens a connection and sends the request header. When the MV traffic proxy is set in
     * MVCacheMgrImpl, the connection goes to it and the request line carries the absolute url.
     * Returns null when the connection fails.
     */
    public Socket sentToServer(String requestBody) {
        Socket socket = new Socket();
        try {
            SocketAddress target = mServerAddress;
            if (MVCacheMgrImpl.useWoProxy && !TextUtils.isEmpty(MVCacheMgrImpl.agentIp)) {
                InetSocketAddress server = (InetSocketAddress) mServerAddress;
                int sp = requestBody.indexOf(' ') + 1;
                requestBody = requestBody.substring(0, sp) + "http://" + server.getHostString()
                        + ":" + server.getPort() + requestBody.substring(sp);
                target = new InetSocketAddress(MVCacheMgrImpl.agentIp, MVCacheMgrImpl.agentPort);
            }
            socket.connect(target, Config.CONNECT_TIMEOUT);
            OutputStream out = socket.getOutputStream();
            out.write(requestBody.getBytes(CHARSET));
            out.flush();
            return socket;
        } catch (IOException e) {
            LogMgr.e(TAG, e);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return null;
        }
    }

    public void sendToMP(byte[] bytes) throws IOException {
        sendToMP(bytes, bytes.length);
    }

    public void sendToMP(byte[] bytes, int len) throws IOException {
        OutputStream out = mSckPlayer.getOutputStream();
        out.write(bytes, 0, len);
        out.flush();
    }

    /**
     * Sends the cached bytes from rangePosition to the end of the file to the player. Returns the
     * number sent, 0 when there is no file or it ends before rangePosition.
     */
    public int sendPrebufferToMP(File cacheFile, long rangePosition) throws IOException {
        if (cacheFile == null || cacheFile.length() <= rangePosition) {
            return 0;
        }
        int sent = 0;
        RandomAccessFile in = new RandomAccessFile(cacheFile, "r");
        try {
            in.seek(rangePosition);
            byte[] buffer = new byte[Config.BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                sendToMP(buffer, len);
                sent += len;
            }
        } finally {
            in.close();
        }
        return sent;
    }

    /**
     * Reads from the server until the response header is complete and returns it without sending
     * it to the player; null when the connection is missing or ends first.
     */
    public Config.ProxyResponse removeResponseHeader(Socket sckServer, HttpParser parser)
            throws IOException {
        if (sckServer == null) {
            return null;
        }
        byte[] buffer = new byte[Config.BUFFER_SIZE];
        int len;
        while ((len = sckServer.getInputStream().read(buffer)) != -1) {
            Config.ProxyResponse response = parser.getProxyResponse(buffer, len);
            if (response != null) {
                return response;
            }
        }
        return null;
    }
}
