/*
 * Holds one song's timed lyrics as three parallel lists (sentence text, sentence start time in ms,
 * per-word timing), plus ID tags and an offset, and answers which sentence is playing and how far
 * through it. setLyricsInfoList installs the lists and resets a playback cursor (hitSentence,
 * lastHitTime, nextHitTime). getNowPlayingExt advances that cursor, and getNowPlaying then reads
 * it to turn word timings into a line percentage. getClipLyrics builds a second instance through
 * createClipLyrics, which splits each sentence too wide for a given pixel width into several timed
 * lines and re-bases word times on each new line's start.
 */
package cn.zenrevik.mod.lyric;

import android.graphics.Paint;
import android.text.TextUtils;

import cn.zenrevik.base.util.ScreenUtility;
import cn.zenrevik.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class VerbatimLyricsImpl implements ILyrics {
	private String songName = null;
	private String album = null;
	private String artist = null;
	private String by = null;
	private long offset = 0L;
	private List<String> lyricsList = null;
	private List<Integer> timeList = null;
	private List<List<LyricsDefine.OneWord>> wordList = null;
	/**
	 * Cursor into timeList for the sentence last found playing. getNowPlayingExt moves it forward
	 * from here, or rescans from 0 when the play time goes backwards.
	 */
	private int hitSentence = 0;
	/**
	 * Start time of the current sentence, or Integer.MAX_VALUE when no lists are set.
	 */
	private Integer lastHitTime = Integer.MAX_VALUE;
	/**
	 * Start time of the sentence after the current one, or Integer.MAX_VALUE when there is none,
	 * so the last sentence never ends.
	 */
	private Integer nextHitTime = Integer.MAX_VALUE;
	/**
	 * False only on instances filled with data by createClipLyrics; getClipLyrics refuses to clip
	 * those again.
	 */
	private boolean isOriginalLyrics = true;

	/**
	 * Start time of sentence pos, or Integer.MAX_VALUE when pos is past either end, which leaves
	 * the last sentence open-ended.
	 */
	private Integer getNextHitTime(int pos) {
		if (0 <= pos && pos < timeList.size()) {
			return timeList.get(pos);
		} else {
			return Integer.MAX_VALUE;
		}
	}

	// 简易起见，断句方法不考虑同一单词断行情况
	public int breakLineLyrics(String lyis, int startIndex, int maxWidth,
			Paint paint) {
		// Result is how many characters from startIndex go on one line, or 0 when the rest already
		// fits, when not even one character fits, or when no break point is found.
		int result = 0;

		if (lyis == null || paint == null || startIndex >= lyis.length()) {
			return result;
		}
		if (startIndex < 0) {
			startIndex = 0;
		}
		lyis = lyis.substring(startIndex);

		// breakText counts how many leading characters fit in maxWidth pixels at this paint's text
		// size.
		int character = paint.breakText(lyis, true, maxWidth, null);

		// 如果没有超出视图宽度，继续返回0
		if (character >= lyis.length()) {
			return result;
		}
		// 如果视图宽度太窄
		if (character <= 0) {
			return result;
		}

		// Walks back from the last fitting character past characters StringUtils.isLetter accepts,
		// so the line ends just after another character. E.g. "hello world again" with 13 fitting:
		// index 12 is 'a' and index 11 is the space, so the result is 12 and the line is "hello
		// world ".
		--character;
		while (StringUtils.isLetter(lyis.charAt(character))) {
			// 整段都是字母，无法断句
			if (0 == character) {
				return result;
			}
			--character;
		}

		result = character + 1;

		return result;
	}

	/**
	 * One segment of a split sentence: the character range [startPos, endPos) within it, its text,
	 * and its share of the sentence's character count (not pixels).
	 */
	class BreakInfo {
		float measuredWidth;
		int startPos;
		int endPos;
		String text;
	}

	/**
	 * Splits a whole sentence by calling the single-line version repeatedly. It returns null when
	 * the sentence fits in one line, and callers treat null as keep-as-is. E.g. a 20-character
	 * sentence with steps 12 then 0 gives [0,12) at 0.6 and [12,20) at 0.4.
	 */
	public List<BreakInfo> breakLineLyrics(String lyis, int maxWidth,
			Paint paint) {

		List<BreakInfo> breakInfos = null;

		int startIndex = 0;
		while (true) {
			int step = breakLineLyrics(lyis, startIndex, maxWidth, paint);
			// 断句结束
			if (step == 0) {
				// A 0 step after at least one break means the remainder fits, so it becomes the
				// last segment. On the first pass there is nothing to add and the list is still
				// null.
				if (startIndex != 0) {
					BreakInfo breakInfo = new BreakInfo();
					breakInfo.text = lyis.substring(startIndex);
					breakInfo.measuredWidth = (float) (lyis.length() - startIndex)
							/ lyis.length();
					breakInfo.startPos = startIndex;
					breakInfo.endPos = lyis.length();
					breakInfos.add(breakInfo);
				}
				break;
			}
			if (breakInfos == null) {
				breakInfos = new ArrayList<BreakInfo>();
			}
			BreakInfo breakInfo = new BreakInfo();
			breakInfo.measuredWidth = (float) step / lyis.length();
			int preIndex = startIndex;
			startIndex += step;
			breakInfo.startPos = preIndex;
			breakInfo.endPos = startIndex;
			if (startIndex == lyis.length()) {
				breakInfo.text = lyis.substring(preIndex);
				breakInfos.add(breakInfo);
				break;
			} else {
				breakInfo.text = lyis.substring(preIndex, startIndex);
				breakInfos.add(breakInfo);
			}
		}

		return breakInfos;
	}

	// 根据播放窗口大小生成裁切后的歌词
	public boolean createClipLyrics(VerbatimLyricsImpl fullVerbatimLyrics,
			int width) {
		// Always reports true once the source is non-null. When the source has no lists, this
		// instance is cleared and stays marked original.
		boolean result = true;

		if (fullVerbatimLyrics == null) {
			return false;
		}
		songName = fullVerbatimLyrics.getSongName();
		album = fullVerbatimLyrics.getAlbum();
		artist = fullVerbatimLyrics.getArtist();
		by = fullVerbatimLyrics.getBy();
		offset = fullVerbatimLyrics.getOffset();

		List<String> fullLyrics = fullVerbatimLyrics.getAllSentences();
		List<Integer> fullTimeTags = fullVerbatimLyrics.getSenStartTime();
		List<List<LyricsDefine.OneWord>> fullWordTimesTag = fullVerbatimLyrics
				.getSenWordTime();

		if (fullLyrics == null || fullTimeTags == null
				|| fullWordTimesTag == null) {
			setLyricsInfoList(null, null, null);
			isOriginalLyrics = true;
			return result;
		}

		List<String> lyrics = new ArrayList<String>();
		List<Integer> timeTags = new ArrayList<Integer>();
		List<List<LyricsDefine.OneWord>> wordTimesTags = new ArrayList<List<LyricsDefine.OneWord>>();

		// Measures with text 2 px larger than sp2px(LyricsMgrImpl.textSize), so lines break a
		// little earlier than that size alone would need.
		Paint paint = new Paint();
		paint.setTextSize(ScreenUtility
				.sp2px(LyricsMgrImpl.textSize) + 2);

		LyricsDefine.OneWord lastWord = null;
		for (int i = 0; i < fullLyrics.size(); i++) {
			String lyric = fullLyrics.get(i);

			List<BreakInfo> breakInfos = breakLineLyrics(lyric, width, paint);

			// 该句歌词无需断句，录入原始歌词、时间和逐字时间。
			if (breakInfos == null) {
				lyrics.add(lyric);
				timeTags.add(fullTimeTags.get(i));
				wordTimesTags.add(fullWordTimesTag.get(i));
				continue;
			}

			// Each segment takes the words whose endPos lies within its endPos. The first word
			// reaching past it starts the next segment, whose start time is the sentence start
			// plus that word's startTime. Word pos and times are re-based on the segment, so
			// getNowPlaying measures from the segment start.
			Integer fullTimeTag = fullTimeTags.get(i);
			List<LyricsDefine.OneWord> words = fullWordTimesTag.get(i);
			Integer nextTime = fullTimeTag;
			int wStartPos = 0;
			int preEndPos = 0;

			for (BreakInfo breakInfo : breakInfos) {

				List<LyricsDefine.OneWord> breakWords = new ArrayList<LyricsDefine.OneWord>();

				for (int j = wStartPos; j < words.size(); j++) {
					LyricsDefine.OneWord word = words.get(j);
					// Recorded before the range check, so after a break it holds the first word of
					// the next segment.
					lastWord = word;
					if (breakInfo.endPos < word.endPos) {
						wStartPos = j;
						break;
					}
					LyricsDefine.OneWord breakWord = new LyricsDefine.OneWord();
					breakWord.startPos = word.startPos;
					breakWord.endPos = word.endPos;
					breakWord.pos = word.pos - wStartPos;
					breakWord.startTime = word.startTime - preEndPos;
					breakWord.endTime = word.endTime - preEndPos;
					breakWords.add(breakWord);
				}
				lyrics.add(breakInfo.text);
				timeTags.add(nextTime);
				wordTimesTags.add(breakWords);
				// E.g. a sentence at 10000 ms, words ending at chars 3, 6, 9, 12 with startTimes
				// 0, 400, 900, 1300, and segments ending at 6 and 12. The word ending at 9 stops
				// the first segment, so the second starts at 10900 and its words get pos 0, 1 and
				// startTimes 0, 400.
				if (lastWord != null) {
					nextTime = fullTimeTag + lastWord.startTime;
					preEndPos = lastWord.startTime;
				}
			}
		}

		// Replaces any earlier content and resets the cursor.
		setLyricsInfoList(lyrics, timeTags, wordTimesTags);
		isOriginalLyrics = false;
		return result;
	}

	@Override
	public String getAlbum() {
		return album;
	}

	@Override
	public List<String> getAllSentences() {
		return lyricsList;
	}

	@Override
	public String getArtist() {
		return artist;
	}

	@Override
	public String getBy() {
		return by;
	}

	/**
	 * Clips only original lyrics that hold data, and returns a fresh instance; this one is only
	 * read.
	 */
	@Override
	public ILyrics getClipLyrics(int width) {
		VerbatimLyricsImpl clipVerbatimLyrics = null;

		if (lyricsList == null || timeList == null || (!isOriginalLyrics)) {
			return null;
		}
		clipVerbatimLyrics = new VerbatimLyricsImpl();
		if (!clipVerbatimLyrics.createClipLyrics(this, width)) {
			clipVerbatimLyrics = null;
		}
		return clipVerbatimLyrics;
	}

	/**
	 * Refines the line percentage from getNowPlayingExt using word timings, relative to the
	 * lastHitTime that call just set. The first word not yet begun gives pos/size, a zero-length
	 * word counts as done, and a word in progress adds its elapsed fraction. E.g. 4 words, elapsed
	 * 750 in a word at pos 1 running 500 to 1000: (100 + 100*250/500)/4 + 0.5 gives 38.
	 */
	@Override
	public boolean getNowPlaying(long nowPlayTime, LyricsDefine.LyricsPlayInfo playInfo) {
		if (!getNowPlayingExt(nowPlayTime, playInfo)) {
			return false;
		}
		// Lines beyond the word list keep the line-level percentage.
		if (playInfo.lineIndex < wordList.size()) {
			long sumPlayTime = nowPlayTime - offset - lastHitTime;
			List<LyricsDefine.OneWord> words = wordList.get(playInfo.lineIndex);
			for (LyricsDefine.OneWord word : words) {
				if (sumPlayTime < word.startTime) {
					playInfo.percentage = (int) (100F * word.pos / words.size() + 0.5F);
					return true;
				}
				if (sumPlayTime > word.endTime) {
					continue;
				}
				if (word.endTime - word.startTime == 0) {
					playInfo.percentage = (int) (100F * (word.pos + 1)
							/ words.size() + 0.5F);
					return true;
				}
				playInfo.percentage = (int) ((word.pos * 100F + 100F
						* (sumPlayTime - word.startTime)
						/ (word.endTime - word.startTime)) / words.size() + 0.5F);
				return true;
			}
			// Elapsed time is past every word, or the line has none, so the line counts as
			// complete.
			playInfo.percentage = 100;
		}
		return true;
	}

	public boolean getNowPlayingExt(long nowPlayTime, LyricsDefine.LyricsPlayInfo playInfo) {
		boolean result = true;

		long sumPlayTime = nowPlayTime - offset;
		if (playInfo == null) {
			result = false;
		} else if (sumPlayTime < 0L) {
			playInfo.lineIndex = 0;
			playInfo.percentage = 0;
			result = false;
		} else {
			if (sumPlayTime >= lastHitTime) {
				if (sumPlayTime < nextHitTime) {
					playInfo.lineIndex = hitSentence;
					// Two sentences with the same start time: no division, and the line counts as
					// finished.
					if (nextHitTime - lastHitTime == 0) {
						playInfo.percentage = 100;
					} else {
						playInfo.percentage = (int) (100F
								* (sumPlayTime - lastHitTime) / (nextHitTime - lastHitTime) + 0.5F);
					}
					return true;
				}
				++hitSentence;
			} else if (hitSentence == 0) {
				playInfo.lineIndex = 0;
				playInfo.percentage = 0;
				return false;
			} else {
				hitSentence = 0;
			}
			// Each pass loads the candidate's time into nextHitTime, so on a hit it already holds
			// the time of the sentence after the one reported.
			for (; hitSentence < timeList.size(); hitSentence++) {
				nextHitTime = timeList.get(hitSentence);
				if (sumPlayTime < nextHitTime) {
					if (hitSentence == 0) {
						lastHitTime = nextHitTime;
						nextHitTime = getNextHitTime(hitSentence + 1);
						playInfo.lineIndex = hitSentence;
						playInfo.percentage = 100;
						return false;
					}
					playInfo.lineIndex = --hitSentence;
					lastHitTime = timeList.get(hitSentence);
					
					if (nextHitTime - lastHitTime == 0) {
						playInfo.percentage = 100;
					} else {
						playInfo.percentage = (int) (100F
								* (sumPlayTime - lastHitTime) / (nextHitTime - lastHitTime) + 0.5F);
					}
					return true;
				}
			}

			// Time is at or after the last sentence. It plays with nextHitTime at
			// Integer.MAX_VALUE, so its percentage grows only by a tiny fraction.
			hitSentence = timeList.size() - 1;
			playInfo.lineIndex = hitSentence;
			lastHitTime = timeList.get(hitSentence);
			nextHitTime = getNextHitTime(hitSentence + 1);
			if (nextHitTime - lastHitTime == 0) {
				playInfo.percentage = 100;
			} else {
				playInfo.percentage = (int) (100F * (sumPlayTime - lastHitTime)
						/ (nextHitTime - lastHitTime) + 0.5F);
			}
		}
		return result;
	}

	@Override
	public long getOffset() {
		return offset;
	}

	@Override
	public List<Integer> getSenStartTime() {
		return timeList;
	}

	@Override
	public List<List<LyricsDefine.OneWord>> getSenWordTime() {
		return wordList;
	}

	@Override
	public String getSongName() {
		return songName;
	}

	@Override
	public LyricsDefine.LyricsType getType() {
		return LyricsDefine.LyricsType.LRCX;
	}

	@Override
	public boolean isOriginal() {
		return isOriginalLyrics;
	}

	/**
	 * Applies an ID tag by name (ti, al, ar, by, offset). Empty tags or values and unknown names
	 * are ignored, and an unparsable offset becomes 0.
	 */
	void setIDTag(String tag, String value) {
		if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(value)) {
			return;
		}

		if (tag.equals("ti")) {
			songName = value;
		} else if (tag.equals("al")) {
			album = value;
		} else if (tag.equals("ar")) {
			artist = value;
		} else if (tag.equals("by")) {
			by = value;
		} else if (tag.equals("offset")) {
			try {
				offset = Long.valueOf(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				offset = 0L;
			}
		}
	}

	/**
	 * Stores the given lists themselves, not copies, and resets the cursor to sentence 0; any null
	 * list clears all three.
	 */
	public void setLyricsInfoList(List<String> lyricsList,
			List<Integer> timeList, List<List<LyricsDefine.OneWord>> wordList) {
		hitSentence = 0;

		if (lyricsList == null || timeList == null || wordList == null) {
			this.lyricsList = null;
			this.timeList = null;
			this.wordList = null;
			lastHitTime = Integer.MAX_VALUE;
			nextHitTime = Integer.MAX_VALUE;
			return;
		}

		this.lyricsList = lyricsList;
		this.timeList = timeList;
		this.wordList = wordList;
		if (timeList.isEmpty()) {
			lastHitTime = Integer.MAX_VALUE;
			nextHitTime = Integer.MAX_VALUE;
		} else {
			lastHitTime = timeList.get(hitSentence);
			nextHitTime = getNextHitTime(hitSentence + 1);
		}
	}

	/**
	 * getNowPlayingExt subtracts this value from every play time it is given.
	 */
	@Override
	public void setOffset(long offset) {
		this.offset = offset;
	}
}
