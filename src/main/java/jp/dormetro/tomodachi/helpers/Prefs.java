/*
 * Reads and writes app settings in the SharedPreferences that PreferenceUtils returns. Each key is
 * looked up from a string resource, and each accessor supplies its own default when the key is
 * absent.
 */
package jp.dormetro.tomodachi.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import jp.common.android.util.prefs.PreferenceUtils;
import jp.go.japan.japanapp.R;

public final class Prefs {

    public static String getDefaultScreenId(Context context) {

        SharedPreferences prefs = PreferenceUtils.getPreferences(context);
        String keyStringId = context.getString(R.string.sp_key_default_screen_id);

        // Returns an empty string when no default screen has been stored.
        return prefs.getString(keyStringId, "");
    }

    public static void setDefaultScreenId(Context context, String id) {

        SharedPreferences prefs = PreferenceUtils.getPreferences(context);
        String keyStringId = context.getString(R.string.sp_key_default_screen_id);

        // commit writes synchronously on the calling thread, and its boolean success result is
        // ignored.
        prefs.edit().putString(keyStringId, id).commit();
    }

    public static boolean shouldShowBootScreen(Context context) {

        SharedPreferences prefs = PreferenceUtils.getPreferences(context);
        String keyStringId = context.getString(R.string.sp_key_boot_app);

        // Inverted: the boot screen shows until the flag is stored as true, so a fresh install
        // shows it.
        return !prefs.getBoolean(keyStringId, false);
    }

    public static long getSlotDurationToHide(Context context) {

        SharedPreferences prefs = PreferenceUtils.getPreferences(context);
        String keyStringId = context.getString(R.string.sp_key_slot_duration_to_hide);

        // Returns -1 when the key is absent.
        return prefs.getLong(keyStringId, -1);
    }

    public static boolean isPushEnabled(Context context) {

        SharedPreferences prefs = PreferenceUtils.getPreferences(context);
        String keyStringId = context.getString(R.string.sp_key_push_enabled);

        // Push counts as on when the setting has never been stored.
        return prefs.getBoolean(keyStringId, true);
    }

    public static String getPrivacyPolicyText(Context context) {
        String keyStringId = context.getString(R.string.sp_privacy_policy_text);

        // Returns null rather than an empty string when no text is stored, unlike
        // getDefaultScreenId.
        return PreferenceUtils.getPreferences(context).getString(keyStringId, null);
    }
}
