/*
 * Base activity that starts other screens tagged with a function name and, on non-tablets, can pin
 * itself to portrait.
 */
package jp.dormetro.tomodachi.core;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.helpers.PushHelper;

public abstract class FunctionActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * FunctionSlotFragment calls this with the slot name; the extra's key is the
     * extra_key_function_name string resource.
     */
    public final void startWithFunctionName(Intent intent, String name) {
        intent.putExtra(getString(R.string.extra_key_function_name), name);
        startActivity(intent);
    }

    /**
     * Only subclasses can call this; tablets keep whatever orientation they already had.
     */
    protected final void lockPortraitIfNeeded() {
        if (!PushHelper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

}
