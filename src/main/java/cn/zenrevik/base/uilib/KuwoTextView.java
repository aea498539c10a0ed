/*
 * Draws a single line of text by hand instead of through TextView, optionally with a blurred outer
 * glow, and animates the text when it overflows. Each text change or re-attach rebuilds a
 * ScrollerController. It is a Handler that asks its current Scroller to advance every 200 ms, and
 * onDraw delegates to it. When the text is wider than the view and ellipsize is MARQUEE, a
 * double-direction scroller slides the text left once and then hands over to NoScroller, which
 * draws it aligned and cut with an ellipsis. The drawing helpers paint at the origin of a canvas
 * that the scroller has already translated to the baseline.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class KuwoTextView extends TextView {

    private static final int NOSCROLLER_SYTLE = 0;

    private static final int DIRECTIONLEFT_STYLE = 1;

    private static final int DOUBLEDIRECTION_SYTLE = 2;

    /**
     * Style used whenever scrolling is needed; startScroll chooses only between this and
     * NOSCROLLER_SYTLE.
     */
    private final int defultstyle = DOUBLEDIRECTION_SYTLE;

    private ScrollerController mScrollerController;

    /**
     * Text the current controller was built for; onTextChanged compares against it so that setting
     * identical text again does not restart the animation.
     */
    private String mLastText;

    /**
     * -1 means no glow; since -1 is also opaque white as an ARGB int, white cannot be used as a
     * glow colour.
     */
    private int mOuterGlowColor = -1;

    /**
     * Width of "H" at the current text size, used as the glyph height to centre the baseline
     * vertically; recomputed on each startScroll.
     */
    private int fontHeight;

    public KuwoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KuwoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KuwoTextView(Context context) {
        super(context);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (mLastText == null || !mLastText.equals(text))
            startScroll(text.toString());
    }

    /**
     * The old controller's pending steps are cancelled before it is replaced, otherwise the old
     * Handler would keep stepping its scroller and posting redraws.
     */
    private void startScroll(String text) {
        mLastText = text.toString();
        fontHeight = getFontHeight();
        if (mScrollerController != null) {
            mScrollerController.stopScroll();
        }

        // getWidth is 0 before layout, so at that point any non-empty text with MARQUEE ellipsize
        // counts as overflowing.
        if (!TextUtils.isEmpty(text) && isNeedScroller()) {
            mScrollerController = new ScrollerController(this, defultstyle);
        } else {
            mScrollerController = new ScrollerController(this, NOSCROLLER_SYTLE);
        }
    }

    /**
     * Does not invalidate; the new colour appears on the next redraw, such as the next scroll
     * step.
     */
    public void setOuterGlowColor(int OuterGlowColor) {
        mOuterGlowColor = OuterGlowColor;
    }

    /**
     * Draws a tight, solid-blurred outline at the canvas origin and returns its paint so callers
     * can draw a second copy in the same style.
     */
    private Paint drawBorder(Canvas canvas, String text, int color) {
        final int offsetWidth = 0;
        final int offsetHeight = 0;
        Paint paint = new Paint();
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(5.0f, BlurMaskFilter.Blur.SOLID);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setMaskFilter(blurMaskFilter);
        paint.setAntiAlias(true);
        // 3 * 2 / 3 is integer arithmetic and adds exactly 2 px to the view paint's stroke width.
        paint.setStrokeWidth(getPaint().getStrokeWidth() + (3 * 2 / 3));
        paint.setColor(color);
        paint.setTextSize(getTextSize());
        paint.setAlpha(245);
        canvas.drawText(text, offsetWidth, offsetHeight, paint);
        return paint;
    }

    /**
     * Wider (stroke + 5), normally blurred halo; callers draw it before the border and the fill so
     * it sits underneath both.
     */
    private Paint drawShader(Canvas canvas, String text, int color) {
        final int offsetWidth = 0;
        final int offsetHeight = 0;
        Paint paint = new Paint();
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setMaskFilter(blurMaskFilter);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(getPaint().getStrokeWidth() + 5);
        paint.setColor(color);
        paint.setTextSize(getTextSize());
        paint.setAlpha(245);

        canvas.drawText(text, offsetWidth, offsetHeight, paint);
        return paint;
    }

    /**
     * Only colour and text size come from the view; the typeface and other settings of getPaint()
     * are not copied into this new Paint.
     */
    private Paint drawText(Canvas canvas, String text, int color) {
        final int offsetWidth = 0;
        final int offsetHeight = 0;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextSize(getTextSize());
        canvas.drawText(text, offsetWidth, offsetHeight, paint);
        return paint;
    }

    
    /**
     * The controller calls scroll() from its Handler and draw() from onDraw, and each
     * implementation keeps its own horizontal position.
     */
    interface Scroller {
        /**
         * 是否需要动画,false代表结束了
         * @return
         */
        boolean scroll();

        void draw(Canvas canvas);
    }

    class NoScroller implements Scroller {
        private KuwoTextView mTextView;

        public NoScroller(KuwoTextView tv) {
            mTextView = tv;
        }

        @Override
        public boolean scroll() {
            return false;
        }

        @Override
        public void draw(Canvas canvas) {
            String text = mTextView.getText().toString();
            final int tvWidth = mTextView.getWidth();
            final Paint textPaint = mTextView.getPaint();
            final float textWidth = textPaint.measureText(mTextView.getText().toString());
            final int dataGravity = mTextView.getGravity();

            int offsetWidth = 0;
            // Gravity is compared by exact value, so combined flags such as LEFT|CENTER_VERTICAL
            // match no case and keep an offset of 0.
            switch (dataGravity) {
            case Gravity.LEFT:
                break;
            case Gravity.CENTER:
                offsetWidth = (int) (tvWidth - textWidth) / 2;
                break;
            case Gravity.RIGHT:
                offsetWidth = (int) (tvWidth - textWidth);
                break;
            }

            // Text wider than the view is cut off with an ellipsis
            if (textWidth - tvWidth > 0) {
                // breakText counts the characters that fit the width; one is dropped to make room
                // for the ellipsis, and a count of 0 or 1 leaves the text untouched.
                final int count = textPaint.breakText(text, true, tvWidth, null);
                if (count > 1 && text != null) {
                    text = text.substring(0, count - 1) + "...";
                }
            }
            canvas.save();
            // Negative offsets (wider text under CENTER or RIGHT) are clamped to 0. The y shift
            // puts the baseline half a glyph below mid-height: height 40 and fontHeight 20 give 10
            // + 20 = 30, so a 20 px glyph spans 10 to 30.
            canvas.translate(offsetWidth >= 0 ? offsetWidth : 0, (fontHeight >> 1) + (mTextView.getHeight() >> 1));

            // Layer order matters: halo, then border, then the fill on top.
            if (mTextView.getOuterGlowColor() != -1) {
                drawShader(canvas, text, mTextView.getOuterGlowColor());
                drawBorder(canvas, text, mTextView.getOuterGlowColor());
            }
            drawText(canvas, text, mTextView.getTextColor());

            canvas.restore();
        }

    }

    /**
     * Endless left marquee that draws a second copy of the text after a gap of half the view
     * width, so the loop looks continuous.
     */
    class DirectionLeftScroller implements Scroller {

        private KuwoTextView mTextView;
        private int speed = 5;
        private int mLeft;
        private String mText;
        private int mGhostTextLeft = -1;

        public DirectionLeftScroller(KuwoTextView tv) {
            mText = tv.getText().toString();
            // x of the second copy relative to the first: text width plus half the view width,
            // e.g. 300 + 100 = 400 for a 200 px view.
            mGhostTextLeft = (int) getPaint().measureText(mText) + (tv.getWidth() >> 1);
            mTextView = tv;
        }

        @Override
        public boolean scroll() {
            String text = mTextView.getText().toString();
            mLeft -= speed;

            final int tvWidth = mTextView.getWidth();

            final Paint textPaint = mTextView.getPaint();
            final float textWidth = textPaint.measureText(text);
            // Once the second copy's left edge passes 0, it stands roughly where the first began,
            // so jumping back to 0 swaps the copies. In the example above this happens when mLeft
            // reaches -405. This method always returns true, so this scroller never finishes.
            if (mLeft + textWidth + (tvWidth >> 1) < 0) {
                mLeft = 0;
            }
            mTextView.postInvalidate();

            return true;
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.save();
            canvas.translate(mLeft, (fontHeight >> 1) + (mTextView.getHeight() >> 1) + mTextView.getYPostition());

            if (mTextView.getOuterGlowColor() != -1) {
                Paint border = drawShader(canvas, mText, mTextView.getOuterGlowColor());
                // Each returned paint is reused to draw the second copy in the same style.
                if (mGhostTextLeft > 0)
                    canvas.drawText(mText, mGhostTextLeft, 0, border);
                Paint border1 = drawBorder(canvas, mText, mTextView.getOuterGlowColor());
                if (mGhostTextLeft > 0)
                    canvas.drawText(mText, mGhostTextLeft, 0, border1);
            }

            Paint text = drawText(canvas, mText, mTextView.getTextColor());
            if (mGhostTextLeft > 0)
                canvas.drawText(mText, mGhostTextLeft, 0, text);

            canvas.restore();
        }
    }

    /**
     * Slides overflowing text left until its right end passes the middle of the view, then reports
     * finished so the controller falls back to NoScroller.
     */
    class DoubleDirectionScroller implements Scroller {
        private KuwoTextView mTextView;

        private int speed = 10;

        private int mLeft = 0;

        private String mText;

        /**
         * Number of direction reversals allowed; with 1, the first reversal ends the animation on
         * the following step.
         */
        private int maxScrolltime = 1;

        private int curScrolltime = 0;

        public DoubleDirectionScroller(KuwoTextView tv) {
            mTextView = tv;
            mText = tv.getText().toString();
            curScrolltime = 0;

        }

        @Override
        public boolean scroll() {
            // Finishing resets the offset so the text is drawn from its start.
            if (curScrolltime >= maxScrolltime) {
                mLeft = 0;
                mTextView.postInvalidate();
                return false;
            }
            String text = mTextView.getText().toString();
            mLeft -= speed;
            final Paint textPaint = mTextView.getPaint();
            final float textWidth = textPaint.measureText(text);
            final int tvWidth = mTextView.getWidth();

            // Example: text 500 px and view 300 px. Moving left 10 px per step, mLeft + 500 < 150
            // first holds at -360 after 36 steps (about 7.2 s at 200 ms each), which flips the
            // direction and counts one reversal. The right-moving branch reverses once the left
            // edge passes the middle.
            if (speed > 0 && mLeft + textWidth < tvWidth / 2) {
                speed = -speed;
                curScrolltime++;
            } else if (speed < 0 && mLeft - tvWidth / 2 > 0) {
                speed = -speed;
                curScrolltime++;
            }
            mTextView.postInvalidate();

            return true;
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.save();
            canvas.translate(mLeft, (fontHeight >> 1) + (mTextView.getHeight() >> 1));

            if (mTextView.getOuterGlowColor() != -1) {
                drawShader(canvas, mText, mTextView.getOuterGlowColor());
                drawBorder(canvas, mText, mTextView.getOuterGlowColor());
            }

            drawText(canvas, mText, mTextView.getTextColor());
            canvas.restore();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so TextView's own text rendering is replaced, and nothing
        // is drawn until a controller exists.
        if (mScrollerController != null)
            mScrollerController.onDraw(canvas);
    }

    public int getTextColor() {
        return getCurrentTextColor();
    }

    public int getOuterGlowColor() {
        return mOuterGlowColor;
    }

    /**
     * Vertical shift added only by DirectionLeftScroller; 0 here.
     */
    public int getYPostition() {
        return 0;
    }

    /**
     * Messages queued on this Handler are the only clock for animation steps, so each step runs on
     * the thread whose Looper it was created with.
     */
    class ScrollerController extends Handler {
        private Scroller mScroller;

        private static final int OP_SCROLLER = 1;

        private KuwoTextView mKuwoTextView;

        public ScrollerController(KuwoTextView textView, int style) {
            mKuwoTextView = textView;
            switch (style) {
            case DOUBLEDIRECTION_SYTLE:
                mScroller = new DoubleDirectionScroller(textView);
                // Only this style schedules a first step; the other styles draw in place until a
                // message arrives.
                this.sendEmptyMessageDelayed(OP_SCROLLER, 200);
                break;
            case DIRECTIONLEFT_STYLE:
                mScroller = new DirectionLeftScroller(textView);
                break;
            case NOSCROLLER_SYTLE:
                mScroller = new NoScroller(textView);
                break;
            default:
                break;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case OP_SCROLLER:
                // Drops any duplicate pending step so that at most one is queued.
                removeMessages(msg.what);
                if (mScroller.scroll()) {
                    this.sendEmptyMessageDelayed(OP_SCROLLER, 200);
                } else {
                    // A finished scroller is replaced by NoScroller once; on the next step that
                    // NoScroller's scroll() returns false, which ends the message chain.
                    if (!(mScroller instanceof NoScroller)) {
                        mScroller = new NoScroller(mKuwoTextView);
                        this.sendEmptyMessageDelayed(OP_SCROLLER, 200);
                    }
                }
                break;

            default:
                break;
            }
        }

        public void onDraw(Canvas canvas) {
            mScroller.draw(canvas);
        }

        /**
         * Only cancels pending steps; the current scroller keeps its position and still draws.
         */
        public void stopScroll() {
            this.removeMessages(OP_SCROLLER);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching rebuilds the controller, so scrolling text starts again from its beginning.
        if (mLastText != null) {
            startScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the steps while detached so the Handler no longer posts redraws.
        mScrollerController.stopScroll();
    }

    private int getFontHeight() {
        Paint paint = new Paint();
        paint.setTextSize(getTextSize());
        // A fresh Paint is used, so the glyph is measured in the default typeface rather than the
        // view's.
        return (int) paint.measureText("H");
    }

    private boolean isNeedScroller() {
        String text = getText().toString();
        Paint tvPaint = getPaint();
        int width = getWidth();
        float textwidth = tvPaint.measureText(text);

        // Scrolling is used only with MARQUEE ellipsize; other modes get the static, ellipsized
        // NoScroller.
        if (textwidth > width && getEllipsize() == TextUtils.TruncateAt.MARQUEE)
            return true;

        return false;
    }

    public void startScroll() {
        startScroll(mLastText);
    }
}
