package cn.zenrevik.mod.palette;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.graphics.Palette;
import android.util.LruCache;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide listener that takes a colour from the loaded image with Palette and paints a view's
 * background with it, e.g. {@code .listener(GlidePalette.with(url).use(0).intoBackground(v))}.
 * Palettes are cached by url, so rebinding the same image does not compute it again. The colour is
 * set through setBackgroundColor, so views that only honour that method are coloured too.
 */
public class GlidePalette implements RequestListener<Drawable> {
    private static final LruCache<String, Palette> CACHE = new LruCache<>(64);
    private static final int CROSSFADE_MS = 300;

    private final String url;
    private int profile;
    private View background;
    private boolean crossfade = true;

    private GlidePalette(String url) {
        this.url = url;
    }

    public static GlidePalette with(String url) {
        return new GlidePalette(url);
    }

    /**
     * Picks the swatch: 0 vibrant, 1 dark vibrant, 2 light vibrant, 3 muted, 4 dark muted,
     * 5 light muted. When the image has no such swatch, the dominant one is used.
     */
    public GlidePalette use(int profile) {
        this.profile = profile;
        return this;
    }

    public GlidePalette intoBackground(View view) {
        this.background = view;
        return this;
    }

    /** On (the default), the background fades from transparent to the new colour. */
    public GlidePalette crossfade(boolean crossfade) {
        this.crossfade = crossfade;
        return this;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    /** Runs on the main thread; returns false so Glide still sets the image on its target. */
    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (background == null) {
            return false;
        }
        Palette palette = url == null ? null : CACHE.get(url);
        if (palette == null) {
            // Still images arrive as BitmapDrawable; anything else (e.g. an animation) is skipped.
            Bitmap bitmap = resource instanceof BitmapDrawable ? ((BitmapDrawable) resource).getBitmap() : null;
            if (bitmap == null) {
                return false;
            }
            // Palette scales the bitmap down first, so generating here is quick, and being
            // synchronous a recycled row cannot receive the colour of an earlier image.
            palette = Palette.from(bitmap).generate();
            if (url != null) {
                CACHE.put(url, palette);
            }
        }
        Palette.Swatch swatch = pickSwatch(palette);
        if (swatch != null) {
            applyColor(swatch.getRgb());
        }
        return false;
    }

    private Palette.Swatch pickSwatch(Palette palette) {
        Palette.Swatch swatch;
        switch (profile) {
            case 1:
                swatch = palette.getDarkVibrantSwatch();
                break;
            case 2:
                swatch = palette.getLightVibrantSwatch();
                break;
            case 3:
                swatch = palette.getMutedSwatch();
                break;
            case 4:
                swatch = palette.getDarkMutedSwatch();
                break;
            case 5:
                swatch = palette.getLightMutedSwatch();
                break;
            default:
                swatch = palette.getVibrantSwatch();
                break;
        }
        return swatch != null ? swatch : palette.getDominantSwatch();
    }

    private void applyColor(int color) {
        final View view = background;
        if (!crossfade) {
            view.setBackgroundColor(color);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), Color.TRANSPARENT, color);
        animator.setDuration(CROSSFADE_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
