/*
 * Switches Growth Push handling unless the is_kindle integer resource is 1, in which case nothing
 * is called. Enabling passes a new c to a_2.a().a, and disabling passes an anonymous d with an
 * empty callback. isTablet reads a boolean resource.
 */
package jp.dormetro.tomodachi.helpers;

import android.content.Context;
import android.content.Intent;

import com.growthpush.a_2;
import com.growthpush.a.c;
import com.growthpush.a.d;

import jp.go.japan.japanapp.R;

public final class PushHelper {

    public static void updateGrowthPush(boolean enable, Context context) {
        // Any value other than 1, including 0, takes the push path.
        if (context.getResources().getInteger(R.integer.is_kindle) != 1) {
            if (enable) {
                a_2.a().a(new c());
            } else {
                a_2.a().a(new d() {
                    @Override
                    public final void a(Context context, Intent intent) {
                        // received pushes are ignored
                    }
                });
            }
        }
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }
}
