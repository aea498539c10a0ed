/*
 * Shows an animated loading drawable inside an ImageView, built by GearLoadingRenderer in a colour
 * from the LoadingView styleable or grey by default. The animation starts and stops with
 * setVisibility and stops on detach. If an ancestor's visibility change halts it, it resumes once
 * both are visible again.
 */
package cn.zenrevik.base.uilib.loadview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.kwmusiccar.R;

/**
 * 加载动画的显示view
 */
public class LoadView extends ImageView {

    private LoadingDrawable mLoadingDrawable;

    /**
     * Set only when an ancestor's visibility change halted a running animation, so only that stop
     * is undone later; setVisibility clears it.
     */
    private boolean mStopByVisibilityChanged = false;

    /**
     * No renderer is installed here; the start and stop calls do nothing until setLoadingRenderer
     * is called.
     */
    public LoadView(Context context) {
        super(context);
    }

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        try {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
            ColorStateList colors = null;
            if (ta != null) {
                // Index 0 is the first attribute of the LoadingView styleable; only its default
                // colour is used later, and state-specific colours are ignored.
                colors = ta.getColorStateList(0);
                ta.recycle();
            }

            GearLoadingRenderer.Builder build = new GearLoadingRenderer.Builder(getContext());
            if (colors != null) {
                build.setColor(colors.getDefaultColor());
            } else {
                build.setColor(Color.parseColor("#666666"));
            }
            setLoadingRenderer(build.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startAnimation() {
        if(mLoadingDrawable != null) {
            mLoadingDrawable.start();
        }
    }

    private void stopAnimation() {
        if(mLoadingDrawable != null) {
            mLoadingDrawable.stop();
        }
    }

    /**
     * Attaching does not start the animation; only setVisibility(VISIBLE) or a visibility resume
     * does.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Changes reported for a LoadView, including this view's own, are skipped here because
        // setVisibility already starts or stops the animation.
        if (changedView instanceof LoadView) {
            return;
        }
        // Resumes only when both the changed ancestor and this view are visible, and only if the
        // stop happened in this method.
        if (visibility == VISIBLE && getVisibility() == VISIBLE) {
            if (mStopByVisibilityChanged) {
                mStopByVisibilityChanged = false;
                startAnimation();
            }
        } else {
            if(mLoadingDrawable != null && mLoadingDrawable.isRunning()) {
                mStopByVisibilityChanged = true;
                stopAnimation();
            }
        }
    }

    public void setLoadingRenderer(LoadingRenderer loadingRenderer) {
        mLoadingDrawable = new LoadingDrawable(loadingRenderer);
        setImageDrawable(mLoadingDrawable);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // An explicit call overrides any pending resume, so a view the caller hid stays stopped
        // when an ancestor becomes visible.
        mStopByVisibilityChanged = false;
        if(visibility == VISIBLE) {
            startAnimation();
        }else{
            stopAnimation();
        }
    }
}
