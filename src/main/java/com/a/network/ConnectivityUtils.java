package com.a.network;

import android.content.Context;
import android.net.ConnectivityManager;

public final class ConnectivityUtils {
    /**
     * Returns the service cast to ConnectivityManager, or null if the platform has none.
     */
    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService("connectivity");
    }
}
