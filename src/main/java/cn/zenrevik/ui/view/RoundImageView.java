package cn.zenrevik.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.zenrevik.aycj.R;

/**
 * An ImageView that, while rounding is on (the default), shows its image cut to the largest
 * centred circle, optionally ringed by two borders: an inner one (border_thickness,
 * border_inside_color) around the image and an outer one (out_border_thickness,
 * border_outside_color) outside it. With rounding off it draws as a plain ImageView.
 */
public class RoundImageView extends ImageView {
    private boolean round = true;
    private int outBorderThickness;
    private int borderThickness;
    private int borderInsideColor;
    private int borderOutsideColor;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, 0);
        outBorderThickness = a.getDimensionPixelSize(R.styleable.RoundImageView_out_border_thickness, 0);
        borderThickness = a.getDimensionPixelSize(R.styleable.RoundImageView_border_thickness, 0);
        borderInsideColor = a.getColor(R.styleable.RoundImageView_border_inside_color, Color.TRANSPARENT);
        borderOutsideColor = a.getColor(R.styleable.RoundImageView_border_outside_color, Color.TRANSPARENT);
        a.recycle();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /** Turns the circular cut (and borders) on or off; rows that reuse the view set it each bind. */
    public void needRoundImage(boolean round) {
        if (this.round != round) {
            this.round = round;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (!round || getDrawable() == null || width == 0 || height == 0) {
            super.onDraw(canvas);
            return;
        }
        float cx = width / 2f;
        float cy = height / 2f;
        float radius = Math.min(width, height) / 2f;
        float imageRadius = radius - outBorderThickness - borderThickness;

        // Draw the image into a layer, then clear everything outside the circle.
        int layer = canvas.saveLayer(0, 0, width, height, null);
        super.onDraw(canvas);
        maskPath.reset();
        maskPath.addCircle(cx, cy, Math.max(imageRadius, 0), Path.Direction.CW);
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(maskPath, maskPaint);
        canvas.restoreToCount(layer);

        if (borderThickness > 0) {
            borderPaint.setColor(borderInsideColor);
            borderPaint.setStrokeWidth(borderThickness);
            canvas.drawCircle(cx, cy, imageRadius + borderThickness / 2f, borderPaint);
        }
        if (outBorderThickness > 0) {
            borderPaint.setColor(borderOutsideColor);
            borderPaint.setStrokeWidth(outBorderThickness);
            canvas.drawCircle(cx, cy, radius - outBorderThickness / 2f, borderPaint);
        }
    }
}
