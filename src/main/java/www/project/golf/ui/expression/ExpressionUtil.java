package www.project.golf.ui.expression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Emoticon images and sizes for the emoticon picker and the input fields it writes into.
 */
public class ExpressionUtil {

    /**
     * Asset folder of the emoticon images f000.png to f071.png.
     */
    private static final String EMOTICONS_FOLDER = "emoticons/";

    /**
     * Decodes an emoticon image from the assets.
     *
     * @param fileName e.g. "f007.png"
     * @return the image, or null when the asset cannot be read
     */
    public static Bitmap getImage(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(EMOTICONS_FOLDER + fileName);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Converts dp to pixels at the screen's density, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
