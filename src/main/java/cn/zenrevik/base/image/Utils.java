package cn.zenrevik.base.image;

import android.graphics.Bitmap;

public class Utils {
    private static final int SCALE = 8;
    private static final int RADIUS = 8;

    /**
     * Returns a new, blurred copy for use as a backdrop; the source bitmap is left untouched. The
     * copy is shrunk by SCALE and then box-blurred horizontally and vertically, so it is small and
     * is meant to be stretched by the view that shows it.
     */
    public static Bitmap getBlurBitmap(Bitmap src) {
        int w = Math.max(1, src.getWidth() / SCALE);
        int h = Math.max(1, src.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
        int[] pix = new int[w * h];
        small.getPixels(pix, 0, w, 0, 0, w, h);
        if (small != src) {
            small.recycle();
        }
        int[] tmp = new int[w * h];
        boxBlur(pix, tmp, w, h, 1, w);
        boxBlur(tmp, pix, h, w, w, 1);
        return Bitmap.createBitmap(pix, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each pixel with its RADIUS neighbours on either side along one axis. len is the
     * length of that axis, step the index distance between neighbours on it, and lineStep the
     * index distance between lines.
     */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
