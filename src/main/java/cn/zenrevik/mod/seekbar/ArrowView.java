/*
 * Draws a downward-pointing triangle, 12dp wide and 7dp tall, in the color given to setColor. The
 * path is built once in the constructor. onMeasure ignores the parent's measure specs, so the view
 * always measures exactly the size of the triangle.
 */
package cn.zenrevik.mod.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 紧贴在滑块上的箭头
 */
public class ArrowView extends View {

	private final int mWidth;
	private final int mHeight;
	private final Path mPath;
	private final Paint mPaint;

	public ArrowView(Context context) {
		this(context, null);
	}

	public ArrowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArrowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mWidth = SizeUtils.dp2px(context, 12);
		mHeight = SizeUtils.dp2px(context, 7);

		mPath = new Path();
		mPath.moveTo(0, 0);
		mPath.lineTo(mWidth, 0);
		// The apex sits at the horizontal centre of the bottom edge; for example, if the sizes
		// convert to 36 and 21 px, the points are (0,0), (36,0) and (18,21).
		mPath.lineTo(mWidth / 2f, mHeight);
		mPath.close();

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored, so layout parameters cannot stretch or shrink the arrow.
		setMeasuredDimension(mWidth, mHeight);
	}

	void setColor(int color) {
		mPaint.setColor(color);
		// invalidate makes the view redraw so the new color shows at once.
		invalidate();
	}
}
