/*
 * Builds BitmapFactory decode options that decode at full size into 16-bit RGB_565 pixels with
 * dithering on, and each call returns a new Options object.
 */
package jp.dormetro.tomodachi.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapOptions {

    public static BitmapFactory.Options createDecodeOptions() {

        BitmapFactory.Options options;
        options = new BitmapFactory.Options();

        options.inSampleSize = 1;
        options.inPurgeable = true;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;

        return options;
    }
}
