/*
 * Dividers fill space the decoration reserves itself. getItemOffsets adds a strip after each item,
 * as tall as the divider's intrinsic height or as wide as its intrinsic width, and onDraw paints
 * the divider into that strip. onDraw places it from each child's decorated bounds plus its
 * current translation, so a line follows a moving row. Both methods read the same divider field,
 * so without one there is neither spacing nor drawing.
 */
package cn.zenrevik.ui.itemdecoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider drawable after every item of a linear list. The orientation is the list's:
 * {@link LinearLayoutManager#VERTICAL} (1) puts horizontal lines below the items,
 * {@link LinearLayoutManager#HORIZONTAL} (0) vertical lines to their right. The drawable starts as
 * the theme's listDivider and is replaced by setDrawable.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Both onDraw and getItemOffsets treat any value other than VERTICAL as horizontal.
     */
    private final int orientation;
    private Drawable divider;
    /**
     * Scratch rectangle that onDraw overwrites for each child in turn.
     */
    private final Rect bounds = new Rect();

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // If the theme has no listDivider, divider stays null and the decoration adds nothing.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    public void setDrawable(Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        divider = drawable;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Decorated bounds come from the layout manager, so without one there is nothing to
        // measure.
        if (divider == null || parent.getLayoutManager() == null) {
            return;
        }
        // The restore at the end drops the clip set below, so later drawing on the canvas is not
        // clipped.
        c.save();
        int childCount = parent.getChildCount();
        if (orientation == LinearLayoutManager.VERTICAL) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            // The clip keeps dividers of items scrolled under the list's padding from being drawn
            // there.
            c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
                // E.g. decorated bottom 200 and translationY 12.4 give bottom 212, so a divider 2
                // high covers 210 to 212, the strip that getItemOffsets reserved.
                int bottom = bounds.bottom + Math.round(child.getTranslationY());
                divider.setBounds(left, bottom - divider.getIntrinsicHeight(), right, bottom);
                divider.draw(c);
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            c.clipRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom);
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
                // Same as the vertical case: the divider ends at the item's translated right edge,
                // inside the reserved strip.
                int right = bounds.right + Math.round(child.getTranslationX());
                divider.setBounds(right - divider.getIntrinsicWidth(), top, right, bottom);
                divider.draw(c);
            }
        }
        c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            // Zero offsets, so a missing divider leaves no empty gaps between items.
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item gets the strip, the last one too.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
