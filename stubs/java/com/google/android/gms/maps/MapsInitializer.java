// A plain stand-in for Google Maps (Play services, a device service not rebuilt here): there is
// nothing to initialize.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
