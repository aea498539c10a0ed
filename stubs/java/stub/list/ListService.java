package stub.list;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.LongFunction;
import java.util.zip.DeflaterOutputStream;

import stub.account.AccountService;
import stub.music.MusicService;

/**
 * Stand-in for the list sync service (playlist-sync.example/pl.svc), which cannot be reached here.
 * It keeps each user's lists (name, cloud id "pid", version, server type, song rids) and the
 * devices that joined the account, and answers signed-in users (AccountService sessions):
 * op=chkdev (does the user have lists here, has this device joined), op=adddev, and op=ucheck,
 * whose posted lines (name=;pid=;ver=;type=;op=ADD|CHECK|UPDATE|DEL;tmpid=;data=rids;sig=) it
 * applies, replying in deflated GBK text: a result block, then one block per list with its state
 * and the outcome (cliop, opret; a list the request did not name comes with an empty cliop), songs
 * as info= lines. The songs' names come from the music catalog. The music stand-in hands it the
 * requests for its host (MusicService.lists).
 */
public final class ListService implements MusicService.Site {
    private static final Charset GBK = Charset.forName("GBK");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    /** One stored list. */
    private static final class Stored {
        long pid;
        int ver = 1;
        String type;
        String name;
        List<Long> rids = new ArrayList<Long>();
    }

    private final AccountService account;
    /** rid to name, artist, album, seconds; null for a song the catalog lacks. */
    private final LongFunction<String[]> songs;
    private final Map<Integer, List<Stored>> lists = new HashMap<Integer, List<Stored>>();
    private final Map<Integer, Set<String>> devices = new HashMap<Integer, Set<String>>();
    private final AtomicLong nextPid = new AtomicLong(7001);

    public ListService(AccountService account, LongFunction<String[]> songs) {
        this.account = account;
        this.songs = songs;
    }

    /** Stores a list for the user, as another of the user's devices would have. */
    public synchronized void addList(int uid, String name, long... rids) {
        Stored s = new Stored();
        s.pid = nextPid.getAndIncrement();
        s.type = "GENERAL";
        s.name = name;
        for (long rid : rids) {
            s.rids.add(rid);
        }
        of(uid).add(s);
    }

    /** Replaces a stored list's songs, or with no songs given removes the list, as another device would. */
    public synchronized void change(int uid, String name, long... rids) {
        for (Stored s : of(uid)) {
            if (s.name.equals(name)) {
                if (rids.length == 0) {
                    of(uid).remove(s);
                } else {
                    s.rids.clear();
                    for (long rid : rids) {
                        s.rids.add(rid);
                    }
                    s.ver++;
                }
                return;
            }
        }
    }

    /** The user's lists here, as "name:rid,rid" in the order stored. */
    public synchronized List<String> lists(int uid) {
        List<String> out = new ArrayList<String>();
        for (Stored s : of(uid)) {
            out.add(s.name + ":" + join(s.rids));
        }
        return out;
    }

    @Override
    public synchronized String[] serve(String host, String path, String rawQuery, byte[] body) throws Exception {
        if (!"playlist-sync.example".equals(host) || rawQuery == null) {
            return null;
        }
        Map<String, String> q = split(rawQuery, "&", true);
        String uid = q.get("uid");
        if (!account.isSession(uid, q.get("sid"))) {
            String fail = "result=fail\r\nreason=USER_INVALID\r\n\r\n";
            return "ucheck".equals(q.get("op")) ? deflated(fail) : text(fail);
        }
        int user = Integer.parseInt(uid);
        if (!devices.containsKey(user)) {
            devices.put(user, new HashSet<String>());
        }
        if ("chkdev".equals(q.get("op"))) {
            return text("result=ok\r\nexist=" + (of(user).isEmpty() ? "no" : "yes")
                    + "\r\nenrolled=" + (devices.get(user).contains(q.get("devkey")) ? "yes" : "no") + "\r\n");
        } else if ("adddev".equals(q.get("op"))) {
            devices.get(user).add(q.get("devkey"));
            return text("result=ok\r\n");
        } else if ("ucheck".equals(q.get("op"))) {
            return deflated(ucheck(of(user), new String(body, GBK)));
        }
        return null;
    }

    private String ucheck(List<Stored> mine, String request) {
        StringBuilder out = new StringBuilder("result=ok\r\n\r\n");
        Set<Stored> named = new HashSet<Stored>();
        for (String line : request.split("\r\n")) {
            if (line.isEmpty()) {
                continue;
            }
            Map<String, String> c = split(line, ";", false);
            String op = c.get("op");
            long pid = number(c.get("pid"));
            int ver = (int) number(c.get("ver"));
            Stored s = find(mine, pid, c.get("type"));
            String opret = "OK";
            boolean songsToo = false;
            if ("ADD".equals(op)) {
                s = new Stored();
                s.pid = nextPid.getAndIncrement();
                s.type = c.get("type");
                s.name = c.get("name");
                s.rids = rids(c.get("data"));
                mine.add(s);
            } else if ("DEL".equals(op)) {
                if (s != null) {
                    mine.remove(s);
                }
                block(out, c.get("name"), pid, c.get("tmpid"), ver, "GENERAL", op, opret, null);
                continue;
            } else if ("UPDATE".equals(op)) {
                if (s == null) {
                    s = new Stored();
                    s.pid = pid > 0 ? pid : nextPid.getAndIncrement();
                    s.type = c.get("type");
                    s.name = c.get("name");
                    s.rids = rids(c.get("data"));
                    mine.add(s);
                } else if (ver == s.ver) {
                    s.name = c.get("name");
                    s.rids = rids(c.get("data"));
                    s.ver++;
                } else {
                    // changed here meanwhile: the client's songs join the stored ones
                    for (Long rid : rids(c.get("data"))) {
                        if (!s.rids.contains(rid)) {
                            s.rids.add(rid);
                        }
                    }
                    s.ver++;
                    opret = "OK_MERGEED";
                    songsToo = true;
                }
            } else if ("CHECK".equals(op)) {
                if (s == null) {
                    opret = "GENERAL".equals(c.get("type")) ? "OK_DEL" : "OK";
                    block(out, c.get("name"), pid, c.get("tmpid"), ver, c.get("type"), op, opret, null);
                    continue;
                } else if (ver != s.ver) {
                    opret = "OK_MOD";
                    songsToo = true;
                } else if (number(c.get("sig")) != sig(s.rids)) {
                    opret = "OK_SIGDIFF";
                    songsToo = true;
                }
            } else {
                continue;
            }
            named.add(s);
            block(out, s.name, s.pid, c.get("tmpid"), s.ver, s.type, op, opret, songsToo ? s.rids : null);
        }
        for (Stored s : mine) {
            if (!named.contains(s)) {
                block(out, s.name, s.pid, null, s.ver, s.type, "", "", s.rids);
            }
        }
        return out.toString();
    }

    private void block(StringBuilder out, String name, long pid, String tmpid, int ver, String type, String op,
                       String opret, List<Long> rids) {
        out.append("name=").append(name).append("\r\npid=").append(pid);
        if (tmpid != null) {
            out.append("\r\ntmpid=").append(tmpid);
        }
        out.append("\r\nver=").append(ver).append("\r\ntype=").append(type)
                .append("\r\ncliop=").append(op).append("\r\nopret=").append(opret).append("\r\n");
        if (rids != null) {
            for (Long rid : rids) {
                String[] song = songs.apply(rid);
                if (song != null) {
                    out.append("info=songrid=").append(rid).append(",name=").append(song[0]).append(",artist=")
                            .append(song[1]).append(",album=").append(song[2]).append(",duration=")
                            .append(song[3]).append("\r\n");
                }
            }
        }
        out.append("\r\n");
    }

    /** By cloud id; the one-per-user lists (favourites, default) also by their type. */
    private static Stored find(List<Stored> mine, long pid, String type) {
        for (Stored s : mine) {
            if (pid > 0 ? s.pid == pid : !"GENERAL".equals(type) && s.type.equals(type)) {
                return s;
            }
        }
        return null;
    }

    /** The order-sensitive signature the client sends: each rid XORed in, then rotated right. */
    private static long sig(List<Long> rids) {
        long ret = 0;
        for (long rid : rids) {
            ret ^= rid;
            ret = (ret & 1) << 31 | (ret >> 1 & 0x7fffffffL);
        }
        return ret;
    }

    private List<Stored> of(int uid) {
        if (!lists.containsKey(uid)) {
            lists.put(uid, new ArrayList<Stored>());
        }
        return lists.get(uid);
    }

    private static List<Long> rids(String data) {
        List<Long> out = new ArrayList<Long>();
        for (String r : (data == null ? "" : data).split(",")) {
            if (!r.isEmpty()) {
                out.add(Long.parseLong(r));
            }
        }
        return out;
    }

    private static String join(List<Long> rids) {
        StringBuilder sb = new StringBuilder();
        for (Long rid : rids) {
            sb.append(sb.length() > 0 ? "," : "").append(rid);
        }
        return sb.toString();
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> split(String s, String sep, boolean urlEncoded) {
        Map<String, String> out = new HashMap<String, String>();
        for (String part : s.split(sep)) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                try {
                    out.put(part.substring(0, eq), urlEncoded ? URLDecoder.decode(part.substring(eq + 1), "UTF-8")
                            : part.substring(eq + 1));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return out;
    }

    private static String[] text(String s) {
        return new String[] {"text/plain; charset=UTF-8", s};
    }

    /** The body deflated (zlib), carried byte for byte in a Latin-1 string. */
    private static String[] deflated(String s) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(bytes)) {
            out.write(s.getBytes(GBK));
        }
        return new String[] {"application/octet-stream; charset=ISO-8859-1", new String(bytes.toByteArray(), LATIN1)};
    }
}
