package com.a.config;

import android.content.res.Configuration;

public final class OrientationUtils {
    /**
     * 2 equals Configuration.ORIENTATION_LANDSCAPE; portrait or undefined gives false.
     */
    public static boolean isLandscape(Configuration OrientationConfig) {
        return OrientationConfig.orientation == 2;
    }
}
