/*
 * Rewraps the view's text by inserting explicit line breaks wherever a line would be wider than
 * the content width, measured with the view's own paint. The rewrap runs from onMeasure only when
 * the view already has a nonzero size and splitting is enabled. A non-empty result replaces the
 * text through setText before the normal measure continues.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoSplitTextView extends TextView {

	private boolean mEnabled = true;

	public AutoSplitTextView(Context context) {
		super(context);
	}

	public AutoSplitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Drops carriage returns and splits into lines. A line that fits is kept whole; otherwise
	 * character widths are summed, and when a character overflows, a newline is emitted, the sum
	 * reset and the index stepped back so that character starts the next line. A single character
	 * wider than the whole line is still kept, since the sum then equals its own width. Example:
	 * width 100 and characters 40 wide: 40 and 80 fit, 120 forces a break before the third.
	 */
	private String autoSplitText(final TextView tv) {

		final String rawText = tv.getText().toString();
		final Paint tvPaint = tv.getPaint();
		final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();

		final String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");

		final StringBuilder sbNewText = new StringBuilder();
		for (final String rawTextLine : rawTextLines) {
			if (tvPaint.measureText(rawTextLine) <= tvWidth) {
				sbNewText.append(rawTextLine);
			} else {
				// text length
				float textLen = 0;
				for (int i = 0; i != rawTextLine.length(); ++i) {
					final char rawTextLineChar = rawTextLine.charAt(i);
					final float charWidth = tvPaint.measureText(String.valueOf(rawTextLineChar));
					textLen += charWidth;

					if (textLen <= tvWidth || textLen == charWidth) {
						sbNewText.append(rawTextLineChar);
					} else {
						sbNewText.append("\n");
						textLen = 0;
						--i;
					}
				}
			}
			sbNewText.append("\n");
		}

		// remove the last "\n"
		if (!rawText.endsWith("\n")) {
			sbNewText.deleteCharAt(sbNewText.length() - 1);
		}

		return sbNewText.toString();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && getWidth() > 0 && getHeight() > 0 && mEnabled) {
			// 仅在宽度为精确值时拆分
			final String autoSplitText = autoSplitText(this);
			if (!TextUtils.isEmpty(autoSplitText)) {
				setText(autoSplitText);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Only future measures are affected; text already split keeps its inserted breaks.
	 */
	public void setAutoSplitEnabled(boolean flag) {
		mEnabled = flag;
	}

}
