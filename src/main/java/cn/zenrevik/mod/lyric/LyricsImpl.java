/*
 * Holds one song's LRC lyrics: tag metadata from setIDTag, plus lines and their start times from
 * setLyricsInfoList, and answers which line is playing at a given position. getClipLyrics builds a
 * second instance in which long lines are split to fit a pixel width. Each split piece gets a
 * start time spread over its line's time span by its share of the characters. getNowPlaying keeps
 * a cursor between calls (hitSentence with its lastHitTime/nextHitTime window) so that steadily
 * advancing positions resolve without a scan, and setLyricsInfoList resets that cursor.
 */
package cn.zenrevik.mod.lyric;

import android.graphics.Paint;
import android.text.TextUtils;

import cn.zenrevik.base.util.ScreenUtility;
import cn.zenrevik.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LyricsImpl implements ILyrics {
	private String songName = null;
	private String album = null;
	private String artist = null;
	private String by = null;
	private long offset = 0;
	private List<String> lyricsList = null;
	private List<Integer> timeList = null;
	/**
	 * Cursor for getNowPlaying: the current line index and the start times around it;
	 * Integer.MAX_VALUE means there is no window yet.
	 */
	private int hitSentence = 0;
	private Integer lastHitTime = Integer.MAX_VALUE;
	private Integer nextHitTime = Integer.MAX_VALUE;
	private boolean isOriginalLyrics = true;

	/**
	 * Past the last line this returns Integer.MAX_VALUE, so the last line's window has no end.
	 */
	private Integer getNextHitTime(int sentence) {
		if (sentence >= 0 && sentence < timeList.size()) {
			return timeList.get(sentence);
		}
		return Integer.MAX_VALUE;
	}

	// Returns the length of the next line piece ending after a non-letter,
	// or 0 when the rest fits or no such break point exists
	public int breakLineLyrics(String lyrics, int start, int lineWidth,
			Paint paint) {
		if (lyrics != null && paint != null && (start < lyrics.length())) {
			if (start < 0) {
				start = 0;
			}
			final String subLyricsString = lyrics.substring(start);
			// breakText counts how many characters from start fit within lineWidth pixels.
			int count = paint.breakText(subLyricsString, true, lineWidth, null);
			// A count equal to the length means the rest fits, and 0 means nothing fits; neither
			// case makes a break.
			if (count < subLyricsString.length() && count > 0) {
				// Walks back from the fit limit to the nearest non-letter and cuts just after it,
				// so runs of letters stay whole; if only letters come before the limit, the loop
				// ends and 0 is returned.
				do {
					--count;
					if (!StringUtils.isLetter(subLyricsString.charAt(count))) {
						return count + 1;
					}
				} while (count > 0);
			}
		}
		return 0;
	}

	/**
	 * measuredWidth is the piece's share of the whole line's characters (0 to 1), not a pixel
	 * width.
	 */
	class BreakInfo {
		String text;
		float measuredWidth;
	}

	/**
	 * Returns null when the line needs no break, so callers keep the line whole; otherwise it
	 * returns the pieces in order.
	 */
	public List<BreakInfo> breakLineLyrics(String lyrics, int width,
			Paint lyricsPaint) {
		int len = 0;
		int pos = 0;
		List<BreakInfo> list = null;
		do {
			len = breakLineLyrics(lyrics, pos, width, lyricsPaint);
			if (len == 0) {
				// A zero after earlier breaks means the remainder fits or has no break point, so
				// it becomes the last piece; e.g. a 10-char line split 4 + 6 gives shares 0.4 and
				// 0.6.
				if (pos != 0) {
					BreakInfo bi = new BreakInfo();
					bi.text = lyrics.substring(pos);
					bi.measuredWidth = (lyrics.length() - pos) * 1.0f
							/ lyrics.length();
					list.add(bi);
				}
				break;
			}
			if (list == null) {
				list = new ArrayList<BreakInfo>();
			}
			BreakInfo bi = new BreakInfo();
			bi.measuredWidth = len * 1.0f / lyrics.length();
			pos += len;
			if (pos == lyrics.length()) {
				bi.text = lyrics.substring(pos - len);
				list.add(bi);
				break;
			}
			bi.text = lyrics.substring(pos - len, pos);
			list.add(bi);
		} while (pos != 0);
		return list;
	}

	/**
	 * Copies the metadata and rebuilds the lines so each fits lineWidth, measured with the
	 * configured text size plus 2 px; it returns false only for a null source.
	 */
	public boolean createClipLyrics(LyricsImpl lyrics, int lineWidth) {
		boolean ret = false;
		if (lyrics == null) {
			return false;
		}

		songName = lyrics.getSongName();
		album = lyrics.getAlbum();
		artist = lyrics.getArtist();
		by = lyrics.getBy();
		offset = lyrics.getOffset();
		List<String> all = lyrics.getAllSentences();
		List<Integer> ts = lyrics.getSenStartTime();
		if (all == null || ts == null) {
			setLyricsInfoList(null, null);
			ret = true;
			isOriginalLyrics = true;
		} else {
			List<String> clipList = new ArrayList<String>();
			List<Integer> clipTimeList = new ArrayList<Integer>();
			Paint lyricsPaint = new Paint();
			lyricsPaint.setTextSize(ScreenUtility.sp2px(LyricsMgrImpl
					.textSize) + 2);
			for (int i = 0; i < all.size(); ++i) {
				String sentence = all.get(i);
				List<BreakInfo> breakRes = this.breakLineLyrics(sentence,
						lineWidth, lyricsPaint);
				// The line fits, so it keeps its own start time.
				if (breakRes == null) {
					clipList.add(sentence);
					clipTimeList.add(ts.get(i));
					continue;
				}

				Integer startTs = ts.get(i);
				Integer endTs;
				// A piece's time span ends where the next line starts, and the last line is given
				// 60 s.
				if (i + 1 < ts.size()) {
					endTs = ts.get(i + 1);
				} else {
					endTs = (int) (startTs + 60000L);
				}

				final long span = (long) endTs - startTs;
				// Start times advance by each piece's character share; e.g. start 1000, end 5000,
				// pieces 0.4 and 0.6 give starts 1000 and 2600.
				for (BreakInfo bi : breakRes) {
					clipList.add(bi.text);
					clipTimeList.add(startTs);
					startTs = (int) (startTs + span * bi.measuredWidth);
				}
			}

			this.setLyricsInfoList(clipList, clipTimeList);
			isOriginalLyrics = false;
			ret = true;
		}
		return ret;
	}

	@Override
	public String getAlbum() {
		return album;
	}

	@Override
	public List<String> getAllSentences() {
		return this.lyricsList;
	}

	@Override
	public String getArtist() {
		return artist;
	}

	@Override
	public String getBy() {
		return by;
	}

	@Override
	public ILyrics getClipLyrics(int width) {
		LyricsImpl lyrics = null;
		// Only original lyrics are clipped, so calling this on a clipped copy returns null.
		if (lyricsList != null && timeList != null && isOriginalLyrics) {
			lyrics = new LyricsImpl();
			if (!lyrics.createClipLyrics(this, width)) {
				lyrics = null;
			}
		}
		return lyrics;
	}

	@Override
	public long getOffset() {
		return this.offset;
	}

	@Override
	public List<Integer> getSenStartTime() {
		return this.timeList;
	}

	@Override
	public List<List<LyricsDefine.OneWord>> getSenWordTime() {
		return null;
	}

	@Override
	public String getSongName() {
		return songName;
	}

	@Override
	public boolean getNowPlaying(long currentPos, LyricsDefine.LyricsPlayInfo info) {
		if (info == null) {
			return false;
		}
		// The tag offset shifts the position; e.g. position 3000 with offset 500 is matched as
		// 2500.
		currentPos -= offset;
		if (currentPos < 0) {
			info.lineIndex = 0;
			info.percentage = 0;
			return false;
		}
		// Fast path inside the cached window; e.g. window 1000–5000 at 2000 gives 25.5 rounded
		// down to 25 percent.
		if (currentPos >= lastHitTime && currentPos < nextHitTime) {
			info.lineIndex = hitSentence;
			if (nextHitTime - lastHitTime == 0) {
				info.percentage = 100;
			} else {
				info.percentage = (int) ((currentPos - lastHitTime) * 100.f
						/ (nextHitTime - lastHitTime) + 0.5f);
			}
			return true;
		}

		if (currentPos >= lastHitTime) {
			++hitSentence;
		} else if (hitSentence == 0) {
			info.lineIndex = 0;
			info.percentage = 0;
			return false;
		} else {
			hitSentence = 0;
		}

		// The first start time greater than the position marks the next line, so the line before
		// it is current.
		for (int i = hitSentence; i < timeList.size(); ++i) {
			Integer key = timeList.get(i);
			nextHitTime = key;
			if (currentPos < key) {
				if (i == 0) {
					lastHitTime = nextHitTime;
					nextHitTime = getNextHitTime(i + 1);
					info.lineIndex = hitSentence;
					info.percentage = 0;
					return false;
				} else {
					hitSentence = i - 1;
					lastHitTime = timeList.get(hitSentence);
					info.lineIndex = hitSentence;
					if (nextHitTime - lastHitTime == 0) {
						info.percentage = 100;
					} else {
						info.percentage = (int) ((currentPos - lastHitTime) * 100.f
								/ (nextHitTime - lastHitTime) + 0.5f);
					}
					return true;
				}
			}
		}

		// Past every start time: the last line is current and its window end is Integer.MAX_VALUE.
		hitSentence = timeList.size() - 1;
		lastHitTime = timeList.get(hitSentence);
		nextHitTime = getNextHitTime(hitSentence + 1);
		info.lineIndex = hitSentence;
		if (nextHitTime - lastHitTime == 0) {
			info.percentage = 100;
		} else {
			info.percentage = (int) ((currentPos - lastHitTime) * 100.f
					/ (nextHitTime - lastHitTime) + 0.5f);
		}
		return true;
	}

	@Override
	public LyricsDefine.LyricsType getType() {
		return LyricsDefine.LyricsType.LRC;
	}

	/**
	 * Unknown tags and empty tags or values are ignored; a non-numeric offset resets the offset to
	 * 0.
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
				offset = 0;
			}
		}
	}

	public void setLyricsInfoList(List<String> list, List<Integer> pos) {
		hitSentence = 0;
		if (list == null || pos == null) {
			lyricsList = null;
			timeList = null;
			lastHitTime = Integer.MAX_VALUE;
			nextHitTime = Integer.MAX_VALUE;
		} else {
			lyricsList = list;
			timeList = pos;
			if (timeList.isEmpty()) {
				lastHitTime = Integer.MAX_VALUE;
				nextHitTime = Integer.MAX_VALUE;
			} else {
				lastHitTime = timeList.get(hitSentence);
				nextHitTime = getNextHitTime(hitSentence + 1);
			}
		}
	}

	@Override
	public void setOffset(long newOffset) {
		offset = newOffset;
	}

	@Override
	public boolean isOriginal() {
		return isOriginalLyrics;
	}
}
