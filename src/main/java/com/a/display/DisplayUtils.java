/*
 * Returns the pixel width of an activity's default display, choosing the size API by platform
 * level.
 */
package com.a.display;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

public final class DisplayUtils {
    public static int getScreenWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Levels above HONEYCOMB_MR2 read the width through getSize, and older levels fall back to
        // getWidth.
        if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 ) {
            Point size = new Point();
            display.getSize(size);
            return size.x;
        } else {
            return display.getWidth();
        }
    }
}
