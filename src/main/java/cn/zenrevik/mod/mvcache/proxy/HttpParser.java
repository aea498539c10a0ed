package cn.zenrevik.mod.mvcache.proxy;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the HTTP headers passing through the proxy. Requests from the player are rewritten to
 * address the remote server; responses are split into header and body bytes. Both directions are
 * collected across reads until the blank line ending the header has arrived.
 */
public class HttpParser {
    /** Header bytes are ISO-8859-1, so every byte maps to one char and back. */
    private static final Charset CHARSET = Charset.forName("ISO-8859-1");
    private static final Pattern RANGE = Pattern.compile("(?im)^Range:[ \\t]*bytes=(\\d+)-(\\d*)");
    private static final Pattern RANGE_LINE = Pattern.compile("(?im)^Range:[^\\r\\n]*");
    private static final Pattern CONNECTION =
            Pattern.compile("(?im)^(Proxy-)?Connection:[^\\r\\n]*\\r\\n");
    private static final Pattern CONTENT_RANGE =
            Pattern.compile("(?im)^Content-Range:[ \\t]*bytes[ \\t]+(\\d+)-(\\d+)/(\\d+|\\*)");
    private static final Pattern CONTENT_LENGTH =
            Pattern.compile("(?im)^Content-Length:[ \\t]*(\\d+)");

    /** "host" or "host:port", as it appeared in the original url. */
    private final String remoteAddress;
    private final String localAddress;
    private final ByteArrayOutputStream requestBuffer = new ByteArrayOutputStream();
    private final ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();

    public HttpParser(String remoteHost, int remotePort, String localHost, int localPort) {
        remoteAddress = remotePort == -1 ? remoteHost : remoteHost + ":" + remotePort;
        localAddress = localHost + ":" + localPort;
    }

    /**
     * Adds len bytes from the player. Returns the complete request header once it has arrived
     * (anything after it is dropped, a GET has no body), otherwise null.
     */
    public byte[] getRequestBody(byte[] buffer, int len) {
        requestBuffer.write(buffer, 0, len);
        byte[] all = requestBuffer.toByteArray();
        int end = headerEnd(all);
        if (end < 0) {
            return null;
        }
        requestBuffer.reset();
        return Arrays.copyOf(all, end);
    }

    /**
     * Points the request at the remote server and asks it to close the connection after the
     * response, so the proxy's read loop ends with the data.
     */
    public Config.ProxyRequest getProxyRequest(byte[] message) {
        String body = new String(message, CHARSET).replace(localAddress, remoteAddress);
        body = CONNECTION.matcher(body).replaceAll("");
        body = body.substring(0, body.length() - Config.LINE_END.length())
                + "Connection: close" + Config.LINE_END + Config.LINE_END;

        Config.ProxyRequest request = new Config.ProxyRequest();
        request._body = body;
        request.isHeadRequest = body.startsWith("HEAD");
        Matcher m = findRange(body);
        if (m != null) {
            request._rangePosition = Long.parseLong(m.group(1));
            request._rangeDuration = m.group(2).length() == 0 ? 0 : Long.parseLong(m.group(2)) + 1;
        }
        return request;
    }

    /**
     * Adds len bytes from the server. Returns the parsed response once its header is complete,
     * otherwise null. The total length comes from Content-Range, else Content-Length.
     */
    public Config.ProxyResponse getProxyResponse(byte[] buffer, int len) {
        responseBuffer.write(buffer, 0, len);
        byte[] all = responseBuffer.toByteArray();
        int end = headerEnd(all);
        if (end < 0) {
            return null;
        }
        responseBuffer.reset();

        Config.ProxyResponse response = new Config.ProxyResponse();
        response._body = Arrays.copyOf(all, end);
        if (end < all.length) {
            response._other = Arrays.copyOfRange(all, end, all.length);
        }
        response._duration = -1;
        String head = new String(response._body, CHARSET);
        Matcher m = CONTENT_RANGE.matcher(head);
        if (m.find()) {
            response._currentPosition = Long.parseLong(m.group(1));
            if (!"*".equals(m.group(3))) {
                response._duration = Long.parseLong(m.group(3));
            }
        } else if ((m = CONTENT_LENGTH.matcher(head)).find()) {
            response._duration = Long.parseLong(m.group(1));
        }
        if (response._other != null) {
            response._currentPosition += response._other.length;
        }
        return response;
    }

    /**
     * Makes the request start at newStart, keeping the end of an existing range, e.g.
     * "bytes=0-999" with 400 gives "bytes=400-999". A Range header is added when there is none.
     */
    public String modifyRequestRange(String body, int newStart) {
        Matcher m = findRange(body);
        if (m == null) {
            return body.substring(0, body.length() - Config.LINE_END.length())
                    + "Range: bytes=" + newStart + "-" + Config.LINE_END + Config.LINE_END;
        }
        return replaceRange(body, newStart + "-" + m.group(2));
    }

    /** The matched "Range: bytes=start-[end]" header, or null. */
    static Matcher findRange(String body) {
        Matcher m = RANGE.matcher(body);
        return m.find() ? m : null;
    }

    /** Replaces the Range header's value with "bytes=" + spec. */
    static String replaceRange(String body, String spec) {
        String header = Matcher.quoteReplacement("Range: bytes=" + spec);
        return RANGE_LINE.matcher(body).replaceFirst(header);
    }

    /** Index just past the first "\r\n\r\n", or -1. */
    private static int headerEnd(byte[] b) {
        for (int i = 3; i < b.length; i++) {
            if (b[i] == '\n' && b[i - 1] == '\r' && b[i - 2] == '\n' && b[i - 3] == '\r') {
                return i + 1;
            }
        }
        return -1;
    }
}
