/*
 * Parses lyric text line by line into a VerbatimLyricsImpl. parseLyrics resets the parse state
 * kept in fields, feeds each line to parserLine, and stops early once a bad divisor tag clears
 * isOK. Each time tag on a timed line yields one TimeTagInfo with its own word list, which
 * addTimeTagInfo turns into text positions. ID tags go to setIDTag or set the two divisors key1
 * and key2 that createWordInfo uses. At the end the entries are sorted by time and split into the
 * three parallel lists the lyrics object holds.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VerbatimLyricsParserImpl implements ILyricsParser {

	/* 存储逐字歌词临时类 */
	private class TimeTagInfo implements Comparable<TimeTagInfo> {
		Integer time;
		String lyrics;
		List<LyricsDefine.OneWord> words;

		/**
		 * Orders entries by time only. Collections.sort is stable, so equal times keep file order.
		 */
		@Override
		public int compareTo(TimeTagInfo another) {
			return time.compareTo(another.time);
		}
	}

	private VerbatimLyricsImpl lyrics = null;
	private List<String> lyricsList = null;
	private List<Integer> timeList = null;
	private List<List<LyricsDefine.OneWord>> wordList = null;
	private List<TimeTagInfo> timeTagInfos = null;
	private String curLineTimeTag = null;
	private String curLineLyrics = null;
	/**
	 * Divisors that createWordInfo applies to the word tag numbers. parseLyrics sets both to 1,
	 * and only the divisor tag changes them.
	 */
	private int key1 = 0;
	private int key2 = 0;

	private boolean isOK = true;  //判断数据是否合格，不合格表示忽略解析

	/**
	 * Tidies a line's words in place before storing them. Each word's end time is cut back to the
	 * next word's start, and its start is cut to that end if needed. Tag match offsets become
	 * character ranges in the text with tags removed, and the last word runs to the end.
	 */
	private void addTimeTagInfo(Integer time, String lyric,
			List<LyricsDefine.OneWord> words) {
		if (time == null) {
			return;
		}

		TimeTagInfo timeTagInfo = new TimeTagInfo();
		timeTagInfo.time = time;
		if (lyric == null) {
			timeTagInfo.lyrics = "";
		} else {
			timeTagInfo.lyrics = lyric;
		}
		timeTagInfo.words = words;
		if (words.size() < 2) {
			if (!words.isEmpty()) {
				LyricsDefine.OneWord word = words.get(0);
				word.endPos = timeTagInfo.lyrics.length();
			}
			timeTagInfos.add(timeTagInfo);
		} else {
			LyricsDefine.OneWord preWord = words.get(0);
			for (int i = 1; i < words.size(); ++i) {
				LyricsDefine.OneWord word = words.get(i);
				if (word.startTime < preWord.endTime) {
					preWord.endTime = word.startTime;
					if (preWord.startTime > preWord.endTime) {
						preWord.startTime = preWord.endTime;
					}
				}
				// E.g. "<10,20>ab<30,40>cd" has tags at [0,7) and [9,16) and text "abcd". The
				// first word ends at 0 + 9 - 7 = 2, and the second starts at 2 and ends at 4.
				preWord.endPos = preWord.startPos + word.startPos
						- preWord.endPos;
				word.startPos = preWord.endPos;
				preWord = word;
			}
			preWord.endPos = timeTagInfo.lyrics.length();
			timeTagInfos.add(timeTagInfo);
		}
	}

	private LyricsDefine.OneWord createWordInfo(int pos, String startTimeTag,
			String endTimeTag, int matchStart, int matchEnd) {
		// Integer division on the two tag numbers a and b: start = (a+b)/(2*key1) and end = start
		// + (a-b)/(2*key2). With both keys 1, a=300 and b=100 give 200 to 300.
		Integer startTime = Integer.valueOf(startTimeTag);
		Integer endTime = Integer.valueOf(endTimeTag);
		LyricsDefine.OneWord wordInfo = null;

		Integer wordStartTime = (startTime + endTime) / (key1 * 2);
		Integer wordEndTime = wordStartTime + (startTime - endTime) / (key2 * 2);
		wordInfo = new LyricsDefine.OneWord();
		wordInfo.startPos = matchStart;
		wordInfo.endPos = matchEnd;
		wordInfo.pos = pos;
		wordInfo.startTime = wordStartTime;
		wordInfo.endTime = wordEndTime;

		return wordInfo;
	}

	/**
	 * Separate copies are needed because addTimeTagInfo rewrites positions and times in place. A
	 * list shared across several time tags would be converted twice.
	 */
	private List<LyricsDefine.OneWord> copyWords(List<LyricsDefine.OneWord> words) {
		List<LyricsDefine.OneWord> copy = new ArrayList<LyricsDefine.OneWord>();
		for (LyricsDefine.OneWord word : words) {
			LyricsDefine.OneWord wordCopy = new LyricsDefine.OneWord();
			wordCopy.startPos = word.startPos;
			wordCopy.endPos = word.endPos;
			wordCopy.pos = word.pos;
			wordCopy.startTime = word.startTime;
			wordCopy.endTime = word.endTime;
			copy.add(wordCopy);
		}
		return copy;
	}

	private void parserLine(String line) {
		if (line == null || line.length() < 6) {
			return;
		}

		// Group 1 greedily takes everything from the first "[d:" to the last digits before "]", so
		// a run such as [00:01.00][00:05.00] stays together. Group 2 is the text with outer
		// whitespace trimmed.
		Pattern timeLyricRe = Pattern
				.compile("(\\[\\d{1,2}:.*\\d{1,4}\\])\\s*(\\S+(?:\\s+\\S+)*)?\\s*");
		Matcher matcher = timeLyricRe.matcher(line);
		if (matcher.find()) {
			curLineTimeTag = matcher.group(1);
			curLineLyrics = matcher.group(2);
			if (curLineLyrics == null) {
				curLineLyrics = "";
			}

			timeLyricRe = Pattern
					.compile("<(-?\\d+),(-?\\d+)(?:,-?\\d+)?>");
			matcher = timeLyricRe.matcher(curLineLyrics);

			/* 分析逐字歌词 */
			List<LyricsDefine.OneWord> words = new ArrayList<LyricsDefine.OneWord>();
			// Offsets are in the text before tags are stripped; addTimeTagInfo converts them.
			while (matcher.find()) {
				words.add(createWordInfo(words.size(), matcher.group(1),
						matcher.group(2), matcher.start(0), matcher.end(0)));
			}

			curLineLyrics = curLineLyrics.replaceAll(
					"<-?\\d+,-?\\d+(,-?\\d+)?>", "");

			// Each [mm:ss] or [mm:ss.f] in the run adds one entry with the same text.
			timeLyricRe = Pattern
					.compile("\\[(\\d{1,2}):(\\d{1,2})(?:\\.(\\d{1,4}))?\\]");
			matcher = timeLyricRe.matcher(curLineTimeTag);

			/* 分析歌词 */
			while (matcher.find()) {
				Integer timeTag = timeStringToInt(matcher.group(1),
						matcher.group(2), matcher.group(3));

				addTimeTagInfo(timeTag, curLineLyrics, copyWords(words));
			}

		} else {
			/* 分析ID标签 */
			Pattern idTagRe = Pattern
					.compile("\\[(ver|ti|ar|al|by|kuwo):\\s*(\\S+(?:\\s+\\S+)*)\\s*\\]");
			matcher = idTagRe.matcher(line);

			if (matcher.find()) {

				// The value is parsed in base 8; value / 10 gives key1 and value % 10 gives key2,
				// e.g. octal 17 is 15, giving key1 1 and key2 5. A zero key would make
				// createWordInfo divide by zero, so isOK stops the parse instead.
				if (matcher.group(1).equals("kuwo")) {
					try {
						Integer kuwoTag = Integer.valueOf(matcher.group(2), 8);
						key1 = kuwoTag / 10;
						key2 = kuwoTag % 10;
						if (key1 == 0 || key2 == 0) {
							isOK = false;
						}
					} catch (NumberFormatException e) {
						isOK = false;
						e.printStackTrace();
					}
				} else {
				    lyrics.setIDTag(matcher.group(1), matcher.group(2));
				}
			}
		}
	}

	/**
	 * The fraction is of a second, in 1 to 4 digits. For example, [01:02.50] and [01:02.500] give
	 * 60000 + 2000 + 500 = 62500 ms.
	 */
	private int timeStringToInt(String minute, String second,
			String microSecond) {
		// A 4-digit fraction keeps only its first three digits (.1234 gives 123 ms), and minutes
		// and seconds are not range-checked.
		return Integer.parseInt(minute) * 60 * 1000
				+ Integer.parseInt(second) * 1000
				+ (microSecond != null ? Integer.parseInt((microSecond + "00").substring(0, 3)) : 0);
	}

	@Override
	public ILyrics parseLyrics(String lyricContent) {

		// Returns null only for empty input. Otherwise it returns an object even if no line
		// matched.
		if (TextUtils.isEmpty(lyricContent)) {
			return null;
		} else {
			lyrics = new VerbatimLyricsImpl();
			lyricsList = new ArrayList<String>();
			timeList = new ArrayList<Integer>();
			wordList = new ArrayList<List<LyricsDefine.OneWord>>();
			timeTagInfos = new LinkedList<TimeTagInfo>();
			curLineTimeTag = null;
			curLineLyrics = null;
			key1 = 1;
			key2 = 1;
			isOK = true;

			// Once isOK is false, later lines are skipped, but entries already collected are still
			// returned.
			for (String line : lyricContent.split("\\n")) {
				if (!isOK) {
					break;
				}
				parserLine(line);
			}

			// Sorting makes lines with several time tags, and lines out of order, play in time
			// order.
			Collections.sort(timeTagInfos);
			for (TimeTagInfo timeTagInfo : timeTagInfos) {
				timeList.add(timeTagInfo.time);
				lyricsList.add(timeTagInfo.lyrics);
				wordList.add(timeTagInfo.words);
			}

			lyrics.setLyricsInfoList(lyricsList, timeList, wordList);

			timeTagInfos = null;
			lyricsList = null;
			timeList = null;
			wordList = null;

			timeTagInfos = null;
			curLineTimeTag = null;
			curLineLyrics = null;

			return lyrics;
		}
	}
}
