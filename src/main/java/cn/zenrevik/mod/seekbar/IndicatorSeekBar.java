/*
 * Reads its look and range once from XML attributes, and clamp keeps progress between min and max
 * from then on. valueToX and xToValue map between values and pixels over a track that is inset by
 * half the thumb width at each end. Touch events pass xToValue results to the private setProgress
 * with fromUser true; it redraws and calls onSeeking only when the clamped value really changes.
 * onDraw paints the track layers, the ticks and then the thumb. The indicator popup is built on
 * the first drag and is dismissed on release and on detach.
 */
package cn.zenrevik.mod.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.aycj.R;

/**
 * A horizontal seek bar: a track with background, secondary (e.g. buffered) and progress parts, a
 * thumb, optional tick marks and an optional indicator, a bubble with the progress value that
 * follows the thumb while it is dragged. With two or more ticks the progress snaps to them.
 * Configured by the isb_* attributes of the IndicatorSeekBar styleable.
 */
public class IndicatorSeekBar extends View {
	/**
	 * Values of isb_show_tick_marks_type; onDraw draws any other non-zero value as a thin divider
	 * line.
	 */
	private static final int TICK_NONE = 0;
	private static final int TICK_OVAL = 1;
	private static final int TICK_SQUARE = 2;

	/**
	 * The constructor and setMax keep max at or above min; when max equals min, valueToX puts
	 * every value at the start of the track.
	 */
	private float min;
	private float max;
	/**
	 * Stored unrounded, so snapping and drawing use the exact value while getProgress reports it
	 * rounded.
	 */
	private float progress;
	private float secondaryProgress;
	private boolean userSeekable;

	private int trackBackgroundColor;
	private int trackBackgroundSize;
	private int trackProgressColor;
	private int trackProgressSize;
	private int trackSecondaryColor;
	private int trackSecondarySize;
	private boolean roundedCorners;

	/**
	 * Below 2 there is no snapping, and no tick marks are drawn.
	 */
	private int ticksCount;
	private int tickMarksType;
	private int tickMarksColor;
	private int tickMarksSize;

	private Drawable thumbDrawable;
	private int thumbColor;
	private int thumbSize;

	private boolean showIndicator;
	private int indicatorColor;
	private int indicatorTextColor;
	private int indicatorTextSize;
	/**
	 * Stays null until the first showIndicator call during a drag.
	 */
	private PopupWindow indicator;
	private TextView indicatorText;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private OnSeekChangeListener listener;
	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; showIndicator does nothing outside a
	 * drag.
	 */
	private boolean dragging;

	public IndicatorSeekBar(Context context) {
		this(context, null);
	}

	public IndicatorSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorSeekBar);
		max = a.getFloat(R.styleable.IndicatorSeekBar_isb_max, 100);
		min = a.getFloat(R.styleable.IndicatorSeekBar_isb_min, 0);
		// This must run before progress is clamped on the next line, because clamp reads both
		// bounds.
		if (max < min) {
			max = min;
		}
		// With no progress attribute the bar starts at min.
		progress = clamp(a.getFloat(R.styleable.IndicatorSeekBar_isb_progress, min));
		userSeekable = a.getBoolean(R.styleable.IndicatorSeekBar_isb_user_seekable, true);
		trackBackgroundColor = a.getColor(R.styleable.IndicatorSeekBar_isb_track_background_color, Color.parseColor("#D7D7D7"));
		trackBackgroundSize = a.getDimensionPixelSize(R.styleable.IndicatorSeekBar_isb_track_background_size, SizeUtils.dp2px(context, 2));
		trackProgressColor = a.getColor(R.styleable.IndicatorSeekBar_isb_track_progress_color, Color.parseColor("#FF4081"));
		trackProgressSize = a.getDimensionPixelSize(R.styleable.IndicatorSeekBar_isb_track_progress_size, SizeUtils.dp2px(context, 2));
		trackSecondaryColor = a.getColor(R.styleable.IndicatorSeekBar_isb_track_secondary_progress_color, Color.parseColor("#9E9E9E"));
		// When not given, the secondary part is as thick as the background track.
		trackSecondarySize = a.getDimensionPixelSize(R.styleable.IndicatorSeekBar_isb_track_secondary_progress_size, trackBackgroundSize);
		roundedCorners = a.getBoolean(R.styleable.IndicatorSeekBar_isb_track_rounded_corners, false);
		ticksCount = a.getInt(R.styleable.IndicatorSeekBar_isb_ticks_count, 0);
		tickMarksType = a.getInt(R.styleable.IndicatorSeekBar_isb_show_tick_marks_type, TICK_NONE);
		tickMarksColor = a.getColor(R.styleable.IndicatorSeekBar_isb_tick_marks_color, Color.parseColor("#FF4081"));
		tickMarksSize = a.getDimensionPixelSize(R.styleable.IndicatorSeekBar_isb_tick_marks_size, SizeUtils.dp2px(context, 10));
		thumbDrawable = a.getDrawable(R.styleable.IndicatorSeekBar_isb_thumb_drawable);
		thumbColor = a.getColor(R.styleable.IndicatorSeekBar_isb_thumb_color, Color.parseColor("#FF4081"));
		thumbSize = a.getDimensionPixelSize(R.styleable.IndicatorSeekBar_isb_thumb_size, SizeUtils.dp2px(context, 14));
		// Every indicator type other than "none" (0) shows the same rounded bubble.
		showIndicator = a.getInt(R.styleable.IndicatorSeekBar_isb_show_indicator, 0) != 0;
		indicatorColor = a.getColor(R.styleable.IndicatorSeekBar_isb_indicator_color, Color.parseColor("#FF4081"));
		indicatorTextColor = a.getColor(R.styleable.IndicatorSeekBar_isb_indicator_text_color, Color.WHITE);
		indicatorTextSize = a.getDimensionPixelSize(R.styleable.IndicatorSeekBar_isb_indicator_text_size, SizeUtils.sp2px(context, 13));
		a.recycle();
	}

	public void setOnSeekChangeListener(OnSeekChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * A max below the minimum is raised to it. The progress is kept within the new range.
	 */
	public void setMax(float max) {
		// min stays the same, so a max below it collapses the range to the single value min.
		this.max = Math.max(min, max);
		// Stored values are clamped again to the new bound; for example, progress 80 after
		// setMax(50) becomes 50 and is reported with fromUser false.
		secondaryProgress = clamp(secondaryProgress);
		setProgress(progress, false);
		// Still needed when progress did not move, because setProgress then returns before its own
		// invalidate.
		invalidate();
	}

	public void setProgress(float progress) {
		// Calls from code notify the listener too, with fromUser false.
		setProgress(progress, false);
	}

	/**
	 * The rounded progress.
	 */
	public int getProgress() {
		// Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
		return Math.round(progress);
	}

	/**
	 * Drawn from the start of the track under the progress part, e.g. how much is buffered.
	 */
	public void setSecondaryProgress(float secondaryProgress) {
		this.secondaryProgress = clamp(secondaryProgress);
		invalidate();
	}

	/**
	 * Drawn at its intrinsic size, or at the thumb size when it has none.
	 */
	public void setThumbDrawable(Drawable drawable) {
		thumbDrawable = drawable;
		requestLayout();
		invalidate();
	}

	private float clamp(float value) {
		return Math.max(min, Math.min(max, value));
	}

	private void setProgress(float value, boolean fromUser) {
		value = clamp(value);
		// The early return means repeated MOVE events on the same snapped tick call onSeeking only
		// once.
		if (value == progress) {
			return;
		}
		progress = value;
		invalidate();
		if (listener != null) {
			// A new SeekParams is made for each change, so a listener may keep the one it
			// receives.
			SeekParams params = new SeekParams(this);
			params.progress = getProgress();
			params.progressFloat = progress;
			params.fromUser = fromUser;
			listener.onSeeking(params);
		}
	}

	private int thumbWidth() {
		// Drawables without an intrinsic size, such as plain colour drawables, report -1 and fall
		// back to thumbSize.
		return thumbDrawable != null && thumbDrawable.getIntrinsicWidth() > 0 ? thumbDrawable.getIntrinsicWidth() : thumbSize;
	}

	private int thumbHeight() {
		return thumbDrawable != null && thumbDrawable.getIntrinsicHeight() > 0 ? thumbDrawable.getIntrinsicHeight() : thumbSize;
	}

	private float trackLeft() {
		// Half a thumb is kept free at each end, so a thumb centred at min or max stays inside the
		// padding.
		return getPaddingLeft() + thumbWidth() / 2f;
	}

	private float trackRight() {
		return getWidth() - getPaddingRight() - thumbWidth() / 2f;
	}

	private float valueToX(float value) {
		float range = max - min;
		// A zero range would divide by zero, so every value maps to the start of the track.
		float fraction = range > 0 ? (value - min) / range : 0;
		return trackLeft() + fraction * (trackRight() - trackLeft());
	}

	private float xToValue(float x) {
		float width = trackRight() - trackLeft();
		// Before layout the width can be zero or negative; then any touch maps to min.
		float fraction = width > 0 ? (x - trackLeft()) / width : 0;
		fraction = Math.max(0, Math.min(1, fraction));
		if (ticksCount >= 2) {
			int sections = ticksCount - 1;
			// Example: 5 ticks give 4 sections, so a fraction of 0.3 becomes round(1.2) / 4 =
			// 0.25, which is 25 on a 0 to 100 bar.
			fraction = Math.round(fraction * sections) / (float) sections;
		}
		return min + fraction * (max - min);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Tall enough for the thumb, either track part or the ticks, whichever is largest.
		int content = Math.max(thumbHeight(), Math.max(trackBackgroundSize, trackProgressSize));
		if (tickMarksType != TICK_NONE) {
			content = Math.max(content, tickMarksSize);
		}
		int height = resolveSize(content + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		// resolveSize falls back to 170dp only when the parent leaves the width unspecified or
		// allows that much.
		int width = resolveSize(SizeUtils.dp2px(getContext(), 170), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Vertical centre of the padded content area; every part of the bar is centred on it.
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float left = trackLeft();
		float progressX = valueToX(progress);
		paint.setStyle(Paint.Style.FILL);
		// The parts are drawn from back to front, so the progress part covers the secondary part
		// and both cover the background.
		drawTrack(canvas, left, trackRight(), cy, trackBackgroundSize, trackBackgroundColor);
		drawTrack(canvas, left, valueToX(secondaryProgress), cy, trackSecondarySize, trackSecondaryColor);
		drawTrack(canvas, left, progressX, cy, trackProgressSize, trackProgressColor);

		if (ticksCount >= 2 && tickMarksType != TICK_NONE) {
			paint.setColor(tickMarksColor);
			float half = tickMarksSize / 2f;
			for (int i = 0; i < ticksCount; i++) {
				// Ticks are spread evenly from the left end to the right end; with 3 ticks they
				// fall at 0, one half and all of the track width.
				float x = left + (trackRight() - left) * i / (ticksCount - 1);
				if (tickMarksType == TICK_OVAL) {
					canvas.drawCircle(x, cy, half, paint);
				} else if (tickMarksType == TICK_SQUARE) {
					canvas.drawRect(x - half, cy - half, x + half, cy + half, paint);
				} else {
					// divider: a thin vertical line
					canvas.drawRect(x - 1, cy - half, x + 1, cy + half, paint);
				}
			}
		}

		if (thumbDrawable != null) {
			int w = thumbWidth();
			int h = thumbHeight();
			// The drawable is centred on the progress position, the same point where the default
			// circle thumb is drawn.
			int x = Math.round(progressX - w / 2f);
			int y = Math.round(cy - h / 2f);
			thumbDrawable.setBounds(x, y, x + w, y + h);
			thumbDrawable.draw(canvas);
		} else {
			paint.setColor(thumbColor);
			canvas.drawCircle(progressX, cy, thumbSize / 2f, paint);
		}
	}

	private void drawTrack(Canvas canvas, float from, float to, float cy, int size, int color) {
		// Parts with no length, such as progress at min or a secondary value below min, are
		// skipped.
		if (to <= from || size <= 0) {
			return;
		}
		paint.setColor(color);
		rect.set(from, cy - size / 2f, to, cy + size / 2f);
		if (roundedCorners) {
			// A radius of half the thickness gives the track part fully round ends.
			canvas.drawRoundRect(rect, size / 2f, size / 2f, paint);
		} else {
			canvas.drawRect(rect, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the parent handle touches while the bar cannot be seeked.
		if (!userSeekable || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				dragging = true;
				if (getParent() != null) {
					// This stops a scrolling parent from taking over the gesture when the finger
					// moves sideways.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (listener != null) {
					listener.onStartTrackingTouch(this);
				}
				setProgress(xToValue(event.getX()), true);
				showIndicator();
				return true;
			case MotionEvent.ACTION_MOVE:
				setProgress(xToValue(event.getX()), true);
				showIndicator();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A cancel keeps the progress reached by the last MOVE and does not read the final
				// position.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					setProgress(xToValue(event.getX()), true);
				}
				dragging = false;
				if (indicator != null) {
					indicator.dismiss();
				}
				if (listener != null) {
					listener.onStopTrackingTouch(this);
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	/**
	 * Shows or moves the bubble, centred above the thumb.
	 */
	private void showIndicator() {
		// PopupWindow needs the window of an attached view; the bubble is skipped before attach or
		// after detach.
		if (!showIndicator || !dragging || getWindowToken() == null) {
			return;
		}
		if (indicator == null) {
			LinearLayout content = new LinearLayout(getContext());
			content.setOrientation(LinearLayout.VERTICAL);
			content.setGravity(Gravity.CENTER_HORIZONTAL);
			indicatorText = new TextView(getContext());
			indicatorText.setTextColor(indicatorTextColor);
			indicatorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, indicatorTextSize);
			indicatorText.setGravity(Gravity.CENTER);
			int padH = SizeUtils.dp2px(getContext(), 8);
			int padV = SizeUtils.dp2px(getContext(), 4);
			indicatorText.setPadding(padH, padV, padH, padV);
			GradientDrawable bubble = new GradientDrawable();
			bubble.setColor(indicatorColor);
			bubble.setCornerRadius(SizeUtils.dp2px(getContext(), 4));
			indicatorText.setBackground(bubble);
			ArrowView arrow = new ArrowView(getContext());
			arrow.setColor(indicatorColor);
			content.addView(indicatorText);
			content.addView(arrow);
			indicator = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The bubble shows the same rounded value that getProgress returns.
		indicatorText.setText(String.valueOf(getProgress()));
		View content = indicator.getContentView();
		// The popup content is measured here because its size is needed to centre it before it is
		// shown.
		content.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int xOff = Math.round(valueToX(progress) - content.getMeasuredWidth() / 2f);
		// showAsDropDown puts the popup below the view, so this offset lifts it by the view's
		// height plus its own height, just above the bar.
		int yOff = -(getHeight() + content.getMeasuredHeight());
		if (indicator.isShowing()) {
			// Passing -1 for the width and height keeps the popup's current size.
			indicator.update(this, xOff, yOff, -1, -1);
		} else {
			indicator.showAsDropDown(this, xOff, yOff);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The popup is dismissed so it does not outlive the window of the view it is anchored to.
		if (indicator != null) {
			indicator.dismiss();
		}
		super.onDetachedFromWindow();
	}
}
