package stub.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.mod.lyric.ILyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.lyric.LyricsStream;
import cn.zenrevik.mod.lyric.VerbatimLyricsParserImpl;
import cn.zenrevik.mod.quku.OnRequestListener;
import cn.zenrevik.mod.quku.OnlineExtra;
import cn.zenrevik.mod.quku.OnlineTask;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.quku.ResultParser;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.downloader.FinalDownloadTask;
import cn.zenrevik.service.downloader.antistealing.AntiStealing;

/** The reply rules the app's parsers rest on, with the stand-in's replies read by the app's code. */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private static MusicService service;
    private static Catalog catalog;

    /** Before the application starts, so that its own requests at start reach the stand-in too. */
    @BeforeClass
    public static void start() throws Exception {
        service = MusicService.start(0);
        catalog = service.catalog;
        // The address uses the port the service reports, so it can only be built once start has
        // returned.
        System.setProperty(HttpSession.SERVER_SETTING, "127.0.0.1:" + service.port());
    }

    @AfterClass
    public static void stop() {
        // System properties are JVM-wide, so the setting is removed before the service it names
        // goes away.
        System.clearProperty(HttpSession.SERVER_SETTING);
        service.stop();
    }

    /** The library envelope: OnlineTask and OnlineParser read a song list page as the catalog's. */
    @Test
    public void libraryEnvelope() {
        // A one-slot array lets the anonymous listener hand the reply out; it stays null unless a
        // SUCCESS state arrives.
        final byte[][] xml = new byte[1][];
        OnlineExtra extra = OnlineExtra.createOnlineExtra(301, "8", OnlineType.LIBRARY_SUBLIST);
        // run() is called on this thread, so the listener has fired, if at all, before the reply
        // is parsed below.
        new OnlineTask.OnlineThread(0, 5, extra, new OnRequestListener() {
            @Override
            public void onRequest(QukuRequestState state, byte[] info, OnlineType type, String url) {
                if (state == QukuRequestState.SUCCESS) {
                    xml[0] = info;
                }
            }
        }).run();
        OnlineRootInfo root = ResultParser.parser(OnlineType.LIBRARY_SUBLIST, xml[0]);
        List<Catalog.Song> songs = catalog.songsOf(catalog.pages.get(301));
        List<BaseQukuItem> items = root.getFirstSection().getOnlineInfos();
        // The total is checked against the whole song list and the item count against 5, so the
        // list's length and the page size are checked apart.
        assertEquals(songs.size(), root.getFirstSection().getTotal());
        assertEquals(5, items.size());
        // Items are matched by position with the catalog's songs, by rid and by name.
        for (int i = 0; i < items.size(); i++) {
            assertEquals(songs.get(i).rid, ((MusicInfo) items.get(i)).getRid());
            assertEquals(songs.get(i).name, items.get(i).getName());
        }
    }

    /** The song URL lines: AntiStealing's reply gives the song's URL, which serves its file. */
    @Test
    public void songUrlLines() throws Exception {
        Catalog.Song song = catalog.songs.get(1001);
        FinalDownloadTask task = new FinalDownloadTask();
        task.type = DownloadProxy.DownType.SONG;
        task.quality = DownloadProxy.Quality.Q_HIGH;
        task.music = new Music();
        task.music.rid = song.rid;
        task.music.parseResourceStringFromQuku("bitrate:128,format:wav");
        // AntiStealing is given its handler thread before any request is made.
        AntiStealing.init(new ThreadMessageHandler("anti-stealing"));
        // The result comes back through the delegate, so a latch and a one-slot array carry it to
        // this thread.
        final CountDownLatch done = new CountDownLatch(1);
        final AntiStealing.AntiStealingResult[] result = new AntiStealing.AntiStealingResult[1];
        new AntiStealing(new AntiStealing.AntiStealingDelegate() {
            @Override
            public void onAntiStealingFinished(AntiStealing.AntiStealingResult r, boolean ok) {
                result[0] = r;
                done.countDown();
            }
        }, "test").request(task, null);
        // A reply that never comes fails the test after 30 s instead of hanging it.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertEquals("wav", result[0].format);
        assertEquals(Media.BITRATE, result[0].bitrate);
        assertNotNull(result[0].getSign());
        // A fresh HttpSession fetches the returned URL, whose bytes must equal the song's
        // generated file exactly.
        HttpResult file = new HttpSession().get(result[0].url);
        assertArrayEquals(Media.song(song), file.data);
    }

    /** The lyric reply: the LRCX content gives the catalog's lines, times and words; a search lists rids. */
    @Test
    public void lyricReply() throws Exception {
        Catalog.Song song = catalog.songs.get(1017);
        Music music = new Music();
        music.rid = song.rid;
        music.name = song.name;
        music.artist = song.artist();
        music.duration = song.seconds;
        LyricsDefine.LyricsInfo info = LyricsStream.readFromNet(music, new int[1]);
        // The raw LRCX text sits in a private field, read by reflection so the verbatim parser can
        // parse it directly.
        Field data = LyricsDefine.LyricsInfo.class.getDeclaredField("lyricsData");
        data.setAccessible(true);
        ILyrics lyrics = new VerbatimLyricsParserImpl().parseLyrics((String) data.get(info));
        assertEquals(song.lines, lyrics.getAllSentences());
        assertEquals(song.times, lyrics.getSenStartTime());
        // The first sentence has one word time per character of its line: a four-character line
        // gives four word times.
        assertEquals(song.lines.get(0).length(), lyrics.getSenWordTime().get(0).size());

        // The lyric search for the same music must list exactly one item, whose path is the song's
        // rid as text.
        List<LyricsDefine.LyricsListItem> list = LyricsStream.readListFromNet(music);
        assertEquals(1, list.size());
        assertEquals(String.valueOf(song.rid), list.get(0).path);
    }
}
