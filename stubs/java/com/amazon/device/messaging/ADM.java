// A plain stand-in for Amazon Device Messaging (a service of Kindle devices, not rebuilt here):
// no registration id exists and registering does nothing.
package com.amazon.device.messaging;

import android.content.Context;

public final class ADM {
    public ADM(Context context) {
    }

    public String getRegistrationId() {
        return null;
    }

    public void startRegister() {
    }
}
