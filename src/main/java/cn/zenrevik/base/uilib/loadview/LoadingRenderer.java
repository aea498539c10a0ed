package cn.zenrevik.base.uilib.loadview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Draws one frame of a looping loading animation for LoadingDrawable. A repeating animator runs
 * the progress from 0 to 1 once per duration; each step goes to computeRender and redraws.
 */
public abstract class LoadingRenderer {

    private static final long DEFAULT_DURATION = 1333;
    private static final float DEFAULT_SIZE_DP = 56.0f;

    protected final float mWidth;
    protected final float mHeight;
    protected long mDuration = DEFAULT_DURATION;

    private final ValueAnimator mRenderAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
    private Drawable.Callback mCallback;

    protected LoadingRenderer(Context context) {
        mWidth = DEFAULT_SIZE_DP * context.getResources().getDisplayMetrics().density;
        mHeight = mWidth;
        mRenderAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRenderAnimator.setRepeatMode(ValueAnimator.RESTART);
        mRenderAnimator.setInterpolator(new LinearInterpolator());
        mRenderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                computeRender((Float) animation.getAnimatedValue());
                invalidateSelf();
            }
        });
    }

    protected abstract void draw(Canvas canvas, Rect bounds);

    /** renderProgress runs from 0 to 1 over one duration. */
    protected abstract void computeRender(float renderProgress);

    protected abstract void setAlpha(int alpha);

    protected abstract void setColorFilter(ColorFilter cf);

    /** Back to the first frame. */
    protected abstract void reset();

    void setCallback(Drawable.Callback callback) {
        mCallback = callback;
    }

    void start() {
        reset();
        mRenderAnimator.setDuration(mDuration);
        mRenderAnimator.start();
    }

    void stop() {
        mRenderAnimator.cancel();
        reset();
        invalidateSelf();
    }

    boolean isRunning() {
        return mRenderAnimator.isRunning();
    }

    private void invalidateSelf() {
        if (mCallback != null) {
            mCallback.invalidateDrawable(null);
        }
    }
}
