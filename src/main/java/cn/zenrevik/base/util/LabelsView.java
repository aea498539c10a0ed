/*
 * setLabels turns each string into a TextView child, styled from the fields the constructor reads.
 * onMeasure and onLayout then place those children by one shared rule: a label moves to a new line
 * when it, plus wordMargin, would pass the inner width, unless it is the first label of its line.
 * The text color and background setters also restyle labels already added, while the other style
 * fields only reach labels made by later setLabels calls. GONE children are skipped by both
 * passes.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.aycj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of strings as text labels laid out left to right, starting a new line when the next
 * label does not fit. Labels are spaced by wordMargin within a line and lineMargin between lines.
 * The label look comes from the labels_view attributes and can be changed by the setters.
 */
public class LabelsView extends ViewGroup {

    public interface OnLabelClickListener {
        /** data is the string the label shows; position is its index in the list given to setLabels. */
        void onLabelClick(TextView label, Object data, int position);
    }

    private ColorStateList textColor;
    /**
     * Held in pixels and applied with COMPLEX_UNIT_PX in createLabel, so the 14sp default,
     * converted to pixels in the constructor, is not scaled a second time.
     */
    private float textSize;
    private int textPaddingLeft;
    private int textPaddingTop;
    private int textPaddingRight;
    private int textPaddingBottom;
    private int lineMargin;
    private int wordMargin;
    private Drawable labelBackground;
    /**
     * Copy of the strings last given to setLabels, matching the children index for index.
     */
    private final List<String> labels = new ArrayList<>();
    private OnLabelClickListener onLabelClickListener;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.labels_view, defStyleAttr, 0);
        textColor = a.getColorStateList(R.styleable.labels_view_labelTextColor);
        if (textColor == null) {
            textColor = ColorStateList.valueOf(Color.BLACK);
        }
        textSize = a.getDimension(R.styleable.labels_view_labelTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        textPaddingLeft = a.getDimensionPixelOffset(R.styleable.labels_view_labelTextPaddingLeft, 0);
        textPaddingTop = a.getDimensionPixelOffset(R.styleable.labels_view_labelTextPaddingTop, 0);
        textPaddingRight = a.getDimensionPixelOffset(R.styleable.labels_view_labelTextPaddingRight, 0);
        textPaddingBottom = a.getDimensionPixelOffset(R.styleable.labels_view_labelTextPaddingBottom, 0);
        lineMargin = a.getDimensionPixelOffset(R.styleable.labels_view_lineMargin, 0);
        wordMargin = a.getDimensionPixelOffset(R.styleable.labels_view_wordMargin, 0);
        labelBackground = a.getDrawable(R.styleable.labels_view_labelBackground);
        // The TypedArray must be recycled only after every attribute has been read from it.
        a.recycle();
    }

    /** Replaces all labels. A null list clears them. */
    public void setLabels(List<String> list) {
        // Old children and strings are both dropped first, so positions restart at 0 and match the
        // new list.
        removeAllViews();
        labels.clear();
        if (list != null) {
            labels.addAll(list);
        }
        for (int i = 0; i < labels.size(); i++) {
            addView(createLabel(labels.get(i), i));
        }
    }

    public void setLabelTextColor(int color) {
        textColor = ColorStateList.valueOf(color);
        // Relies on every child being a TextView made by createLabel.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(textColor);
        }
    }

    /** Each label gets its own copy of the drawable, so their states and bounds stay apart. */
    public void setLabelBackgroundDrawable(Drawable drawable) {
        labelBackground = drawable;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackground(copyBackground());
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        onLabelClickListener = listener;
    }

    private TextView createLabel(final String text, final int position) {
        final TextView label = new TextView(getContext());
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine(true);
        label.setTextColor(textColor);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        label.setPadding(textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom);
        label.setBackground(copyBackground());
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after setLabels still gets clicks
                // from labels that already exist.
                if (onLabelClickListener != null) {
                    onLabelClickListener.onLabelClick(label, text, position);
                }
            }
        });
        return label;
    }

    private Drawable copyBackground() {
        if (labelBackground == null) {
            return null;
        }
        Drawable.ConstantState state = labelBackground.getConstantState();
        // newDrawable plus mutate gives each label its own instance. A drawable without a constant
        // state is shared as it is by all labels.
        return state != null ? state.newDrawable(getResources()).mutate() : labelBackground;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Inner width available for a line. With an UNSPECIFIED width there is no limit, so all
        // labels go on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int contentWidth = 0;
        int contentHeight = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        boolean firstInLine = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild subtracts this view's padding, so with a bounded width spec no label is
            // measured wider than the inner width.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // Example with inner width 100, wordMargin 10 and widths 40, 40, 30: 40+10+40=90 fits,
            // then 90+10+30=130 > 100, so the third label starts line two. contentWidth ends at
            // 90, and contentHeight is both line heights plus one lineMargin.
            if (!firstInLine && lineWidth + wordMargin + w > maxLineWidth) {
                contentWidth = Math.max(contentWidth, lineWidth);
                contentHeight += lineHeight + lineMargin;
                lineWidth = 0;
                lineHeight = 0;
                firstInLine = true;
            }
            lineWidth += firstInLine ? w : wordMargin + w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            firstInLine = false;
        }
        // Closes the last line, adding its height with no trailing lineMargin.
        contentWidth = Math.max(contentWidth, lineWidth);
        contentHeight += lineHeight;
        // resolveSize gives the exact size for EXACTLY and at most the given size for AT_MOST.
        setMeasuredDimension(
                resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same limit as in onMeasure, but taken from the actual width and kept as an absolute
        // right edge, because x already includes the left padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Before each label, x equals paddingLeft plus the line width plus wordMargin, so this
            // is the same test as in onMeasure when the laid-out width matches the measured one.
            // The x > paddingLeft check keeps the first label of a line from wrapping.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + lineMargin;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // wordMargin is added after every label, so it is already in x when the next label is
            // tested.
            x += w + wordMargin;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
