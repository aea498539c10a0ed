/*
 * Turns LRC text into an ILyrics. Timestamps that share one line are first split onto separate
 * lines. Each line is then either a timed lyric, giving one entry per timestamp, or an ID tag such
 * as ti or ar. Timed entries are sorted by time and handed to LyricsImpl as parallel lists of
 * times and texts. The working fields hold state only for one parseLyrics call, so one instance
 * must not parse on two threads at once.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LyricsParserImpl implements ILyricsParser {
    private LyricsImpl lyrics = null;
    private List<String> lyricsList = null;
    private List<Integer> timeList = null;
    private List<TimeTagInfo> timeTagInfos = null;
    private String curLineTimeTag = null;
    private String curLineLyrics = null;

    /**
     * Pairs a time in milliseconds with its text; ordered by time alone.
     */
    private class TimeTagInfo implements Comparable<TimeTagInfo> {
        String lyrics;
        Integer time;

        @Override
        public int compareTo(TimeTagInfo other) {
            return this.time.compareTo(other.time);
        }
    }

    private void addTimeTagInfo(Integer time, String lyrics) {
        if (time != null) {
            TimeTagInfo info = new TimeTagInfo();
            info.time = time;
            if (lyrics == null)
            {
                // A null text is stored as an empty string.
                lyrics = "";
            }
            info.lyrics = lyrics;
            this.timeTagInfos.add(info);
        }
    }

    private void parserLine(String line) {
        if (line == null) {
            return;
        }
        // Lines shorter than six characters are skipped, which also drops a bare tag such as
        // "[1:2]".
        if (line.length() < 6) {
            return;
        }
        // Group 1 is the run of timestamps at the line start and group 2 the text after it. Group
        // 2 is null when a line holds only timestamps, and then no entry is added.
        Matcher lineMatcher = Pattern.compile("(\\[\\d{1,2}:.*\\d{1,4}\\])\\s*(\\S+(?:\\s+\\S+)*)?\\s*").matcher(line);

        // 拆分时间戳的定时行
        if (lineMatcher.find()) {
            curLineTimeTag = lineMatcher.group(1);
            curLineLyrics = lineMatcher.group(2);
            if (curLineLyrics != null) {
                Matcher timeMatcher = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})(?:\\."
                        + "(\\d{1,4}))?\\]").matcher(curLineTimeTag);
                // One entry is added per timestamp: "[00:10.00][01:20.00]Hi" yields Hi at 10000 ms
                // and again at 80000 ms.
                while (timeMatcher.find()) {
                    addTimeTagInfo(timeStringToInt(timeMatcher.group(1),
                            timeMatcher.group(2),
                            timeMatcher.group(3)),
                            curLineLyrics);
                }
            }
        } else {
            // 拆分[ti:xxx]行
            Matcher tagMatcher = Pattern.compile("\\[(ver|ti|ar|al|by):\\s*(\\S+(?:\\s+\\S+)*)\\s*\\]")
                    .matcher(line);
            if (tagMatcher.find()) {
                // Only ver, ti, ar, al and by tags are kept; other bracketed lines are ignored.
                lyrics.setIDTag(tagMatcher.group(1), tagMatcher.group(2));
            }
        }
    }

    private int timeStringToInt(String minutes, String seconds, String fraction) {
        // The fraction is of a second, in 1 to 4 digits: "[01:02.50]" and "[01:02.500]" are both
        // 60*1*1000 + 1000*2 + 500 = 62500 ms.
        int result = 60 * Integer.parseInt(minutes) * 1000
                + 1000 * Integer.parseInt(seconds)
                + (fraction != null ? Integer.parseInt((fraction + "00").substring(0, 3)) : 0);
        return result;
    }

    @Override
    public ILyrics parseLyrics(String lyricsData) {
        LyricsImpl result = null;
        // Null or empty input returns null.
        if (!TextUtils.isEmpty(lyricsData)) {
            // 预处理：把同一行内的多个时间戳拆成多行，如 [00:02.40]歌词A[00:04.00]歌词B
            lyricsData = prePrcessing(lyricsData);

            lyrics = new LyricsImpl();
            lyricsList = new ArrayList<String>();
            timeList = new ArrayList<Integer>();
            timeTagInfos = new LinkedList<TimeTagInfo>();
            curLineTimeTag = null;
            curLineLyrics = null;
            // Splitting on \n leaves a trailing \r on CRLF lines; the text group stops before it,
            // so the \r never reaches the lyrics.
            String[] lyricsDataSplite = lyricsData.split("\\n");
            for (String line : lyricsDataSplite) {
                parserLine(line);
            }

            // Collections.sort is stable, so entries with equal times keep their order in the
            // text.
            Collections.sort(timeTagInfos);

            Iterator<TimeTagInfo> iterator = timeTagInfos.iterator();

            while (iterator.hasNext()){
                TimeTagInfo info = iterator.next();
                timeList.add(info.time);
                lyricsList.add(info.lyrics);
            }

            lyrics.setLyricsInfoList(lyricsList, timeList);

            timeTagInfos = null;
            lyricsList = null;
            timeList = null;
            timeTagInfos = null;
            curLineTimeTag = null;
            curLineLyrics = null;

            return lyrics;
        }
        return result;
    }

    public String prePrcessing(String lyricsData){
        // Puts a line break before any timestamp that neither starts a line nor directly follows
        // another timestamp; "$0" keeps the tag
        // itself. Example: "[00:02.40]A[00:04.00]B" becomes "[00:02.40]A\r\n[00:04.00]B".
        Pattern pat = Pattern.compile("(?<=[^\\n])(?<!\\[\\d{1,2}:\\d{1,2}(?:\\.\\d{1,4})?\\])"
                + "\\[\\d{1,2}:\\d{1,2}(?:\\.\\d{1,4})?\\]");
        Matcher mat = pat.matcher(lyricsData);
        StringBuffer result = new StringBuffer();
        try {
            while(mat.find()){
                mat.appendReplacement(result, "\r\n$0");
            }
            mat.appendTail(result);

        } catch (IllegalStateException e) {
            e.printStackTrace();
            return lyricsData;
        }
        return result.toString();
    }

}
