package cn.zenrevik.base.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Swaps two views with a flip around the Y axis: the visible one turns away, then the other
 * turns in. end() on the returned animator jumps straight to the final state.
 */
public class ViewChangeAnimationUtils {

    private static final long DURATION = 300;

    /**
     * Shows showView in place of hideView. reverse flips the rotation direction, so a swap and
     * its undo turn opposite ways.
     */
    public static ValueAnimator animationSwitch(final View showView, final View hideView,
            boolean reverse) {
        final float sign = reverse ? -1f : 1f;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private boolean swapped = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                if (f < 0.5f) {
                    hideView.setRotationY(sign * 180f * f);
                } else {
                    if (!swapped) {
                        swapped = true;
                        hideView.setVisibility(View.INVISIBLE);
                        hideView.setRotationY(0f);
                        showView.setVisibility(View.VISIBLE);
                    }
                    showView.setRotationY(sign * 180f * (f - 1f));
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hideView.setVisibility(View.INVISIBLE);
                hideView.setRotationY(0f);
                showView.setVisibility(View.VISIBLE);
                showView.setRotationY(0f);
            }
        });
        animator.start();
        return animator;
    }
}
