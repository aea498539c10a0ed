package cn.zenrevik.base.http;

import java.nio.charset.Charset;

/**
 * Outcome of one HttpSession request. ok is true only for a 2xx response read to the end; code is
 * 0 when no response arrived.
 */
public class HttpResult {
    public boolean ok = false;
    public int code = 0;
    /** Body of a get/post; null for downloads and failures. */
    public byte[] data = null;
    public String url = null;
    public String errorDescribe = "";
    /** Host named in the URL. */
    public String targetIP = "";
    /** Address the host resolved to. */
    public String serverIP = "";
    /** Proxy used; empty as requests go direct. */
    public String proxy = "";
    /** Milliseconds spent connecting and reading the body. */
    public long timeConnect = 0;
    public long timeRead = 0;

    public boolean isOk() {
        return ok;
    }

    /** The body as UTF-8 text, or null without a body. */
    public String dataToString() {
        if (data == null) {
            return null;
        }
        return new String(data, Charset.forName("UTF-8"));
    }
}
