package cn.zenrevik.base.uilib.loadview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A gear, a ring with teeth around it, turning once per duration.
 */
public class GearLoadingRenderer extends LoadingRenderer {

    private static final int TEETH = 8;
    private static final long DURATION = 2000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRotation;

    private GearLoadingRenderer(Context context) {
        super(context);
        mDuration = DURATION;
    }

    /**
     * With R the half of the shorter side: the ring's centre line is at 0.6 R and it is 0.2 R
     * wide; each tooth is 0.25 R wide and reaches from the ring out to R.
     */
    @Override
    protected void draw(Canvas canvas, Rect bounds) {
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float radius = Math.min(bounds.width(), bounds.height()) / 2.0f;
        float ringRadius = radius * 0.6f;
        float ringWidth = radius * 0.2f;
        float toothHalfWidth = radius * 0.125f;

        int save = canvas.save();
        canvas.rotate(mRotation, cx, cy);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ringWidth);
        canvas.drawCircle(cx, cy, ringRadius, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < TEETH; i++) {
            canvas.drawRect(cx - toothHalfWidth, cy - radius, cx + toothHalfWidth, cy - ringRadius, mPaint);
            canvas.rotate(360.0f / TEETH, cx, cy);
        }
        canvas.restoreToCount(save);
    }

    @Override
    protected void computeRender(float renderProgress) {
        mRotation = renderProgress * 360.0f;
    }

    @Override
    protected void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    protected void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    protected void reset() {
        mRotation = 0.0f;
    }

    public static class Builder {
        private final Context mContext;
        private int mColor = Color.GRAY;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setColor(int color) {
            mColor = color;
            return this;
        }

        public GearLoadingRenderer build() {
            GearLoadingRenderer renderer = new GearLoadingRenderer(mContext);
            renderer.mPaint.setColor(mColor);
            return renderer;
        }
    }
}
