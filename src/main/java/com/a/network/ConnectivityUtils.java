/*
 * Fetches the platform connectivity service from a context and uses its active network info to
 * tell whether a network is connected or connecting.
 */
package com.a.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectivityUtils {
    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * True if there is an active network, connected or connecting.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
        // A null active network info means there is no default network, so the result is false.
        return info != null && info.isConnectedOrConnecting();
    }
}
