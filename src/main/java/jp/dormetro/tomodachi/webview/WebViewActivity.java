/*
 * An activity that hosts one ExWebViewFragment in webViewContainer and ties the function-slot
 * buttons to its state. setupFragments() creates the fragment from the intent's "URL" extra, or
 * picks up the restored one. It shows a notice help dialog until a preference flag is stored, and
 * titles the action bar. bindButton() always enables Reload, and enables Back, Forward and
 * Bookmark from the fragment's WebView history and its bookmarked flag. The Back key walks page
 * history before leaving, and the activity listens on the bus only while resumed.
 */
package jp.dormetro.tomodachi.webview;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ImageButton;

import jp.common.android.util.prefs.PreferenceUtils;
import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.core.BaseFunctionSlotActivity;
import jp.dormetro.tomodachi.core.dialog.AlertDialogFragment;
import jp.dormetro.tomodachi.core.dialog.ViewPagerDialogFragment;
import jp.dormetro.tomodachi.helpers.Buses;
import jp.dormetro.tomodachi.helpers.HelpPages;
import jp.dormetro.tomodachi.models.entity.FunctionSlotSettingCommon;

public class WebViewActivity extends BaseFunctionSlotActivity implements
        AlertDialogFragment.DialogCallback {

    /**
     * onBackPressed() reads this field to reach the page history.
     */
    ExWebViewFragment webViewFragment;

    @Override
    protected final void setupFragments(final Bundle savedInstanceState, final FragmentTransaction ft) {
        final Bundle data = getIntent().getExtras();
        // After a state restore no fragment is created here; webViewFragment is the restored one.
        if (savedInstanceState == null) {
            webViewFragment = ExWebViewFragment.newInstance(data.getString("URL"));
            ft.replace(R.id.webViewContainer, webViewFragment);
        } else {
            webViewFragment = (ExWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webViewContainer);
        }

        // Show notice modal dialog for the first time.
        boolean boot = PreferenceUtils.getPreferences(this).getBoolean(getString(R.string.sp_key_boot_webview), false);
        if (!boot) {
            HelpPages.createNoticeHelp().show(getSupportFragmentManager(), ViewPagerDialogFragment.class.getSimpleName());
            // The flag is written right after the dialog is shown, so later launches skip the
            // notice; commit() stores it synchronously.
            PreferenceUtils.getPreferences(this).edit().putBoolean(getString(R.string.sp_key_boot_webview), true).commit();
        }

        getSupportActionBar().setTitle(getString(R.string.title_prefix) + " " + functionName);
    }

    @Override
    public final void bindButton(final FunctionSlotSettingCommon setting, final ImageButton button) {
        super.bindButton(setting, button);
        final String functionType = setting.getName();
        boolean enabled = false;
        if (functionType.equals(getString(R.string.function_slot_Reload))) {
            enabled = true;
        } else if (functionType.equals(getString(R.string.function_slot_Back))) {
            final ExWebViewFragment fragment = (ExWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webViewContainer);
            if (fragment != null && fragment.webView != null) {
                enabled = fragment.webView.canGoBack();
            }
        } else if (functionType.equals(getString(R.string.function_slot_Forward))) {
            final ExWebViewFragment fragment = (ExWebViewFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.webViewContainer);

            if (fragment != null && fragment.webView != null) {
                enabled = fragment.webView.canGoForward();
            }
        } else if (functionType.equals(getString(R.string.function_slot_Bookmark))) {
            final ExWebViewFragment fragment = (ExWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webViewContainer);
            if (fragment != null) {
                enabled = fragment.bookmarked;
            }
        } else {
            return;
        }
        button.setEnabled(enabled);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public void onBackPressed() {
        if (webViewFragment != null) {
            final WebView webView = webViewFragment.webView;
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        Buses.Holder.bus.unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Buses.Holder.bus.register(this);
    }
}
