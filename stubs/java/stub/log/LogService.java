package stub.log;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.zenrevik.base.crypt.Base64Coder;
import stub.music.MusicService;

/**
 * Stand-in for the log collectors, which cannot be reached here: the real-time logs
 * (log.zenrevik.cn/music.yl and the push logs at log.player.example/music.yl, posted as Base64),
 * the service-level logs (log-collector.example/carinfo, posted as "log=" and URL-encoded Base64)
 * and the offline crash logs (203.0.113.10:808/uparcrash.lct, posted as they are). It keeps each
 * log decoded, in order of arrival, and answers "ok"; while refusing it keeps nothing and
 * leaves the request to the music stand-in, which does not know it (404). The client logs, feedback and old-style real-time logs go to the music stand-in's
 * mobi.s (MusicService.received). The music stand-in hands it the requests for its hosts
 * (MusicService.logs).
 */
public final class LogService implements MusicService.Site {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final List<String> realtime = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> service = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> crash = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean refusing;

    /** Real-time logs ("<SRC:...|ACT:...|...>" records), the app's and the push service's. */
    public List<String> realtime() {
        return realtime;
    }

    /** Service-level logs, as KwBaseLog.toLogString wrote them. */
    public List<String> service() {
        return service;
    }

    /** Offline crash log files. */
    public List<String> crash() {
        return crash;
    }

    /** While true, no log is taken, as by a collector that is down. */
    public void setRefusing(boolean refusing) {
        this.refusing = refusing;
    }

    @Override
    public String[] serve(String host, String path, String rawQuery, byte[] body) throws Exception {
        List<String> into;
        String text = new String(body, UTF8);
        if (("log.zenrevik.cn".equals(host) || "log.player.example".equals(host)) && path.equals("/music.yl")) {
            into = realtime;
            text = new String(Base64Coder.decode(text.trim()), UTF8);
        } else if ("log-collector.example".equals(host) && path.equals("/carinfo")) {
            into = service;
            text = new String(Base64Coder.decode(URLDecoder.decode(text.substring(text.indexOf('=') + 1), "UTF-8")), UTF8);
        } else if ("203.0.113.10".equals(host) && path.equals("/uparcrash.lct")) {
            into = crash;
        } else {
            return null;
        }
        if (refusing) {
            return null;
        }
        into.add(text);
        return new String[] {"text/plain; charset=UTF-8", "ok"};
    }
}
