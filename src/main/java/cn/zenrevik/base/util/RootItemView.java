/*
 * Paints a vertical gradient in a single color, clipped to a rounded rectangle whose top corners
 * start square and whose bottom corners use the x6 dimension. setBackgroundColor stores the color
 * and redraws, while setBackground is ignored, so the gradient from onDraw is the only background.
 * getColor supplies a random color from a fixed set of seven.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrevik.aycj.R;

import java.util.Random;

/**
 * 带圆角的纵向渐变效果view
 * <p>
 * 背景色通过setBackgroundColor设置，也可从常量中随机获取颜色
 */

public class RootItemView extends View {

    private int color;

    /**
     * Eight radii in Path.addRoundRect order: x/y pairs for top-left, top-right, bottom-right and
     * bottom-left.
     */
    private float[] radiusArray;

    private float radius;


    public RootItemView(Context context) {
        super(context);
        radius = context.getResources().getDimension(R.dimen.x6);
        radiusArray = new float[]{0.0f, 0.0f, 0.0f, 0.0f, radius, radius, radius, radius};

    }

    public RootItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        radius = context.getResources().getDimension(R.dimen.x6);
        radiusArray = new float[]{0.0f, 0.0f, 0.0f, 0.0f, radius, radius, radius, radius};

    }

    public RootItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = context.getResources().getDimension(R.dimen.x6);
        radiusArray = new float[]{0.0f, 0.0f, 0.0f, 0.0f, radius, radius, radius, radius};
    }

    public static int getColor() {
        String[] colors = {"#3E73A7", "#D2A3CC", "#A19790", "#919AA9", "#E0C489", "#E8CB63", "#A1B8B1"};
        Random random = new Random();
        int index = random.nextInt(colors.length);
        return Color.parseColor(colors[index]);

    }

    /**
     * Keeps the RGB of color and scales its alpha by alfpa/256. For example, 0xFF3E73A7 with 255
     * gives alpha (255*255)>>8 = 254, so 0xFE3E73A7, and with 0 gives the fully transparent
     * 0x003E73A7.
     */
    private int getColorTouming(int color, int alfpa) {
        // 纯色的底部
        int alfpa_end = color << 8 >>> 8;
        // 透明度计算
        int alpha_start = (color >>> 24) * alfpa >> 8 << 24;
        int colorTouming = alfpa_end | alpha_start;
        return colorTouming;
    }

    public int getDefoutColor() {
        return Color.parseColor("#ffffff");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radiusArray, Path.Direction.CW);
        canvas.clipPath(path);
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        // 0 counts as unset, so transparent black also renders as white.
        if (color == 0) {
            color = getDefoutColor();
        }
        // The gradient runs top to bottom: transparent at the top, nearly opaque at 75% of the
        // height, and the full color at the bottom. It is rebuilt on each draw, so size and color
        // changes apply.
        LinearGradient shader = new LinearGradient(0, 0, 0, getHeight(), new int[]{getColorTouming(color, 0), getColorTouming(color, 255), color}, new float[]{0f, 0.75f, 1f}, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(shader);
        canvas.drawRect(rect, paint);
    }

    /**
     * Does nothing, so any drawable assigned as background never replaces the painted gradient.
     */
    @Override
    public void setBackground(Drawable background) {
    }

    @Override
    public void setBackgroundColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * Each corner's radius is written to both its x and y slot, so every corner is circular.
     */
    public void setRadius(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        radiusArray[0] = leftTop;
        radiusArray[1] = leftTop;
        radiusArray[2] = rightTop;
        radiusArray[3] = rightTop;
        radiusArray[4] = rightBottom;
        radiusArray[5] = rightBottom;
        radiusArray[6] = leftBottom;
        radiusArray[7] = leftBottom;
        invalidate();
    }


}
