/*
 * Reports whether a configuration's orientation equals the platform landscape constant.
 */
package com.a.config;

import android.content.res.Configuration;

public final class OrientationUtils {
    /**
     * Portrait or undefined gives false.
     */
    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
