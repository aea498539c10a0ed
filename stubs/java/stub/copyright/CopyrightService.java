package stub.copyright;

import java.nio.charset.Charset;

import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.crypt.KuwoDES;
import stub.music.MusicService;

/**
 * Stand-in for the copyright-area check (mobi.zenrevik.cn mobi.s, type=ipdomain in the q= value
 * that KuwoDES and Base64Coder encode), which cannot be reached here. It answers, in GBK lines as
 * CopyrightInfo reads them, whether the client's area holds the copyright (RESULT=1, else
 * RESULT=0), the client's address as it sees it (IP=) and the area (DOMAIN=). The music stand-in
 * hands it the requests for its hosts (MusicService.copyright).
 */
public final class CopyrightService implements MusicService.Site {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Whether the client's area holds the copyright; true to start with. */
    public volatile boolean covered = true;
    /** The area the client's address lies in. */
    public volatile String area = "广东省广州市";
    private volatile int asked;

    /** How many checks were answered. */
    public int asked() {
        return asked;
    }

    @Override
    public String[] serve(String host, String path, String rawQuery, byte[] body) throws Exception {
        if (!"/mobi.s".equals(path) || rawQuery == null || !("&" + decodeQ(rawQuery) + "&").contains("&type=ipdomain&")) {
            return null;
        }
        asked++;
        return new String[] {"text/plain; charset=GBK",
                "RESULT=" + (covered ? 1 : 0) + "\r\nIP=127.0.0.1\r\nDOMAIN=" + area + "\r\n"};
    }

    /** The q= value of a mobi request, decoded as the app encodes it. */
    private static String decodeQ(String rawQuery) {
        for (String part : rawQuery.split("&")) {
            if (part.startsWith("q=")) {
                byte[] des = Base64Coder.decode(part.substring(2));
                byte[] plain = KuwoDES.decrypt(des, des.length, KuwoDES.SECRET_KEY, KuwoDES.SECRET_KEY_LENGTH);
                return plain == null ? "" : new String(plain, UTF8);
            }
        }
        return "";
    }
}
