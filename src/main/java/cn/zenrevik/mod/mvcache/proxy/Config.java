package cn.zenrevik.mod.mvcache.proxy;

/**
 * Constants and the request/response records shared by HttpGetProxy, HttpParser and
 * HttpGetProxyUtils.
 */
public class Config {
    public static final String LINE_END = "\r\n";
    public static final int CONNECT_TIMEOUT = 10000;
    /** Chunk size for replaying a cache file and for reading a response header. */
    public static final int BUFFER_SIZE = 8192;

    /** A player request, already rewritten to address the remote server. */
    public static class ProxyRequest {
        /** Full header text to send to the server. */
        public String _body;
        public boolean isHeadRequest;
        /** First byte asked for by the Range header; 0 without one. */
        public long _rangePosition;
        /**
         * Length the Range header implies (last byte + 1); 0 when there is no Range header or it
         * is open-ended.
         */
        public long _rangeDuration;

        /**
         * Makes the Range header end at the last byte of a resource of the given length. A request
         * without a Range header is left as it is.
         */
        public void updateRequestLength(long length) {
            if (HttpParser.findRange(_body) == null) {
                return;
            }
            _rangeDuration = length;
            _body = HttpParser.replaceRange(_body, _rangePosition + "-" + (length - 1));
        }
    }

    /** The header of a server response, with any body bytes that came in the same read. */
    public static class ProxyResponse {
        /** Header bytes, up to and including the blank line. */
        public byte[] _body;
        /** Body bytes read together with the header, or null. */
        public byte[] _other;
        /** Total length of the resource; -1 when the server does not tell. */
        public long _duration;
        /** Offset in the resource of the next body byte to arrive. */
        public long _currentPosition;
    }
}
