// A plain stand-in for the GrowthPush SDK (a push service not rebuilt here), under the shrunken
// name its callers use: the environment the app registers in.
package com.growthpush.b;

public enum c {
    production
}
