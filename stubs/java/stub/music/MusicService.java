package stub.music;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.crypt.KuwoDES;
import stub.account.AccountService;
import stub.billing.BillingService;
import stub.ad.AdService;
import stub.copyright.CopyrightService;
import stub.list.ListService;
import stub.log.LogService;

/**
 * Stand-in for the music service's servers, which cannot be reached here: the mobi library and
 * query server (mobi.s, q= encoded with KuwoDES and Base64Coder), search (r.s), similar songs
 * (rec.s), the pay zone list, radio (newradio.nr), pictures (pic.web) and the media servers. It
 * listens on 127.0.0.1 and answers from the catalog in stubs/music/catalog.txt, in the formats the
 * app's parsers read. The app reaches it as an HTTP proxy (HttpSession's "zenrevik.server"
 * setting), so requests arrive in absolute form and are told apart by path; the media and picture
 * URLs it hands out point at itself directly. Start: MusicService.start(port), or main [port].
 * Songs come in the four qualities of Media.BITRATES (listed in minfo and by audio_res;
 * convert_url2 serves the best one not above the br asked for), MVs in high and low quality.
 */
public final class MusicService {
    public static final int DEFAULT_PORT = 18080;
    /** The catalog page that the pay zone lists. */
    static final int PAY_PAGE = 900;
    private static final int[] HOME_PAGES = {70, 71, 138};
    /** Every MV comes in high ("MP4") and low ("MP4L") quality. */
    private static final String MV_QUALITIES = "MP4;MP4L";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset GBK = Charset.forName("GBK");

    final Catalog catalog;
    private final HttpServer server;
    private final ExecutorService pool;
    private final String base;
    /** The app version that the config reply offers as the newest; null offers the caller's own. */
    public volatile String newestVersion;
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, List<byte[]>> received = new ConcurrentHashMap<String, List<byte[]>>();
    /** The sign-in and billing stand-ins, which answer at this address for their own hosts. */
    public final AccountService account = new AccountService();
    public final BillingService billing;
    /** The ad, log and copyright-check stand-ins, which answer here for their hosts too. */
    public final AdService ads = new AdService();
    public final LogService logs = new LogService();
    public final CopyrightService copyright = new CopyrightService();
    /** The list sync stand-in, which answers here for its host too. */
    public final ListService lists;
    private volatile int mediaRate;

    private MusicService(Catalog catalog, int port) throws IOException {
        this.catalog = catalog;
        billing = new BillingService(account, rid -> catalog.songs.containsKey((int) rid) ? catalog.songs.get((int) rid).pay : -1);
        lists = new ListService(account, rid -> {
            Catalog.Song song = catalog.songs.get((int) rid);
            return song == null ? null : new String[] {song.name, song.artist(), song.album.name, String.valueOf(song.seconds)};
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setExecutor(pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "music-stand-in");
                t.setDaemon(true);
                return t;
            }
        }));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + port();
    }

    /** Starts the stand-in on port (0 picks a free one) with the catalog under stubs/music. */
    public static MusicService start(int port) throws IOException {
        return new MusicService(Catalog.load(Catalog.defaultFile()), port);
    }

    public static void main(String[] args) throws Exception {
        MusicService s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("music stand-in on 127.0.0.1:" + s.port()
                + "; run the app with -Dzenrevik.server=127.0.0.1:" + s.port());
        new CountDownLatch(1).await();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * Sends media files (songs, MVs) at most at this many bytes a second, as a slow network
     * would; 0, the start value, sends them at once.
     */
    public void setMediaRate(int bytesPerSecond) {
        mediaRate = bytesPerSecond;
    }

    public void stop() {
        server.stop(0);
        pool.shutdown();
    }

    /** The bodies posted for a mobi type (clog, feedback, ilog), in order of arrival. */
    public List<byte[]> received(String type) {
        List<byte[]> list = received.get(type);
        return list == null ? Collections.<byte[]>emptyList() : list;
    }

    /** A reply body with its content type; media replies answer Range requests. */
    private static final class Reply {
        final String type;
        final byte[] body;
        final boolean media;

        Reply(String type, byte[] body, boolean media) {
            this.type = type;
            this.body = body;
            this.media = media;
        }
    }

    private static Reply text(String s, Charset cs) {
        return new Reply("text/plain; charset=" + cs.name(), s.getBytes(cs), false);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            Reply r;
            try {
                r = site(ex.getRequestURI().getHost(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                        body.toByteArray());
                if (r == null) {
                    r = route(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(), body.toByteArray());
                }
            } catch (Exception e) {
                e.printStackTrace();
                r = null;
            }
            if (r == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            send(ex, r);
        } finally {
            ex.close();
        }
    }

    /** A stand-in for other hosts that this one's address serves too (see account, billing). */
    public interface Site {
        /** The reply (content type, body) to a request for one of its hosts, else null. */
        String[] serve(String host, String path, String rawQuery, byte[] body) throws Exception;
    }

    private Reply site(String host, String path, String rawQuery, byte[] body) throws Exception {
        for (Site site : new Site[] {account, billing, ads, logs, copyright, lists}) {
            String[] r = site.serve(host, path, rawQuery, body);
            if (r != null) {
                // in the charset the content type names, else UTF-8
                int cs = r[0].indexOf("charset=");
                return new Reply(r[0], r[1].getBytes(cs < 0 ? UTF8 : Charset.forName(r[0].substring(cs + 8))), false);
            }
        }
        return null;
    }

    /** Sends the reply, or the part a "Range: bytes=a-b" header asks of a media file. */
    private void send(HttpExchange ex, Reply r) throws IOException {
        int from = 0;
        int to = r.body.length - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (r.media && range != null && range.startsWith("bytes=")) {
            String[] ab = range.substring(6).split("-", 2);
            if (ab[0].isEmpty()) {
                from = Math.max(0, r.body.length - Integer.parseInt(ab[1].trim()));
            } else {
                from = Integer.parseInt(ab[0].trim());
                if (!ab[1].trim().isEmpty()) {
                    to = Math.min(to, Integer.parseInt(ab[1].trim()));
                }
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + r.body.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + r.body.length);
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        if (r.media) {
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        }
        int len = to - from + 1;
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(len));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, len == 0 ? -1 : len);
        int rate = r.media && !r.type.startsWith("image/") ? mediaRate : 0;
        int chunk = rate > 0 ? Math.max(1, rate / 10) : len;
        for (int at = from; at < from + len; at += chunk) {
            ex.getResponseBody().write(r.body, at, Math.min(chunk, from + len - at));
            if (rate > 0) {
                ex.getResponseBody().flush();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private Reply route(String path, String rawQuery, byte[] body) throws Exception {
        if (path.equals("/mobi.s")) {
            return rawQuery == null ? null : mobi(decodeQ(rawQuery), body);
        }
        Map<String, String> p = params(rawQuery == null ? "" : rawQuery);
        if (path.equals("/r.s")) {
            return search(p);
        } else if (path.equals("/rec.s")) {
            return similar(p);
        } else if (path.endsWith("/vipzone/carSongList")) {
            return payZone(p);
        } else if (path.equals("/newradio.nr")) {
            return radio(p);
        } else if (path.equals("/pic.web")) {
            return pictures(p);
        } else if (path.startsWith("/song/") || path.startsWith("/mv/") || path.startsWith("/pic/")) {
            return file(path);
        }
        return null;
    }

    // ---- requests and their parameters ----

    /** The q= value of a mobi request, decoded as the app encodes it (KuwoDES, Base64Coder). */
    private static Map<String, String> decodeQ(String rawQuery) throws UnsupportedEncodingException {
        for (String part : rawQuery.split("&")) {
            if (part.startsWith("q=")) {
                byte[] des = Base64Coder.decode(part.substring(2));
                byte[] plain = KuwoDES.decrypt(des, des.length, KuwoDES.SECRET_KEY, KuwoDES.SECRET_KEY_LENGTH);
                if (plain != null) {
                    return params(new String(plain, UTF8));
                }
            }
        }
        return new HashMap<String, String>();
    }

    /** URL-encoded name=value pairs split at "&"; a repeated name keeps its last value. */
    public static Map<String, String> params(String query) throws UnsupportedEncodingException {
        Map<String, String> p = new HashMap<String, String>();
        for (String part : (query == null ? "" : query).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                String v = part.substring(eq + 1);
                try {
                    v = URLDecoder.decode(v, "UTF-8");
                } catch (IllegalArgumentException e) {
                    // not URL-encoded: kept as sent
                }
                p.put(part.substring(0, eq), v);
            }
        }
        return p;
    }

    private static int num(Map<String, String> p, String name, int def) {
        try {
            return Integer.parseInt(p.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static <T> List<T> slice(List<T> all, int start, int count) {
        int from = Math.min(Math.max(start, 0), all.size());
        return all.subList(from, count > 0 ? Math.min(all.size(), from + count) : all.size());
    }

    private String pic(String name) {
        return base + "/pic/" + name + ".png";
    }

    private static String sig(long n) {
        return String.valueOf((n * 2654435761L) & 0xffffffffL);
    }

    private Reply mobi(Map<String, String> p, byte[] body) throws Exception {
        String type = p.get("type");
        if (type == null) {
            return null;
        }
        if (type.equals("clog") || type.equals("feedback") || type.equals("ilog")) {
            received.putIfAbsent(type, Collections.synchronizedList(new ArrayList<byte[]>()));
            received.get(type).add(body);
            return text("ok", UTF8);
        } else if (type.equals("convert_url2")) {
            Catalog.Song s = catalog.songs.get(num(p, "rid", 0));
            if (s == null) {
                return null;
            }
            // br (e.g. "256kwav"): the best quality not above it, the lowest below them all
            String brText = p.get("br") == null ? "" : p.get("br").replaceAll("\\D.*$", "");
            int br = brText.isEmpty() ? Media.BITRATE : Integer.parseInt(brText);
            int bitrate = Media.BITRATES[0];
            for (int b : Media.BITRATES) {
                bitrate = b <= br ? b : bitrate;
            }
            return text("format=wav\r\nbitrate=" + bitrate + "\r\nurl=" + base + songPath(s, bitrate)
                    + "\r\nsig=" + sig(s.rid) + "\r\n", UTF8);
        } else if (type.equals("audio_res")) {
            // the song's resources, as the list replies give them in minfo
            Catalog.Song s = catalog.songs.get(num(p, "rid", 0));
            if (s == null) {
                return null;
            }
            return text(minfo(s), UTF8);
        } else if (type.equals("convert_mv_url2")) {
            Catalog.Song s = catalog.songs.get(num(p, "rid", 0));
            if (s == null || !s.mv) {
                return null;
            }
            boolean low = "MP4L".equals(p.get("quality"));
            int kbps = mvBytes(s, low).length * 8 / s.seconds / 1000;
            return text("format=mp4\r\nbitrate=" + kbps + "\r\nurl=" + base + "/mv/" + s.rid
                    + (low ? "_L" : "") + ".mp4\r\nsig=" + sig(s.rid) + "\r\n", UTF8);
        } else if (type.equals("lyric")) {
            return lyric(p);
        } else if (type.equals("tips")) {
            return tips(p.get("word"));
        } else if (type.equals("hot_words")) {
            StringBuilder sb = new StringBuilder();
            for (Catalog.Artist a : catalog.artists.values()) {
                sb.append(a.name).append('\n');
            }
            for (Catalog.Album a : catalog.albums.values()) {
                sb.append(a.name).append('\n');
            }
            return text(sb.toString(), UTF8);
        } else if (type.equals("getconfig")) {
            // The newest version offered is newestVersion, or else the caller's own.
            String prod = p.get("prod") == null ? "" : p.get("prod");
            String own = prod.replace("kwplayercar_ar_", "");
            String version = newestVersion != null ? newestVersion : own;
            String ini = "[NewestSoft]\r\nversion=" + version + "\r\nurl=" + base + "/pkg/kwplayercar_"
                    + version + ".apk\r\nintro=" + (version.equals(own) ? "已是最新版本" : "新版本" + version) + "\r\n";
            return text(Base64Coder.encode(ini.getBytes(GBK)), UTF8);
        }
        String sections = library(type, p);
        return sections == null ? null : envelope(sections);
    }

    // ---- the library: XML sections in the envelope OnlineTask reads ----

    /**
     * "sig=..." and CRLF, then the zlib stream's length and the XML's length (4 bytes each,
     * little-endian), then the zlib stream of the XML.
     */
    private static Reply envelope(String sections) {
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<root>\r\n" + sections + "</root>\r\n")
                .getBytes(UTF8);
        Deflater d = new Deflater();
        d.setInput(xml);
        d.finish();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            zip.write(buf, 0, d.deflate(buf));
        }
        d.end();
        CRC32 crc = new CRC32();
        crc.update(xml);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] sig = ("sig=" + crc.getValue() + "\r\n").getBytes(UTF8);
        out.write(sig, 0, sig.length);
        Media.writeLE(out, zip.size(), 4);
        Media.writeLE(out, xml.length, 4);
        out.write(zip.toByteArray(), 0, zip.size());
        return new Reply("application/octet-stream", out.toByteArray(), false);
    }

    private String library(String type, Map<String, String> p) {
        int start = num(p, "start", 0);
        int count = num(p, "count", 0);
        if (type.equals("get_qz_data") || type.equals("sub_list") || type.equals("fan_List")) {
            Catalog.Page page = catalog.pages.get(num(p, "id", -1));
            return page == null ? null : section(page, start, count);
        } else if (type.equals("recommend")) {
            return section(catalog.pages.get(0), start, count);
        } else if (type.equals("musiclib")) {
            StringBuilder sb = new StringBuilder();
            for (int id : HOME_PAGES) {
                sb.append(section(catalog.pages.get(id), start, count));
            }
            return sb.toString();
        } else if (type.equals("music_list")) {
            int id = num(p, "id", -1);
            List<Catalog.Song> songs;
            String name;
            if ("album".equals(p.get("key"))) {
                Catalog.Album al = catalog.albums.get(id);
                if (al == null) {
                    return null;
                }
                songs = al.songs;
                name = al.name;
            } else {
                Catalog.Artist ar = catalog.artists.get(id);
                if (ar == null) {
                    return null;
                }
                songs = catalog.songsOf(ar);
                name = ar.name;
            }
            List<String> refs = new ArrayList<String>();
            for (Catalog.Song s : songs) {
                refs.add("s" + s.rid);
            }
            return section("music", name, refs, start, count);
        } else if (type.equals("album_list")) {
            Catalog.Artist ar = catalog.artists.get(num(p, "artist_id", -1));
            if (ar == null) {
                return null;
            }
            List<String> refs = new ArrayList<String>();
            for (Catalog.Album al : ar.albums) {
                refs.add("b" + al.id);
            }
            return section("list", ar.name, refs, start, count);
        } else if (type.equals("fan_Home")) {
            // Every song list, as <list> items that fan_List then opens.
            StringBuilder items = new StringBuilder();
            int n = 0;
            for (Catalog.Page page : catalog.pages.values()) {
                if (page.id > 0 && Catalog.kind(page) == 's') {
                    items.append(tag("list", "id", page.id, "name", page.name, "img", pic("l" + page.id),
                            "info", page.intro, "desc", page.intro, "issub", 0));
                    n++;
                }
            }
            return tag("section", "type", "list", "label", "乐圈", "name", "乐圈", "start", 0, "count", n,
                    "total", n).replace("/>", ">") + items + "</section>\r\n";
        }
        return null;
    }

    private String section(Catalog.Page page, int start, int count) {
        char kind = Catalog.kind(page);
        return section(kind == 's' ? "music" : kind == 'm' ? "mv" : "list", page.name, page.items, start, count);
    }

    private String section(String type, String name, List<String> refs, int start, int count) {
        List<String> part = slice(refs, start, count);
        StringBuilder sb = new StringBuilder();
        sb.append(tag("section", "type", type, "label", name, "name", name, "start", start,
                "count", part.size(), "total", refs.size()).replace("/>", ">"));
        for (String ref : part) {
            sb.append(item(ref));
        }
        return sb.append("</section>\r\n").toString();
    }

    /** The XML element of one catalog item, as OnlineParser reads it. */
    private String item(String ref) {
        int id = Integer.parseInt(ref.substring(1));
        switch (ref.charAt(0)) {
            case 's': {
                Catalog.Song s = catalog.songs.get(id);
                return tag("music", "rid", s.rid, "name", s.name, "artist", s.artist(), "album", s.album.name,
                        "duration", s.seconds, "format", "wav", "minfo", minfo(s), "mvflag", s.mv ? 1 : 0,
                        "mvquality", s.mv ? MV_QUALITIES : "", "img", pic("b" + s.album.id), "pay_flag", s.pay);
            }
            case 'm': {
                Catalog.Song s = catalog.songs.get(id);
                return tag("mv", "rid", s.rid, "name", s.name, "artist", s.artist(), "album", s.album.name,
                        "duration", s.seconds, "format", "mp4", "mvquality", MV_QUALITIES, "img", pic("m" + s.rid));
            }
            case 'l': {
                Catalog.Page p = catalog.pages.get(id);
                if (Catalog.kind(p) == 'm') {
                    return tag("mvpl", "id", p.id, "name", p.name, "img", pic("l" + p.id), "info", p.intro);
                }
                return tag("Songlist", "id", p.id, "name", p.name, "img", pic("l" + p.id + "_100"),
                        "small_img", pic("l" + p.id), "desc", p.intro, "info", p.intro, "digest", 8);
            }
            case 'a': {
                Catalog.Artist a = catalog.artists.get(id);
                List<Catalog.Song> songs = catalog.songsOf(a);
                int mvs = 0;
                for (Catalog.Song s : songs) {
                    mvs += s.mv ? 1 : 0;
                }
                return tag("artist", "id", a.id, "name", a.name, "img", pic("a" + a.id), "small_img",
                        pic("a" + a.id), "digest", 4, "musiccnt", songs.size(), "albumcnt", a.albums.size(),
                        "mvcnt", mvs);
            }
            case 'b': {
                Catalog.Album al = catalog.albums.get(id);
                return tag("album", "id", al.id, "name", al.name, "artist", al.artist.name, "artist_id",
                        al.artist.id, "img", pic("b" + al.id), "small_img", pic("b" + al.id), "publish",
                        al.year, "company", al.company, "digest", 13, "desc", al.songs.size() + "首歌");
            }
            default: {
                Catalog.Radio r = catalog.radios.get(id);
                return tag("radio", "id", r.id, "radio_id", r.id, "name", r.name, "desc", r.intro, "img",
                        pic("r" + r.id), "small_img", pic("r" + r.id), "listencnt", r.songs.size() * 100);
            }
        }
    }

    /** The song's resources: each of Media.BITRATES, "bitrate:B,format:wav,size:BYTES", ";" apart. */
    private static String minfo(Catalog.Song s) {
        StringBuilder sb = new StringBuilder();
        for (int b : Media.BITRATES) {
            sb.append(sb.length() > 0 ? ";" : "").append("bitrate:").append(b).append(",format:wav,size:")
                    .append(Media.songSize(s, b));
        }
        return sb.toString();
    }

    /** An empty element with the given name/value attribute pairs, escaped for XML. */
    private static String tag(String name, Object... attrs) {
        StringBuilder sb = new StringBuilder("<").append(name);
        for (int i = 0; i < attrs.length; i += 2) {
            sb.append(' ').append(attrs[i]).append("=\"").append(String.valueOf(attrs[i + 1])
                    .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"))
                    .append('"');
        }
        return sb.append("/>\r\n").toString();
    }

    // ---- lyrics, tips ----

    /**
     * req=1 searches: "TP=list" and SONGNAME/ARTIST/PATH records (PATH is the rid), or "TP=none".
     * Otherwise the song (by rid, else by name and artist) comes as "TP=content", "lrcx=0|1", one
     * more header line and the zlib'd lyrics: LRC, or with lrcx=1 LRCX (word times, Base64 with
     * the key the app's LyricsProtocolImpl decodes with).
     */
    private Reply lyric(Map<String, String> p) throws IOException {
        String name = p.get("songname") == null ? "" : p.get("songname");
        String artist = p.get("artist") == null ? "" : p.get("artist");
        if ("1".equals(p.get("req"))) {
            StringBuilder sb = new StringBuilder();
            for (Catalog.Song s : catalog.songs.values()) {
                if ((name.isEmpty() || Catalog.matches(name, s.name))
                        && (artist.isEmpty() || Catalog.matches(artist, s.artist()))) {
                    sb.append("SONGNAME=").append(s.name).append("\r\nARTIST=").append(s.artist())
                            .append("\r\nPATH=").append(s.rid).append("\r\n\r\n");
                }
            }
            return text(sb.length() == 0 ? "TP=none\r\n" : "TP=list\r\n" + sb, UTF8);
        }
        Catalog.Song song = catalog.songs.get(num(p, "rid", 0));
        for (Catalog.Song s : catalog.songs.values()) {
            if (song == null && s.name.equals(name) && (artist.isEmpty() || s.artist().equals(artist))) {
                song = s;
            }
        }
        if (song == null) {
            return text("TP=none\r\n", UTF8);
        }
        boolean lrcx = "1".equals(p.get("lrcx"));
        String lyrics = lyricsText(song, lrcx);
        if (lrcx) {
            lyrics = Base64Coder.encodeString(lyrics, "utf-8", "yeelion");
        }
        byte[] plain = lyrics.getBytes(UTF8);
        Deflater d = new Deflater();
        d.setInput(plain);
        d.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = ("TP=content\r\nlrcx=" + (lrcx ? 1 : 0) + "\r\nrid=" + song.rid + "\r\n").getBytes(UTF8);
        out.write(head);
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            out.write(buf, 0, d.deflate(buf));
        }
        d.end();
        return new Reply("application/octet-stream", out.toByteArray(), false);
    }

    /**
     * The song's lyrics as LRC, or as LRCX: each line's characters (runs of letters and digits
     * together) get equal shares of the time up to the next line, as "<a,b>" tags with
     * a = start + length and b = start - length, in ms from the line's start.
     */
    private static String lyricsText(Catalog.Song s, boolean lrcx) {
        StringBuilder sb = new StringBuilder();
        sb.append("[ti:").append(s.name).append("]\n[ar:").append(s.artist()).append("]\n[al:")
                .append(s.album.name).append("]\n");
        for (int i = 0; i < s.lines.size(); i++) {
            int t = s.times.get(i);
            sb.append(String.format(Locale.ROOT, "[%02d:%02d.%02d]", t / 60000, t / 1000 % 60, t % 1000 / 10));
            String line = s.lines.get(i);
            if (!lrcx) {
                sb.append(line).append('\n');
                continue;
            }
            List<String> words = new ArrayList<String>();
            for (int j = 0; j < line.length(); j++) {
                char c = line.charAt(j);
                boolean join = j > 0 && Character.isLetterOrDigit(c) && c < 0x80
                        && Character.isLetterOrDigit(line.charAt(j - 1)) && line.charAt(j - 1) < 0x80;
                if (join || (c == ' ' && !words.isEmpty())) {
                    words.set(words.size() - 1, words.get(words.size() - 1) + c);
                } else {
                    words.add(String.valueOf(c));
                }
            }
            int end = i + 1 < s.lines.size() ? s.times.get(i + 1) : s.seconds * 1000;
            int share = (end - t) / Math.max(1, words.size());
            for (int j = 0; j < words.size(); j++) {
                int from = j * share;
                sb.append('<').append(from + share).append(',').append(from - share).append('>').append(words.get(j));
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /** RELWORD/SNUM/RNUM blocks for the names the word is found in; both numbers count its songs. */
    private Reply tips(String word) {
        Set<String> words = new LinkedHashSet<String>();
        if (word != null && !word.trim().isEmpty()) {
            for (Catalog.Song s : catalog.songs.values()) {
                for (String name : new String[] {s.name, s.artist(), s.album.name}) {
                    if (Catalog.matches(word, name)) {
                        words.add(name);
                    }
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String w : words) {
            int n = catalog.searchSongs(w).size();
            sb.append("RELWORD=").append(w).append("\r\nSNUM=").append(n).append("\r\nRNUM=").append(n)
                    .append("\r\n");
        }
        return text(sb.toString(), UTF8);
    }

    // ---- search, similar songs, pay zone: JSON ----

    /**
     * ft=music gives songs (lrccontent= searches the lyrics, hasmkv=1 the MVs), ft=artist,
     * ft=album and ft=playlist the others; pn is the 0-based page of rn items.
     */
    private Reply search(Map<String, String> p) throws JSONException {
        String word = p.get("all") == null ? "" : p.get("all");
        String ft = p.get("ft");
        int pn = num(p, "pn", 0);
        int rn = num(p, "rn", 30);
        JSONObject o = new JSONObject();
        JSONArray list = new JSONArray();
        String picPath = base + "/pic/";
        if ("artist".equals(ft)) {
            List<Catalog.Artist> found = catalog.searchArtists(word);
            for (Catalog.Artist a : slice(found, pn * rn, rn)) {
                List<Catalog.Song> songs = catalog.songsOf(a);
                int mvs = 0;
                for (Catalog.Song s : songs) {
                    mvs += s.mv ? 1 : 0;
                }
                list.put(new JSONObject().put("ARTISTID", String.valueOf(a.id)).put("ARTIST", a.name)
                        .put("PICPATH", "a" + a.id + ".png").put("SONGNUM", String.valueOf(songs.size()))
                        .put("ALBUMNUM", String.valueOf(a.albums.size())).put("MVNUM", String.valueOf(mvs)));
            }
            o.put("HIT", found.size()).put("BASEPICPATH", picPath).put("abslist", list);
        } else if ("album".equals(ft)) {
            List<Catalog.Album> found = catalog.searchAlbums(word);
            for (Catalog.Album al : slice(found, pn * rn, rn)) {
                list.put(new JSONObject().put("albumid", String.valueOf(al.id))
                        .put("artistid", String.valueOf(al.artist.id)).put("name", al.name)
                        .put("artist", al.artist.name).put("pic", "b" + al.id + ".png").put("pub", al.year)
                        .put("musiccnt", String.valueOf(al.songs.size())).put("company", al.company)
                        .put("PAY", 0));
            }
            o.put("total", found.size()).put("BASEPICPATH", picPath).put("albumlist", list);
        } else if ("playlist".equals(ft)) {
            List<Catalog.Page> found = catalog.searchLists(word);
            for (Catalog.Page pl : slice(found, pn * rn, rn)) {
                list.put(new JSONObject().put("playlistid", String.valueOf(pl.id)).put("name", pl.name)
                        .put("pic", pic("l" + pl.id)).put("intro", pl.intro));
            }
            o.put("HIT", found.size()).put("TOTAL", found.size()).put("abslist", list);
        } else if ("1".equals(p.get("hasmkv"))) {
            List<Catalog.Song> found = new ArrayList<Catalog.Song>();
            for (Catalog.Song s : catalog.searchSongs(word)) {
                if (s.mv) {
                    found.add(s);
                }
            }
            for (Catalog.Song s : slice(found, pn * rn, rn)) {
                list.put(new JSONObject().put("MUSICRID", "MUSIC_" + s.rid).put("SONGNAME", s.name)
                        .put("ARTIST", s.artist()).put("ALBUM", s.album.name).put("MVPIC", "m" + s.rid + ".png")
                        .put("MVQUALITY", MV_QUALITIES).put("DURATION", String.valueOf(s.seconds)));
            }
            o.put("HIT", found.size()).put("BASEPICPATH", picPath).put("abslist", list);
        } else {
            List<Catalog.Song> found = p.containsKey("lrccontent")
                    ? catalog.searchLyrics(p.get("lrccontent")) : catalog.searchSongs(word);
            for (Catalog.Song s : slice(found, pn * rn, rn)) {
                list.put(songJson(s));
            }
            o.put("HIT", String.valueOf(found.size())).put("TOTAL", String.valueOf(found.size()))
                    .put("PN", String.valueOf(pn)).put("RN", String.valueOf(rn)).put("abslist", list);
        }
        return new Reply("application/json; charset=UTF-8", o.toString().getBytes(UTF8), false);
    }

    private static JSONObject songJson(Catalog.Song s) throws JSONException {
        return new JSONObject().put("MUSICRID", "MUSIC_" + s.rid).put("SONGNAME", s.name)
                .put("ARTIST", s.artist()).put("ARTISTID", String.valueOf(s.album.artist.id))
                .put("ALBUM", s.album.name).put("ALBUMID", String.valueOf(s.album.id)).put("FORMAT", "wav")
                .put("DURATION", String.valueOf(s.seconds)).put("TAG", "").put("MVFLAG", s.mv ? "1" : "0")
                .put("MVQUALITY", s.mv ? MV_QUALITIES : "").put("PAY", String.valueOf(s.pay));
    }

    /**
     * cmd=rcm_sim_pl&rid=: up to plnum song lists that hold the song, and up to musicnum (10 when
     * not positive) other songs, the same artist's first, then those sharing a list with it.
     */
    private Reply similar(Map<String, String> p) throws JSONException {
        Catalog.Song song = catalog.songs.get(num(p, "rid", 0));
        JSONArray lists = new JSONArray();
        JSONArray music = new JSONArray();
        if (song != null) {
            int plnum = num(p, "plnum", 0);
            int musicnum = num(p, "musicnum", 0) > 0 ? num(p, "musicnum", 0) : 10;
            Set<Catalog.Song> similar = new LinkedHashSet<Catalog.Song>(catalog.songsOf(song.album.artist));
            for (Catalog.Page pl : catalog.listsWith(song)) {
                if (lists.length() < plnum) {
                    lists.put(new JSONObject().put("sourceid", String.valueOf(pl.id)).put("name", pl.name)
                            .put("pic", pic("l" + pl.id)).put("disname", pl.name).put("info", pl.intro)
                            .put("digest", "8").put("extend", "").put("isnew", "0"));
                }
                similar.addAll(catalog.songsOf(pl));
            }
            similar.remove(song);
            for (Catalog.Song s : slice(new ArrayList<Catalog.Song>(similar), 0, musicnum)) {
                music.put(new JSONObject().put("musicrid", s.rid).put("name", s.name).put("artist", s.artist())
                        .put("album", s.album.name).put("online", 1).put("duration", s.seconds)
                        .put("formats", "WAV").put("hasmv", s.mv ? 1 : 0).put("kmark", "0")
                        .put("minfo", minfo(s)).put("fpay", 0));
            }
        }
        JSONObject o = new JSONObject().put("playlist", lists).put("music", music);
        return new Reply("application/json; charset=UTF-8", o.toString().getBytes(UTF8), false);
    }

    /** The song lists of the pay zone page, page (1-based) by page of pageSize. */
    private Reply payZone(Map<String, String> p) throws JSONException {
        int size = num(p, "pageSize", 30);
        int start = (num(p, "page", 1) - 1) * size;
        List<String> refs = catalog.pages.get(PAY_PAGE).items;
        JSONArray list = new JSONArray();
        for (String ref : slice(refs, start, size)) {
            Catalog.Page pl = catalog.pages.get(Integer.valueOf(ref.substring(1)));
            list.put(new JSONObject().put("sid", String.valueOf(pl.id)).put("title", pl.name)
                    .put("pic", pic("l" + pl.id)).put("tag", pl.intro));
        }
        JSONObject data = new JSONObject().put("startRow", start).put("pageSize", size)
                .put("total", refs.size()).put("list", list);
        return new Reply("application/json; charset=UTF-8",
                new JSONObject().put("code", 200).put("data", data).toString().getBytes(UTF8), false);
    }

    // ---- radio, pictures, files ----

    /**
     * type=4 (a station's songs): a signature line, then size songs of the station fid from offset
     * on (round the list, no song twice in one reply), one per line in 14 tab-separated fields
     * (rid, artist, name, album, seconds, format, MV flag, minfo, artist id, album id, picture,
     * year, company, charge type), then "offset", fid and the next offset. GBK, as
     * RadioBytesParser reads it.
     */
    private Reply radio(Map<String, String> p) {
        Catalog.Radio r = catalog.radios.get(num(p, "fid", -1));
        if (!"4".equals(p.get("type")) || r == null) {
            return null;
        }
        int size = Math.min(Math.max(1, num(p, "size", 10)), r.songs.size());
        int offset = Math.max(0, num(p, "offset", 0)) % r.songs.size();
        StringBuilder sb = new StringBuilder("sig=" + sig(r.id + offset) + "\n");
        for (int i = 0; i < size; i++) {
            Catalog.Song s = r.songs.get((offset + i) % r.songs.size());
            sb.append(s.rid).append('\t').append(s.artist()).append('\t').append(s.name).append('\t')
                    .append(s.album.name).append('\t').append(s.seconds).append("\twav\t").append(s.mv ? 1 : 0)
                    .append('\t').append(minfo(s)).append('\t').append(s.album.artist.id).append('\t')
                    .append(s.album.id).append('\t').append(pic("b" + s.album.id)).append('\t')
                    .append(s.album.year).append('\t').append(s.album.company).append("\t0\r\n");
        }
        sb.append("offset\t").append(r.id).append('\t').append((offset + size) % r.songs.size()).append("\r\n");
        return new Reply("text/plain; charset=GBK", sb.toString().getBytes(GBK), false);
    }

    /**
     * rid_pic: the song's album cover; big_artist_pic: two big pictures of the artist (by id, else
     * by name); startup_pic: "date TAB url TAB tag TAB OT TAB rid" lines for duration days from
     * date. Image URLs one per CRLF line, "NO_PIC" when the item is unknown.
     */
    private Reply pictures(Map<String, String> p) throws ParseException {
        String type = p.get("type");
        if ("rid_pic".equals(type)) {
            Catalog.Song s = catalog.songs.get(num(p, "rid", 0));
            return text(s == null ? "NO_PIC" : pic("b" + s.album.id), UTF8);
        } else if ("big_artist_pic".equals(type)) {
            Catalog.Artist a = catalog.artists.get(num(p, "id", 0));
            for (Catalog.Artist each : catalog.artists.values()) {
                if (a == null && each.name.equals(p.get("name"))) {
                    a = each;
                }
            }
            return text(a == null ? "NO_PIC" : pic("a" + a.id + "b") + "\r\n" + pic("a" + a.id + "_2b"), UTF8);
        } else if ("startup_pic".equals(type)) {
            SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
            Calendar c = Calendar.getInstance();
            if (p.get("date") != null) {
                c.setTime(day.parse(p.get("date")));
            }
            List<Catalog.Song> songs = new ArrayList<Catalog.Song>(catalog.songs.values());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < Math.max(1, num(p, "duration", 1)); i++) {
                String date = day.format(c.getTime());
                sb.append(date).append('\t').append(pic("startup" + date + "b")).append("\t1\tOT\t")
                        .append(songs.get(i % songs.size()).rid).append("\r\n");
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            return text(sb.toString(), UTF8);
        }
        return null;
    }

    /** The song's file at one of Media.BITRATES: /song/RID.wav at Media.BITRATE, else /song/RID_BITRATE.wav. */
    private static String songPath(Catalog.Song s, int bitrate) {
        return "/song/" + s.rid + (bitrate == Media.BITRATE ? "" : "_" + bitrate) + ".wav";
    }

    /** /song/RID[_BITRATE].wav, /mv/RID[_L].mp4 and /pic/NAME.png, made once and kept. */
    private Reply file(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 1) {
            return null;
        }
        String stem = name.substring(0, dot);
        byte[] data = files.get(path);
        if (path.startsWith("/pic/") && name.endsWith(".png")) {
            if (data == null) {
                data = Media.picture(stem);
            }
            files.put(path, data);
            return new Reply("image/png", data, true);
        }
        Catalog.Song s;
        try {
            s = catalog.songs.get(Integer.valueOf(stem.replaceFirst("_.*$", "")));
        } catch (NumberFormatException e) {
            return null;
        }
        if (s == null) {
            return null;
        }
        for (int b : Media.BITRATES) {
            if (path.equals(songPath(s, b))) {
                if (data == null) {
                    data = Media.song(s, b);
                }
                files.put(path, data);
                return new Reply("audio/wav", data, true);
            }
        }
        if (s.mv && (path.equals("/mv/" + s.rid + ".mp4") || path.equals("/mv/" + s.rid + "_L.mp4"))) {
            return new Reply("video/mp4", mvBytes(s, path.endsWith("_L.mp4")), true);
        }
        return null;
    }

    private byte[] mvBytes(Catalog.Song s, boolean low) throws IOException {
        String key = "/mv/" + s.rid + (low ? "_L" : "") + ".mp4";
        byte[] data = files.get(key);
        if (data == null) {
            data = Media.mv(s, low);
            files.put(key, data);
        }
        return data;
    }
}
