/*
 * Shows synced lyrics in a view. The current line sits near the vertical centre in the highlight
 * colour, and other lines are stacked above and below it. When the line changes, the text scrolls
 * up over several frames. Unless the view is in line-lyric mode, the current line is split into a
 * played part and an unplayed part by percentage. A KwTimer ticks UpdateView every 50 ms, and it
 * invalidates only when the search status, line, scroll or percentage changed; onDraw then
 * recomputes the layout from the playback position. Vertical drags map the finger offset to a time
 * through the sentence start times, draw a guide line with that time, and seek on release. init
 * registers the observers and starts the timer through resume; release undoes the registrations.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.ResourceUtils;
import cn.zenrevik.base.util.ScreenUtility;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ILyricsObserver;
import cn.zenrevik.core.observers.IMainLayoutObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.lyric.ILyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.List;

public class DrawLyricView extends View implements View.OnTouchListener, KwTimer.Listener, ILyricsObserver {

	final static String Tag = "DrawLyricView";

	final int Lyric_Status_None = 0;
	final int Lyric_Status_Search = 1;
	final int Lyric_Status_Ready = 2;

	private Paint lyricPaint;
	private int lineHeight;
	/**
	 * Extra upward shift of the line stack, from 0 to lineHeight. It resets to 0 when the line
	 * changes and grows by SCROLL_INCREMENT per frame; at lineHeight the current line rests in
	 * place.
	 */
	private int scrollOffset;
	final int SCROLL_INCREMENT = 4;
	/**
	 * Line index the layout is anchored on. It is updated in onDraw and resume, and is -1 until a
	 * line is known.
	 */
	private int prePlayPos = -1;
	private int curPlayPos;

	private float draglength;

	private boolean bDragLyric = false;

	private float dragStartY;

	private int dragStartTime;

	private int dragStartPos;

	private int dragCurTime;

	private Paint dragPaint;

	private OnClickListener onClickListener;

	KwTimer timer;
	final int TIME_INTER = 50;
	int ntimeFloat = -1;

	private boolean bRunning = false;

	private int textColor = SkinMgr.getIntance().getColor(R.color.text_color);
	private int curTextColor = SkinMgr.getIntance().getColor(R.color.text_color_highlight);	
	private int lyric_change1 = SkinMgr.getIntance().getColor(R.color.lyric_change1);
	private int lyric_change2 = SkinMgr.getIntance().getColor(R.color.lyric_change2);
	private int nCurTab = -1;
	boolean bLineLyric = false;

	boolean bMustLineLyric = false;// 内存很小的设备上浮动歌词显示为普通歌词.

	/**
	 * Baseline reference in pixels; onDraw sets it to height/2 + lineHeight before the drag line
	 * uses it.
	 */
	int startpos;

	LyricsDefine.LyricsSearchStatus lyricstatus = LyricsDefine.LyricsSearchStatus.INITIALIZATION;

	/**
	 * Top of the first line when the drag began, or -1 when no drag offset is pending. It also
	 * stops the first frame after a drag from restarting the scroll animation.
	 */
	private float startDragTopY = -1;
	/**
	 * One shared result object that every getNowPlaying call overwrites, so read its fields right
	 * after the call that filled it.
	 */
	LyricsDefine.LyricsPlayInfo lyricInfo = new LyricsDefine.LyricsPlayInfo();

	Rect dirtyRc = new Rect();

	private Rect rcDrawLine = new Rect();

	Rect rcText = new Rect();

	boolean bfullMode = false; // 是否是全屏显示,否则只显示3行.

	int curPercentage; // 当前行的播放百分比.

	long timerTicks = 0;

	public DrawLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DrawLyricView(Context context) {
		super(context);
		init();
	}

	private boolean Draging(float ev_y) {
		if (!bDragLyric) {
			if (Math.abs(ev_y - dragStartY) < 6)
				return false;
			dragStartY = ev_y;
			startDragTopY = (-prePlayPos * lineHeight - scrollOffset + startpos);
			dragStartPos = prePlayPos;
			dragStartTime = ModMgr.getPlayControl().getCurrentPos();

			bDragLyric = true;
		}
		draglength = ev_y - dragStartY;
		// The cast applies to draglength before the division. Both results keep the sign of the
		// drag, so -100 gives -2 lines and -20 px.
		int offsetlines = (int) draglength / lineHeight;

		int offsetpixels = ((int) draglength) % lineHeight;

		ILyrics lrc = ModMgr.getLyricsMgr().getExtLyrics();
		if (lrc == null) {
			return false;
		}
		lrc.getNowPlaying(ModMgr.getPlayControl().getCurrentPos(), lyricInfo);
		List<Integer> plTimes = lrc.getSenStartTime();

		// A finger moving down (positive length) moves to earlier sentences, so the offset is
		// subtracted.
		int offsetval = dragStartPos - offsetlines;
		// Dragged past either end: the time clamps to 0 or to the track duration.
		if (offsetval < 0) {
			dragCurTime = 0;
			invalidate();
			return true;
		}

		if (offsetval > plTimes.size() - 1) {
			dragCurTime = ModMgr.getPlayControl().getDuration();
			invalidate();
			return true;
		}

		double dval = Math.abs(offsetpixels * 1.0 / lineHeight);
		if (draglength > 0) {
			if (dragStartPos < 0) {
				dragCurTime = 0;
			} else if (offsetlines == 0) {
				// Less than one line down: interpolate back from the start time toward the start
				// of the drag's own sentence.
				dragCurTime = dragStartTime - (int) ((dragStartTime - plTimes.get(dragStartPos).intValue()) * dval);
			} else {
				int nPos = 0;
				if (offsetval >= plTimes.size() - 1) {
					nPos = ModMgr.getPlayControl().getDuration();
				} else {
					nPos = plTimes.get(offsetval + 1);
				}
				dragCurTime = (int) (nPos - (nPos - plTimes.get(offsetval)
						.intValue())
						* dval);
			}

		} else {

			// Dragging up from the last sentence: interpolate toward the end of the track, or jump
			// to the duration after a full line.
			if (dragStartPos >= plTimes.size() - 1) {
				IPlayControl playController = ModMgr.getPlayControl();
				if (playController != null) {
					if (offsetlines == 0) {
						dragCurTime = dragStartTime
								+ (int) ((playController.getDuration() - dragStartTime) * dval);
					} else {
						dragCurTime = playController.getDuration();
					}
				}
			} else {
				if (offsetlines == 0) {
					dragCurTime = (int) ((plTimes.get(dragStartPos + 1).intValue() - dragStartTime) * dval)
							+ dragStartTime;
				} else {
				int nPos = 0;
				// The last sentence has no next start time, so the duration closes its span.
				if (offsetval == plTimes.size() - 1) {
					nPos = ModMgr.getPlayControl().getDuration();
				} else {
					nPos = plTimes.get(offsetval + 1);
				}

				double dvalue = (nPos - plTimes.get(offsetval).intValue())
						* dval;
				dragCurTime = (int) (plTimes.get(offsetval).intValue() + dvalue);
				}
			}

		}

		invalidate();
		return true;
	}

	/**
	 * The guide sits half a line above startpos. The time is shown as mm:ss at both ends; for
	 * example, 125000 ms gives 125/60 = 2 minutes and 125%60 = 5 seconds, so 02:05.
	 */
	private void DrawDragLine(Canvas canvas) {
		if (bDragLyric) {
			int linewidth = super.getWidth();
			dragPaint.setTextAlign(Paint.Align.LEFT);
			int ndrawPos = startpos - lineHeight / 2;
			dragPaint.setAlpha(150);
			canvas.drawLine(0, ndrawPos, linewidth - 0, ndrawPos, dragPaint);
			int nSecond = dragCurTime / 1000;
			int nMinute = dragCurTime / 60000;
			nSecond = nSecond % 60;
			dragPaint.setAlpha(255);
			canvas.drawText(String.format("%02d:%02d", nMinute, nSecond), 0,
					ndrawPos - 5, dragPaint);

			dragPaint.setTextAlign(Paint.Align.RIGHT);

			canvas.drawText(String.format("%02d:%02d", nMinute, nSecond),
					linewidth - 0, ndrawPos - 5, dragPaint);
		}
	}

	private Rect getDirtyRc() {
		Rect rcDirty = null;
		int rcwidth = super.getWidth();
		int rcheight = super.getHeight();
		startpos = super.getHeight() / 2;
		ILyrics lrc = ModMgr.getLyricsMgr().getExtLyrics();
		if (lrc != null) {
			int pos = ModMgr.getPlayControl().getCurrentPos();
			if (lrc.getNowPlaying(pos, lyricInfo)) {
				int lines = lyricInfo.lineIndex;
				List<String> lysdata = lrc.getAllSentences();
				int halfs = startpos / lineHeight + 1;
				int downs = (rcheight - startpos) / lineHeight + 3;

				int nMaxLine = lysdata.size();
				int start = 0;
				int end = nMaxLine;
				if (prePlayPos != lines) {
					start = Math.max(0, prePlayPos - halfs + 1);
					end = Math.min(nMaxLine, prePlayPos + downs);

					int start2 = Math.max(0, lines - halfs + 1);
					int end2 = Math.min(nMaxLine, lines + downs);

					start = Math.min(start, start2);
					end = Math.min(end, end2);

				} else {
					start = Math.max(0, lines - halfs + 1);
					end = Math.min(nMaxLine, lines + downs);
				}
				int nStringWidth = 0;
				int nLineNum = -1;
				for (String stLyrics : lysdata) {
					nLineNum++;
					if (nLineNum < start)
						continue;

					if (nLineNum > end)
						break;

					nStringWidth = (int) Math.max(lyricPaint.measureText(stLyrics),
									nStringWidth) + 1;

				}

				dirtyRc.set((rcwidth - nStringWidth) / 2, 0,
						(rcwidth + nStringWidth) / 2, rcheight);
				rcDirty = dirtyRc;
			}

		}
		return rcDirty;
	}

	private void init() {
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LYRICS,
				this);
		MessageManager.getInstance().attachMessage(
				MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
		timer = new KwTimer(this);
		lyricPaint = new Paint();
		lyricPaint.setAntiAlias(true);

		lyricPaint.setColor(textColor);
		lyricPaint.setStrokeWidth(1);
		lyricPaint.setTextAlign(Paint.Align.CENTER);
		// The size comes from the dimension converted to dip, with 18 as a fallback when the
		// lookup fails or gives zero. The line height is the pixel size of twice that text size.
		int textsize = 18;
		try {
			float _textsize = ResourceUtils.getDimension(MainActivity.getInstance(), R.dimen.lyric_textSize);
			textsize = ScreenUtility.px2dip(_textsize);

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (textsize <= 0) {
			textsize = 18;
		}
		lineHeight = ScreenUtility.sp2px(textsize * 2);

		if (lineHeight <= 0) {
			lineHeight = textsize * 2;
		}
		// Keeping the offset at lineHeight from the start means the first frame shows no scroll
		// animation.
		scrollOffset = lineHeight;// 滚动偏移为lineHeight正好完整显示一句;
		ModMgr.getLyricsMgr().setTextSize(textsize);
		lyricPaint.setTextSize(ScreenUtility.sp2px(textsize));

		dragPaint = new Paint();
		dragPaint.setAntiAlias(true);
		dragPaint.setColor(Color.WHITE);
		dragPaint.setStrokeWidth(1);
		dragPaint.setTextAlign(Paint.Align.LEFT);
		float ft = ResourceUtils.getDimension(
				MainActivity.getInstance(), R.dimen.x30);
		if (ft > 0) {
			dragPaint.setTextSize(ft);
		} else {
			dragPaint.setTextSize(ScreenUtility.sp2px(10));
		}

		setOnTouchListener(this);
		lyricstatus = ModMgr.getLyricsMgr().getLyricsSearchStatus();

		resume();
	}

	/**
	 * Runs on each timer tick. It does nothing while paused or dragging. A change in search status
	 * triggers one redraw. After that it redraws only when the line changed, the scroll is still
	 * moving, or the percentage changed in split-colour mode.
	 */
	public void UpdateView() {
		if (!bRunning)
			return;

		if (bDragLyric)
			return;

		if (lyricstatus != ModMgr.getLyricsMgr().getLyricsSearchStatus()) {
			lyricstatus = ModMgr.getLyricsMgr().getLyricsSearchStatus();
			invalidate();
			return;
		}

		if (lyricstatus != LyricsDefine.LyricsSearchStatus.SUCCESS)
			return;

		ILyrics lrc = ModMgr.getLyricsMgr().getExtLyrics();
		if (lrc == null)
			return;
		int pos = ModMgr.getPlayControl().getCurrentPos();
		if (!lrc.getNowPlaying(pos, lyricInfo))
			return;

		int rightLine = lyricInfo.lineIndex;
		if (rightLine == curPlayPos
				&& scrollOffset == lineHeight
				&& (bLineLyric || lyricInfo.percentage == curPercentage))
			return;

		curPercentage = lyricInfo.percentage;
		curPlayPos = rightLine;

		invalidate();
	}

	public boolean isDragging() {
		return bDragLyric;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = super.getWidth();
		int height = super.getHeight();

		int uper = 0;

		int downer = height;
		// With uper 0 this is height/2 + lineHeight. At rest the current line's baseline lands at
		// height/2, since its top is startpos - scrollOffset.
		startpos = (uper + downer - uper) / 2 + uper + lineHeight;
		lyricPaint.setColor(textColor);
		lyricPaint.setAlpha(255);

		LyricsDefine.LyricsSearchStatus status = ModMgr.getLyricsMgr()
				.getLyricsSearchStatus();

		if (ModMgr.getPlayControl().getNowPlayingMusic() == null) {
			status = LyricsDefine.LyricsSearchStatus.INITIALIZATION;
		}

		if (status == LyricsDefine.LyricsSearchStatus.SEARCHING) {
			canvas.drawText("正在搜索歌词...", width / 2, startpos
					- lyricPaint.getTextSize(), lyricPaint);
			return;
		}

		if (status == LyricsDefine.LyricsSearchStatus.INITIALIZATION
				|| status == LyricsDefine.LyricsSearchStatus.FAIL
				|| status == LyricsDefine.LyricsSearchStatus.CANCEL) {
			canvas.drawText("好音质 用酷我", width / 2, startpos
					- lyricPaint.getTextSize(), lyricPaint);
			return;
		}

		ILyrics lrc = ModMgr.getLyricsMgr().getExtLyrics();
		if (lrc == null)
			return;

		int lines = 0;
		List<String> lysdata = lrc.getAllSentences();
		// While dragging, the stack follows the finger from its starting top. The highlighted line
		// is the one at the dragged time, not at the playback time.
		if (bDragLyric) {
			rcDrawLine.set(0, (int) (startDragTopY + draglength), width,
					(int) (startDragTopY + draglength + lineHeight));
			lrc.getNowPlaying(dragCurTime, lyricInfo);
			lines = lyricInfo.lineIndex;
		} else {
			int pos = ModMgr.getPlayControl().getCurrentPos();
			lrc.getNowPlaying(pos, lyricInfo);

			int clines = lyricInfo.lineIndex;
			// When a drag has just ended, startDragTopY is still set. The jump to the new line is
			// then shown without animation, and the sentinel is cleared below.
			if (clines != prePlayPos) {
				// 句子切换了,需要开始滚动动画;
				prePlayPos = clines;
				if (startDragTopY == -1) {
					scrollOffset = 0;
				}
			}
			lines = clines;

			// Index -1 means playback has not reached the first line; the stack is held at rest.
			if (lines == -1)
				scrollOffset = lineHeight;
			if (startDragTopY != -1)
				startDragTopY = -1;
			// Each frame adds 4 px, so with lineHeight 40 the scroll takes 10 frames, about 500 ms
			// at the 50 ms timer.
			if (scrollOffset < lineHeight) {
				scrollOffset += SCROLL_INCREMENT;
			} else {
				scrollOffset = lineHeight; // 滚动偏移为lineHeight正好完整显示一句;
			}

			// Line i gets its top at startpos + (i - prePlayPos)*lineHeight - scrollOffset. Text
			// is drawn with rect top as its baseline.
			int firstline = startpos - prePlayPos * lineHeight - scrollOffset;
			rcDrawLine.set(0, firstline, width, firstline + lineHeight);
		}
		int nLineNum = -1;
		for (String stLyrics : lysdata) {
			nLineNum++;
			// Lines wholly above the view are skipped, but their rect still advances so that later
			// lines keep their positions.
			if (rcDrawLine.bottom < uper) {
				rcDrawLine.offset(0, lineHeight);
				continue;
			}

			// One extra line is allowed past the bottom edge because text rises above its
			// baseline.
			if (rcDrawLine.top - lineHeight > downer)
				break;

			if (nLineNum == lines)
				lyricPaint.setColor(curTextColor);
			else
				lyricPaint.setColor(textColor);

			curPlayPos = lines;

			if (nLineNum != lines) {
				canvas.drawText(stLyrics, (rcDrawLine.left + rcDrawLine.right)
						/ 2, rcDrawLine.top, lyricPaint);
			} else {
				if (bLineLyric) {
					canvas.drawText(stLyrics, (rcDrawLine.left
							+ rcDrawLine.right)
							/ 2, rcDrawLine.top, lyricPaint);
				} else {
					// 按播放百分比分两段裁剪绘制, 已播放部分用高亮色
					curPercentage = lyricInfo.percentage;
					canvas.save();
					lyricPaint.getTextBounds(stLyrics, 0, stLyrics.length(), rcText);

					// The split point is the played share of the text width plus the left margin
					// of the centred text. For example, in a 400 px view, a 200 px line at 30
					// percent gives 60 + 100 = 160.
					int nright = rcText.width() * lyricInfo.percentage / 100
							+ (rcDrawLine.right + rcDrawLine.left - rcText.width())
							/ 2;
					// The clip spans a line above and below the baseline so that no glyph part is
					// cut vertically.
					rcText.set(rcDrawLine.left, rcDrawLine.top - lineHeight,
							nright, rcDrawLine.top + lineHeight);

					canvas.clipRect(rcText);
					canvas.drawText(stLyrics, (rcDrawLine.left + rcDrawLine.right)
							/ 2, rcDrawLine.top, lyricPaint);
					canvas.restore();
					lyricPaint.setColor(textColor);
					canvas.save();

					rcText.set(nright, rcDrawLine.top - lineHeight,
							rcDrawLine.right, rcDrawLine.top + lineHeight);
					canvas.clipRect(rcText);
					canvas.drawText(stLyrics, (rcDrawLine.left + rcDrawLine.right)
							/ 2, rcDrawLine.top, lyricPaint);
					canvas.restore();
				}
			}
			rcDrawLine.offset(0, lineHeight);
		}

		DrawDragLine(canvas);
	}

	@Override
	public void onTimer(KwTimer timer) {
		UpdateView();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = true;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!bDragLyric)
				dragStartY = event.getY();
			ret = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (lyricstatus != LyricsDefine.LyricsSearchStatus.SUCCESS) {
				ret = false;
			} else {
				ret = Draging(event.getY());
			}
		} else {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (bDragLyric) {
					bDragLyric = false;
					// The seek is made once, on release, to the time last computed by Draging.
					ModMgr.getPlayControl().seek(dragCurTime);
					invalidate();
					return ret;
				}
				if (onClickListener != null)
					onClickListener.onClick(this);
				MessageManager
						.getInstance()
						.syncNotify(
								MessageID.OBSERVER_MAINLAYOUT,
								new MessageManager.Caller<IMainLayoutObserver>() {
									@Override
									public void call() {
										// This runs only when no drag was being ended, because
										// that branch returned earlier.
										ob.IMainLayoutOb_ChangeFloatState(isDragging());
									}
								});
			}
			if (event.getAction() == MotionEvent.ACTION_CANCEL && bDragLyric) {
				bDragLyric = false;
				invalidate();
			}
			ret = false;
		}

		return ret;
	}

	/**
	 * Stops ticks; UpdateView also returns early while bRunning is false.
	 */
	public void pause() {
		bRunning = false;
		timer.stop();
	}

	public void release() {
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LYRICS,
				this);
		MessageManager.getInstance().detachMessage(
				MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
		if (timer != null)
			this.timer.stop();
		timer = null;
	}

	/**
	 * Restarts the 50 ms ticks. When a line is already playing, it re-anchors the layout on that
	 * line at rest so that resuming shows no scroll. LRC lyrics switch to line mode, so no split
	 * colouring is used, unless small memory has already forced that mode.
	 */
	public void resume() {
		timerTicks = 0;
		bRunning = true;
		timer.start(TIME_INTER);

		if (DeviceUtils.TOTAL_MEM < 1024 * 450) { // 内存很小的设备强制用普通歌词
			bMustLineLyric = true;
			bLineLyric = true;
		}

		ILyrics lrc = ModMgr.getLyricsMgr().getExtLyrics();
		if (lrc != null
				&& lrc.getNowPlaying(ModMgr.getPlayControl().getCurrentPos(),
						lyricInfo)) {
			prePlayPos = lyricInfo.lineIndex;
			scrollOffset = lineHeight;
			if (!bMustLineLyric)
				bLineLyric = lrc.getType() == LyricsDefine.LyricsType.LRC;
		}
		invalidate();
	}

	/**
	 * Full mode wraps the content height; otherwise the height is three line heights.
	 */
	public void setFullLyric(boolean ffull) {
		bfullMode = ffull;
		ViewGroup.LayoutParams layout = getLayoutParams();
		if (ffull) {
			layout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			layout.height = lineHeight * 3;
		}

		setLayoutParams(layout);
		invalidate();

	}

	public interface OnClickListener {
		public void onClick(View view);
	}

	public void setOnClickListener(OnClickListener listener) {
		this.onClickListener = listener;
	}

	@Override
	public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus status, Bitmap pic) {
	}

	@Override
	public void ILyricObserver_Lyrics(LyricsDefine.DownloadStatus status, ILyrics lyrics,
			ILyrics extLyrics, boolean isManually) {
		if (bMustLineLyric)
			return;
		if (status == LyricsDefine.DownloadStatus.SUCCESS && extLyrics != null) {
			bLineLyric = extLyrics.getType() == LyricsDefine.LyricsType.LRC;
			invalidate();
		}
	}

	@Override
	public void ILyricObserver_SearchList(LyricsDefine.DownloadStatus status,
			List<LyricsDefine.LyricsListItem> items) {
	}

	@Override
	public void ILyricObserver_BackgroundPic(LyricsDefine.DownloadStatus status,
			Bitmap bitmap, boolean isManually) {

	}

	@Override
	public void ILyricObserver_BackgroundPic_Changed(Bitmap bitmap,
			boolean smooth, boolean search) {

	}

	/**
	 * When a track really starts playing, the view is refreshed at once instead of waiting for the
	 * next tick.
	 */
	private PlayControlObserver playControlObserver = new PlayControlObserver() {
		@Override
		public void IPlayControlObserver_RealPlay(Music nowPlayingMusic) {
			UpdateView();
		};
	};
}
