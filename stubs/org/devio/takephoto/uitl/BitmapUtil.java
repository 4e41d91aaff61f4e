package org.devio.takephoto.uitl;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for TakePhoto's bitmap helper (TakePhoto is not served here). The blur that it ran
 * with RenderScript, which is not usable everywhere (not under Robolectric), is done here on the
 * pixels: three box-blur passes each way, which come close to a Gaussian blur.
 */
public class BitmapUtil {

    /**
     * A blurred copy of source, first scaled by scale (0.1 gives a tenth of each side).
     */
    public static Bitmap rsBlur(Context context, Bitmap source, int radius, float scale) {
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        return blur(Bitmap.createScaledBitmap(source, width, height, true), radius);
    }

    /**
     * A blurred copy of source; each pass averages over radius / 2 pixels (at least 1) either side.
     */
    public static Bitmap blur(Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int boxRadius = Math.max(1, radius / 2);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, boxRadius, true);
            boxBlur(buffer, pixels, width, height, boxRadius, false);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel with r pixels either side along rows (horizontal) or columns, repeating
     * the edge pixels past the ends.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++) {
                add(sum, in[start + Math.min(Math.max(i, 0), length - 1) * step], 1);
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
                add(sum, in[start + Math.min(i + r + 1, length - 1) * step], 1);
                add(sum, in[start + Math.max(i - r, 0) * step], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * (color >> 16 & 0xff);
        sum[2] += sign * (color >> 8 & 0xff);
        sum[3] += sign * (color & 0xff);
    }
}
