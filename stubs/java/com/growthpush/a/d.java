// A plain stand-in for the GrowthPush SDK (a push service not rebuilt here), under the shrunken
// name its callers use: the handler of a received push.
package com.growthpush.a;

import android.content.Context;
import android.content.Intent;

public class d {
    public void a(Context context, Intent intent) {
    }
}
