// A plain stand-in for the GrowthPush SDK (a push service not rebuilt here), under the shrunken
// name its callers use: the SDK's default handler of a received push.
package com.growthpush.a;

public class c extends d {
}
