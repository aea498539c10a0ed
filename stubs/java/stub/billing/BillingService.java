package stub.billing;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stub.account.AccountService;
import stub.music.MusicService;

/**
 * Stand-in for the billing servers, which cannot be reached here: the car VIP service
 * (car-vip.zenrevik.cn: vehicle/vipinfo, vehicle/merge, and the VIP pages Car_Pay/index.html and
 * Car_Pay/faq.html, also on car-vip.example) and the pay server (music.pay on musicpay.zenrevik.cn
 * and musicpay.example: op=query for the rights on songs, op=submit for a deduction). Identities
 * are checked with the sign-in stand-in. No one has paid: vipEnd starts empty and nothing here
 * adds to it (a merge only moves a temporary id's entry to the account); only tests put entries
 * in it. Which songs and qualities need VIP comes from the music catalog's pay flags (payFlag).
 */
public final class BillingService implements MusicService.Site {
    /** The song's pay flag (see Music.isPlayFree), or -1 when the catalog has no such song. */
    public interface PayFlags {
        int of(long rid);
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Quality letters by pay flag bit (0 fluent ... 3 lossless) and their bitrates. */
    private static final String[] QUALITIES = {"L", "H", "S", "F"};
    private static final int[] BITRATES = {32, 128, 256, 512};

    /** VIP end times in ms by identity, "u" + uid or "v" + temporary uid; written by tests only. */
    public final Map<String, Long> vipEnd = new ConcurrentHashMap<String, Long>();
    /** The paid downloads a VIP may make. */
    private static final int DOWNLOADS = 300;
    /** Paid downloads made, by identity. */
    private final Map<String, Integer> downloads = new ConcurrentHashMap<String, Integer>();
    /** The parameters of each op=submit (deduction) received, in order. */
    public final List<Map<String, String>> deductions = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final AccountService account;
    private final PayFlags payFlags;

    public BillingService(AccountService account, PayFlags payFlags) {
        this.account = account;
        this.payFlags = payFlags;
    }

    @Override
    public String[] serve(String host, String path, String rawQuery, byte[] body) throws Exception {
        if (host == null) {
            return null;
        }
        if (host.equals("car-vip.zenrevik.cn") || host.equals("car-vip.example")) {
            Map<String, String> q = MusicService.params(rawQuery == null ? "" : rawQuery);
            if (path.equals("/vehicle/vipinfo")) {
                return json(vipInfo(q));
            } else if (path.equals("/vehicle/merge")) {
                return json(merge(q));
            } else if (path.equals("/Car_Pay/index.html") || path.equals("/Car_Pay/faq.html")) {
                return page(path.substring(path.lastIndexOf('/') + 1));
            }
        } else if ((host.equals("musicpay.zenrevik.cn") || host.equals("musicpay.example"))
                && path.equals("/music.pay")) {
            Map<String, String> p = MusicService.params(new String(body, UTF8));
            if ("query".equals(p.get("op"))) {
                return json(rights(p));
            } else if ("submit".equals(p.get("op"))) {
                return json(deduct(p));
            }
        }
        return null;
    }

    /** "u" + uid or "v" + temporary uid for a valid session in p, else null. */
    private String identity(Map<String, String> p, String uidKey, String sidKey, boolean virtual) {
        String uid = p.get(uidKey);
        String sid = p.get(sidKey);
        if (virtual) {
            return account.isVirtualSession(uid, sid) ? "v" + uid : null;
        }
        return account.isSession(uid, sid) ? "u" + uid : null;
    }

    private boolean isVip(String who) {
        Long end = who == null ? null : vipEnd.get(who);
        return end != null && end > System.currentTimeMillis();
    }

    private JSONObject vipInfo(Map<String, String> q) throws JSONException {
        String who = q.containsKey("uid") ? identity(q, "uid", "sid", false)
                : identity(q, "virtualUid", "virtualSid", true);
        if (who == null) {
            return new JSONObject().put("code", 401).put("desc", "用户未登录");
        }
        Long end = vipEnd.get(who);
        long e = end == null ? 0 : end;
        JSONObject data = new JSONObject().put("vipmExpire", e).put("vipLuxuryExpire", 0)
                .put("vipVehicleExpire", e).put("time", System.currentTimeMillis()).put("isNewUser", 1);
        return new JSONObject().put("code", 200).put("data", data);
    }

    /** Moves the temporary id's VIP to the account. */
    private JSONObject merge(Map<String, String> q) throws JSONException {
        String user = identity(q, "uid", "sid", false);
        String virtual = identity(q, "virtualUid", "virtualSid", true);
        if (user == null || virtual == null) {
            return new JSONObject().put("code", 401).put("desc", "用户未登录");
        }
        Long end = vipEnd.remove(virtual);
        if (end != null) {
            Long own = vipEnd.get(user);
            vipEnd.put(user, own == null ? end : Math.max(own, end));
        }
        return new JSONObject().put("code", 200).put("desc", "ok");
    }

    /**
     * op=query: for each id the qualities its pay flag charges for action, as VIP rights: owned
     * (st 0) by a VIP, who spends one paid download (cost 1) on a download.
     */
    private JSONObject rights(Map<String, String> p) throws JSONException {
        String who = identity(p, "uid", "sid", "1".equals(p.get("accttype")));
        boolean vip = isVip(who);
        boolean download = "download".equals(p.get("action"));
        JSONArray songs = new JSONArray();
        String ids = p.get("ids") == null ? "" : p.get("ids");
        for (String id : ids.split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            long rid = Long.parseLong(id.trim());
            int flag = Math.max(0, payFlags.of(rid));
            JSONArray audio = new JSONArray();
            for (int i = 0; i < QUALITIES.length; i++) {
                if ((flag >> (download ? i + 4 : i) & 1) != 0) {
                    audio.put(new JSONObject().put("fmt", "wav").put("br", BITRATES[i]).put("quality", QUALITIES[i])
                            .put("policy", "vip").put("st", vip ? 0 : 1).put("cost", download ? 1 : 0)
                            .put("price", 0).put("pid", "carvip"));
                }
            }
            songs.put(new JSONObject().put("id", rid).put("pay", flag).put("policy", flag != 0 ? "vip" : "")
                    .put("fpay", 0).put("audio", audio));
        }
        JSONArray user = new JSONArray();
        if (vip) {
            user.put(new JSONObject().put("pid", "carvip").put("type", "vip").put("id", 1)
                    .put("categray", "CARPLAY_VIP").put("end", vipEnd.get(who) / 1000).put("order", 0)
                    .put("downUpper", DOWNLOADS).put("downCnt", downloads.containsKey(who) ? downloads.get(who) : 0));
        }
        return new JSONObject().put("result", "ok").put("timestamp", System.currentTimeMillis() / 1000)
                .put("songs", songs).put("user", user);
    }

    /** op=submit: a VIP's download is counted; others are refused. */
    private JSONObject deduct(Map<String, String> p) throws JSONException {
        deductions.add(p);
        String who = identity(p, "uid", "sid", "1".equals(p.get("accttype")));
        if (!isVip(who)) {
            return new JSONObject().put("result", "fail").put("msg", "未开通会员");
        }
        if (p.containsKey("res")) {
            JSONArray songs = new JSONArray();
            for (String res : p.get("res").split(",")) {
                songs.put(new JSONObject().put("id", res.split(":")[0]).put("cost", 1));
            }
            downloads.merge(who, songs.length(), Integer::sum);
            return new JSONObject().put("result", "ok").put("songs", songs);
        }
        downloads.merge(who, 1, Integer::sum);
        return new JSONObject().put("result", "ok").put("cost", 1);
    }

    private static String[] json(JSONObject o) {
        return new String[] {"application/json; charset=UTF-8", o.toString()};
    }

    /** The VIP pages: what they show and the calls their script makes into the app's KuwoInterface. */
    private static String[] page(String name) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">");
        if (name.equals("faq.html")) {
            sb.append("<title>常见问题</title></head><body>\n<h1>常见问题</h1>\n")
                    .append("<p>车载VIP在登录后绑定到账号，未登录时开通的会员在登录后可绑定。</p>\n")
                    .append("<button onclick=\"back()\">返回</button>\n<script>\nfunction back() {\n")
                    .append("  KuwoInterface.jsCallNative('{\"action\":\"close_cur_webfragment\"}');\n}\n</script>\n");
        } else {
            sb.append("<title>车载VIP</title></head><body>\n<h1>车载VIP</h1>\n<p id=\"user\"></p>\n")
                    .append("<p>开通车载VIP，畅听会员歌曲和更高音质。</p>\n<div id=\"qr\"></div>\n")
                    .append("<button onclick=\"buy()\">开通</button>\n")
                    .append("<button onclick=\"login()\">已开通，登录</button>\n")
                    .append("<script>\n")
                    .append("var info = {};\n")
                    .append("function feedback_ardeviceinfo(json) {\n")
                    .append("  info = JSON.parse(json);\n")
                    .append("  if (info.uid == '0' && info.temporary_uid == '-1') {\n")
                    .append("    KuwoInterface.jsCallNative('{\"action\":\"get_temporary_userinfo\",\"callback\":\"feedback_ardeviceinfo\"}');\n")
                    .append("  }\n")
                    .append("  document.getElementById('user').innerHTML = info.uname;\n")
                    .append("}\n")
                    .append("function login() {\n")
                    .append("  KuwoInterface.jsCallNative('{\"action\":\"control_login\",\"callback\":\"loginsuccess\"}');\n")
                    .append("}\n")
                    .append("function loginsuccess(state) {\n")
                    .append("  KuwoInterface.jsCallNative('{\"action\":\"control_get_deviceinfo\"}');\n")
                    .append("}\n")
                    .append("function vipinfo() {\n")
                    .append("  return info.uid != '0' ? 'uid=' + info.uid + '&sid=' + info.sid\n")
                    .append("      : 'virtualUid=' + info.temporary_uid + '&virtualSid=' + info.temporary_sid;\n")
                    .append("}\n")
                    .append("function buy() {\n")
                    .append("  document.getElementById('qr').innerHTML = '请用手机扫码支付';\n")
                    .append("  KuwoInterface.jsCallNative('{\"action\":\"enter_payment\"}');\n")
                    .append("  var timer = setInterval(function () {\n")
                    .append("    var x = new XMLHttpRequest();\n")
                    .append("    x.open('GET', '/vehicle/vipinfo?' + vipinfo(), false);\n")
                    .append("    x.send();\n")
                    .append("    var d = JSON.parse(x.responseText).data;\n")
                    .append("    if (d && Math.max(d.vipmExpire, d.vipVehicleExpire) > d.time) {\n")
                    .append("      clearInterval(timer);\n")
                    .append("      KuwoInterface.jsCallNative('{\"action\":\"pay_finished\"}');\n")
                    .append("    }\n")
                    .append("  }, 3000);\n")
                    .append("}\n")
                    .append("KuwoInterface.jsCallNative('{\"action\":\"control_get_deviceinfo\"}');\n")
                    .append("</script>\n");
        }
        return new String[] {"text/html; charset=UTF-8", sb.append("</body></html>\n").toString()};
    }

}
