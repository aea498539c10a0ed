package stub.account;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.util.KSingUtils;
import cn.zenrevik.ui.urlmanage.KSingUrlManagerUtils;
import stub.music.MusicService;

/**
 * Stand-in for the sign-in service (ar.i.zenrevik.cn/US_NEW/kuwo/...) and the temporary-user
 * service (vuser.example/US_NEW/app/vuser), which cannot be reached here. It knows one test
 * account (ACCOUNT, PASSWORD, its phone PHONE), keeps the sessions it hands out until they sign
 * out, and logs each SMS code it "sends" (smsLog, and the console). Requests carry their query in
 * q=, encoded by KSingUrlManagerUtils; replies are JSON encoded by KSingUtils with the request's
 * sx, except the sign-out's plain "result=ok". The music stand-in hands it the requests for its
 * hosts (MusicService.account).
 */
public final class AccountService implements MusicService.Site {
    public static final String ACCOUNT = "cheyou";
    public static final String PASSWORD = "lu2024";
    public static final String PHONE = "13800138000";
    public static final int UID = 20001;
    public static final String NICK = "车友小路";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Session id to uid, "v" + session id to temporary uid. */
    private final Map<String, Integer> sessions = new ConcurrentHashMap<String, Integer>();
    /** Phone to the code and tm of the last SMS sent to it. */
    private final Map<String, String[]> codes = new ConcurrentHashMap<String, String[]>();
    /** Device id to its temporary uid. */
    private final Map<String, Integer> devices = new ConcurrentHashMap<String, Integer>();
    private final List<String> smsLog = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicInteger nextVirtual = new AtomicInteger(50001);
    private final SecureRandom random = new SecureRandom();

    @Override
    public String[] serve(String host, String path, String rawQuery, byte[] body) throws Exception {
        if (!"ar.i.zenrevik.cn".equals(host) && !"vuser.example".equals(host) || rawQuery == null) {
            return null;
        }
        String plain = KSingUrlManagerUtils.parseUrl(rawQuery);
        if (plain == null) {
            return null;
        }
        Map<String, String> q = params(plain);
        JSONObject reply;
        if (path.endsWith("/kuwo/login_kw")) {
            reply = signIn(q.get("username"), decodePassword(q.get("password")));
        } else if (path.endsWith("/kuwo/login/auto_login")) {
            Integer uid = sessions.get(String.valueOf(q.get("sid")));
            reply = uid != null && String.valueOf(uid).equals(q.get("uid")) ? account(q.get("sid"))
                    : fail("登录已失效，请重新登录");
        } else if (path.endsWith("/kuwo/login/logout")) {
            Integer uid = sessions.get(String.valueOf(q.get("sid")));
            boolean ok = uid != null && String.valueOf(uid).equals(q.get("uid"));
            if (ok) {
                sessions.remove(q.get("sid"));
            }
            return new String[] {"text/plain; charset=UTF-8", ok ? "result=ok" : "result=fail"};
        } else if (path.endsWith("/kuwo/send_sms")) {
            reply = sendSms(q.get("mobile"), q.get("tm"));
        } else if (path.endsWith("/kuwo/login_sms")) {
            String[] sent = codes.get(String.valueOf(q.get("mobile")));
            if (sent != null && sent[0].equals(q.get("code")) && sent[1].equals(q.get("tm"))) {
                codes.remove(q.get("mobile"));
                reply = account(newSession(UID));
            } else {
                reply = fail("验证码错误");
            }
        } else if (path.endsWith("/app/vuser")) {
            reply = virtualUser(String.valueOf(q.get("dev_id")));
        } else {
            return null;
        }
        return new String[] {"text/plain; charset=UTF-8", KSingUtils.encodeKSing(reply.toString(), q.get("sx"))};
    }

    /** Whether sid is a session of uid that has not signed out. */
    public boolean isSession(String uid, String sid) {
        Integer u = sid == null ? null : sessions.get(sid);
        return u != null && String.valueOf(u).equals(uid);
    }

    /** Whether sid is the session of the temporary uid. */
    public boolean isVirtualSession(String uid, String sid) {
        return sid != null && isSession(uid, "v" + sid);
    }

    /** Whether the uid has a session that has not signed out. */
    public boolean isSignedIn(int uid) {
        return sessions.containsValue(uid);
    }

    /** "phone code" for each SMS sent, in order. */
    public List<String> smsLog() {
        return new ArrayList<String>(smsLog);
    }

    private JSONObject signIn(String name, String password) throws JSONException {
        if (!ACCOUNT.equals(name) || !PASSWORD.equals(password)) {
            return fail("用户名或密码错误");
        }
        return account(newSession(UID));
    }

    private JSONObject sendSms(String mobile, String tm) throws JSONException {
        if (!PHONE.equals(mobile)) {
            return new JSONObject().put("status", "403").put("msg", "该手机号未绑定账号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, new String[] {code, String.valueOf(tm)});
        smsLog.add(mobile + " " + code);
        System.out.println("sign-in stand-in: SMS code " + code + " to " + mobile);
        return new JSONObject().put("status", "200").put("tm", tm);
    }

    private JSONObject virtualUser(String devId) throws JSONException {
        Integer vid = devices.get(devId);
        if (vid == null) {
            vid = nextVirtual.getAndIncrement();
            devices.put(devId, vid);
        }
        String vsid = newId();
        sessions.put("v" + vsid, vid);
        return new JSONObject().put("result", "succ").put("vid", vid).put("vSid", vsid);
    }

    private String newSession(int uid) {
        String sid = newId();
        sessions.put(sid, uid);
        return sid;
    }

    private String newId() {
        return String.valueOf(100000000 + random.nextInt(900000000));
    }

    /** The reply for a signed-in session of the test account. */
    private static JSONObject account(String sid) throws JSONException {
        return new JSONObject().put("result", "succ").put("uid", String.valueOf(UID)).put("sid", sid)
                .put("nick", NICK).put("userInfo", new JSONObject().put("nickName", NICK).put("name", ACCOUNT));
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("result", "fail").put("msg", msg);
    }

    /** The password as sent: URL-encoded Base64 of its UTF-8 bytes (decoded by params already). */
    private static String decodePassword(String sent) {
        try {
            return sent == null ? null : new String(Base64Coder.decode(sent), UTF8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** name=value pairs split at "&", values URL-decoded. */
    static Map<String, String> params(String query) throws UnsupportedEncodingException {
        Map<String, String> p = new HashMap<String, String>();
        for (String part : query.split("&")) {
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
}
