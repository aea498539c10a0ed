package cn.zenrevik.base.config;

/**
 * Holder of server addresses that more than one module builds requests on.
 */
public class KuwoUrl {

    public enum UrlDef {
        /** Search servlet; callers append "&name=value" parameters. */
        HOST_URL_SEARCH("http://search.zenrevik.cn/r.s?"),
        /** Account server root; callers append "US_NEW" and the path. */
        LOGIN_BASE_URL("http://ar.i.zenrevik.cn/"),
        /** Shield (feature switch) config; callers append the query parameters. */
        HIDEAD_URL("http://mobilead.zenrevik.cn/MobileAdServer/GetShieldInfo.do?");

        private final String url;

        UrlDef(String url) {
            this.url = url;
        }

        public String getSafeUrl() {
            return url;
        }
    }
}
