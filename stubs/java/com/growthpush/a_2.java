// A plain stand-in for the GrowthPush SDK (a push service not rebuilt here), under the shrunken
// name its callers use: the SDK's singleton. It keeps what it is given and registers nowhere.
package com.growthpush;

import android.content.Context;

import com.growthpush.a.d;
import com.growthpush.b.c;

public final class a_2 {
    private static final a_2 instance = new a_2();

    private a_2() {
    }

    public static a_2 a() {
        return instance;
    }

    /** Setup with the application id, credential and environment; nothing to connect to here. */
    public void a(Context context, String applicationId, String credentialId, c environment) {
    }

    /** Asks for a push token with the sender id; no token comes here. */
    public void a(String senderId) {
    }

    /** Sets the handler of received pushes; none arrive here. */
    public void a(d handler) {
    }
}
