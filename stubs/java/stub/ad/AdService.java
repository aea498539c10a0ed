package stub.ad;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import stub.music.MusicService;

/**
 * Stand-in for the ad services, which cannot be reached here: the feature switches
 * (mobilead.zenrevik.cn .../GetShieldInfo.do, XML), the ad configuration with the audio ad's
 * schedule (.../GetMobileAd.do, XML), which songs carry the audio ad (nmother1.zenrevik.cn
 * mds.s?type=business_info, JSON), the audio ad's details (rich.zenrevik.cn .../commonad/verify,
 * JSON), the splash ad (adserver.example/access, JSON), and the ad files, the click-through page
 * and the reports (tracking at adserver.example/track, statistics at stats.example/g.real). It
 * serves one audio ad, booked on every song it is asked about, and one splash ad with its audio;
 * files are made on request (PNG pictures, WAV tones). The music stand-in hands it the requests
 * for its hosts (MusicService.ads).
 */
public final class AdService implements MusicService.Site {
    public static final String AUDIO_AD_ID = "9001";
    static final String LANDING = "http://adserver.example/landing.html";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Binary replies travel as ISO-8859-1 text, which maps each byte to one char. */
    private static final String BYTES = "; charset=ISO-8859-1";

    /** The feature switches handed out, name to value (1 on, 0 off; CarShowMV shows MVs from 2 on). */
    public final Map<String, Integer> switches = new ConcurrentHashMap<String, Integer>();
    /** The audio ad's schedule: minutes listened before the first, minutes between two, most a day. */
    public volatile int listenMinutes = 30;
    public volatile int intervalMinutes = 10;
    public volatile int perDay = 3;
    /** The splash ad's times in seconds: shown for, skip offered after, least gap between shows. */
    public volatile int splashSeconds = 3;
    public volatile int skipSeconds = 1;
    public volatile int frequencySeconds = 3600;
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    public AdService() {
        switches.put("CarMessage", 1);
        switches.put("CarKaipingAd", 1);
        switches.put("CarShowMV", 2);
    }

    /**
     * What the app reported, in order: "track SLOT ACTION" (ACTION empty for a click),
     * "stat TYPE ID" for statistics, "error ACTION".
     */
    public List<String> reports() {
        return reports;
    }

    @Override
    public String[] serve(String host, String path, String rawQuery, byte[] body) throws Exception {
        Map<String, String> q = MusicService.params(rawQuery);
        if ("mobilead.zenrevik.cn".equals(host) && path.endsWith("/GetShieldInfo.do")) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Integer> e : switches.entrySet()) {
                sb.append("<").append(e.getKey()).append(" showAd=\"").append(e.getValue()).append("\"/>");
            }
            return xml(sb.toString());
        } else if ("mobilead.zenrevik.cn".equals(host) && path.endsWith("/GetMobileAd.do")) {
            return xml("<audioParam startPlayTime=\"" + listenMinutes + "\" playInterval=\"" + intervalMinutes
                    + "\" playNum=\"" + perDay + "\"/>");
        } else if ("nmother1.zenrevik.cn".equals(host) && "business_info".equals(q.get("type"))) {
            JSONArray list = new JSONArray();
            for (String rid : (q.containsKey("id_list") ? q.get("id_list") : "").split(";")) {
                if (!rid.isEmpty()) {
                    list.put(new JSONObject().put("id", Long.parseLong(rid)).put("radio_id", AUDIO_AD_ID)
                            .put("float_adid", ""));
                }
            }
            return json(list.toString());
        } else if ("rich.zenrevik.cn".equals(host) && path.endsWith("/commonad/verify")) {
            if (!AUDIO_AD_ID.equals(q.get("ad_id"))) {
                return json(new JSONObject().put("success", "false").toString());
            }
            String res = "http://rich.zenrevik.cn/AdService/res/";
            return json(new JSONObject().put("success", "true").put("audio_url", res + "a" + AUDIO_AD_ID + ".wav")
                    .put("big_img_url", res + "l" + AUDIO_AD_ID + ".png").put("big_jump_type", "web")
                    .put("big_jump_url", LANDING).put("big_jump_title", "春日试驾")
                    .put("small_img_url", res + "s" + AUDIO_AD_ID + ".png").put("small_jump_type", "web")
                    .put("small_jump_url", LANDING).put("small_jump_title", "春日试驾")
                    .put("count_id_bimg", "b" + AUDIO_AD_ID).put("count_id_simg", "s" + AUDIO_AD_ID).toString());
        } else if ("adserver.example".equals(host) && path.equals("/access")) {
            return json(splash().toString());
        } else if ("adserver.example".equals(host) && path.equals("/track")) {
            String action = MusicService.params(new String(body, UTF8)).get("action");
            reports.add(q.containsKey("error") ? "error " + action
                    : "track " + q.get("slot") + " " + (action == null ? "" : action));
            return new String[] {"text/plain; charset=UTF-8", "ok"};
        } else if ("stats.example".equals(host) && path.equals("/g.real")) {
            reports.add("stat " + q.get("type") + " " + q.get("aid"));
            return new String[] {"text/plain; charset=UTF-8", "ok"};
        } else if ("adserver.example".equals(host) && path.equals("/landing.html")) {
            return new String[] {"text/html; charset=UTF-8",
                    "<html><head><title>春日试驾</title></head><body><h1>春日试驾</h1></body></html>"};
        } else if (("adserver.example".equals(host) || "rich.zenrevik.cn".equals(host)) && path.contains("/res/")) {
            return file(path.substring(path.lastIndexOf('/') + 1));
        }
        return null;
    }

    /** The splash ad in the VAST-like JSON that AdJsonParse reads, running from yesterday for 30 days. */
    private JSONObject splash() throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        String track = "http://adserver.example/track?slot=";
        JSONObject clicks = new JSONObject().put("ClickThrough", LANDING).put("ClickTracking", track + "click");
        JSONObject icon = new JSONObject().put("AdSlotID", "icon").put("Width", 42).put("Height", 42)
                .put("StaticResource", "http://adserver.example/res/icon.png").put("AltText", "春日试驾，点击了解")
                .put("TrackingEvents", track + "icon").put("Clicks", clicks);
        JSONObject creative = new JSONObject().put("Duration", splashSeconds * 1000).put("Skipoffset", skipSeconds * 1000)
                .put("TrackingEvents", track + "audio")
                .put("MediaFiles", new JSONArray().put(new JSONObject().put("Id", 1).put("Bitrate", 128000)
                        .put("StaticResource", "http://adserver.example/res/splash.wav")))
                .put("Icons", new JSONArray().put(icon)).put("Clicks", clicks);
        JSONObject inLine = new JSONObject().put("AdTitle", "春日试驾").put("Advertiser", "霓虹车行")
                .put("Effective", now - 24 * 3600).put("Expires", now + 30 * 24 * 3600)
                .put("Error", "http://adserver.example/track?error=1").put("Creatives", new JSONArray().put(creative));
        JSONObject companion = new JSONObject().put("AdSlotID", "splash").put("Width", 360).put("Height", 360)
                .put("StaticResource", "http://adserver.example/res/splash.png").put("AltText", "春日试驾")
                .put("TrackingEvents", track + "splash").put("Duration", splashSeconds).put("Skipoffset", skipSeconds)
                .put("Clicks", clicks);
        JSONObject ad = new JSONObject().put("InLine", inLine)
                .put("CompanionAds", new JSONObject().put("Companion", new JSONArray().put(companion)));
        return new JSONObject().put("Error", "http://adserver.example/track?error=1").put("CurrentTime", now)
                .put("FrequencyControlPeriod", frequencySeconds).put("Ad", new JSONArray().put(ad));
    }

    /** NAME.png: a solid square (splash 360, l* 400, s* 100, else 42); NAME.wav: a tone (splash 10 s, else 5 s). */
    private static String[] file(String name) throws IOException {
        if (name.endsWith(".wav")) {
            return new String[] {"audio/wav" + BYTES, new String(tone(name.startsWith("splash") ? 10 : 5), "ISO-8859-1")};
        } else if (name.endsWith(".png")) {
            int size = name.startsWith("splash") ? 360 : name.startsWith("l") ? 400 : name.startsWith("s") ? 100 : 42;
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xE0, 0x60, 0x20));
            g.fillRect(0, 0, size, size);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new String[] {"image/png" + BYTES, new String(out.toByteArray(), "ISO-8859-1")};
        }
        return null;
    }

    /** A 440 Hz tone, 8 kHz 16-bit mono PCM in a WAV file. */
    private static byte[] tone(int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('R');
        out.write('I');
        out.write('F');
        out.write('F');
        le(out, 36 + samples * 2, 4);
        for (char c : "WAVEfmt ".toCharArray()) {
            out.write(c);
        }
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, rate, 4);
        le(out, rate * 2, 4);
        le(out, 2, 2);
        le(out, 16, 2);
        for (char c : "data".toCharArray()) {
            out.write(c);
        }
        le(out, samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            le(out, (int) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)), 2);
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((v >> (8 * i)) & 0xff);
        }
    }

    private static String[] xml(String elements) {
        return new String[] {"text/xml; charset=UTF-8",
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<root>" + elements + "</root>\r\n"};
    }

    private static String[] json(String s) {
        return new String[] {"application/json; charset=UTF-8", s};
    }

    /** name=value pairs split at "&", URL-decoded where they can be. */
}
