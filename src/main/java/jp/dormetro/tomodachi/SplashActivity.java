/*
 * Startup screen that checks the privacy policy version and then routes to the first real screen
 * after a two-second delay. onCreate runs a PrivacyRequest through AndroidDeferredManager. A newer
 * version is parked in pendingPrivacyVersion and pendingPrivacyText and shown in
 * PrivacyPolicyDialog; an equal or older version, or a failed request, goes straight to
 * navigateAfterBoot. The dialog callbacks decide what happens next: onCancel stores the parked
 * version and text and then navigates, while onConfirm only finishes the activity.
 * navigateAfterBoot picks the welcome, main, topics or menu-item screen from preferences and hands
 * it to startAfterDelay.
 */
package jp.dormetro.tomodachi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.activeandroid.Cache;
import com.amazon.device.messaging.ADM;

import java.util.List;

import jp.dormetro.tomodachi.core.BaseFunctionActivity;
import jp.dormetro.tomodachi.core.dialog.AlertDialogFragment;
import jp.dormetro.tomodachi.core.intent.IntentFactory;
import jp.dormetro.tomodachi.helpers.Buses;
import jp.dormetro.tomodachi.helpers.Prefs;
import jp.dormetro.tomodachi.models.entity.FunctionSlotSettingCommon;
import jp.dormetro.tomodachi.models.entity.MainMenuItem;
import jp.dormetro.tomodachi.models.json.Privacy;
import jp.dormetro.tomodachi.privacy.PrivacyPolicyDialog;
import jp.dormetro.tomodachi.privacy.PrivacyRequest;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class SplashActivity extends BaseFunctionActivity implements AlertDialogFragment.DialogCallback {

    /**
     * Version waiting for acceptance while the dialog is open. The value 0 means nothing is
     * pending, so onCancel writes preferences only after onDone has set it.
     */
    private int pendingPrivacyVersion = 0;
    private String pendingPrivacyText = null;
    /**
     * Holds the activity itself so the anonymous deferred callbacks can read preferences through
     * it.
     */
    private Context context = this;

    /**
     * Adds the INIT extra, then after 2000 ms starts the intent and finishes this screen. If the
     * activity is already finishing when the delay ends, nothing is started, so leaving during the
     * wait cancels navigation.
     */
    private void startAfterDelay(final Intent intent) {
        intent.putExtra("INIT", true);
        // Handler() binds to the looper of the calling thread, so callers must run on a thread
        // that has one.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    startActivity(intent);
                    finish();
                } else {
                    handler.removeCallbacks(this);
                }
            }
        }, 2000L);
    }

    private void navigateAfterBoot() {
        // One-time setup guarded by the sp_key_boot_version3 flag. The first run sets the default
        // screen to the Topics slot and moves the Menu slot's order to -2; then the flag is set so
        // later runs skip this block.
        if (!jp.common.android.util.prefs.PreferenceUtils.getPreferences(this).getBoolean(getString(jp.go.japan.japanapp.R.string.sp_key_boot_version3), false)) {
            // 初期画面とメニュー順を一度だけ設定する
            Prefs.setDefaultScreenId(this, Cache.getContext().getResources().getString(jp.go.japan.japanapp.R.string.function_slot_Topics));

            FunctionSlotSettingCommon.updateOrder(Cache.getContext().getResources().getString(jp.go.japan.japanapp.R.string.function_slot_Menu), -2);

            // commit() writes synchronously, so the flag is stored before navigation continues.
            jp.common.android.util.prefs.PreferenceUtils.getPreferences(this).edit().putBoolean(getString(jp.go.japan.japanapp.R.string.sp_key_boot_version3), true).commit();
        }
        // When the boot screen should be shown, the welcome screen comes first; otherwise the
        // stored default screen id is resolved.
        if (Prefs.shouldShowBootScreen(this)) {

            Intent intent = IntentFactory.createWelcomeIntent(this);
            startAfterDelay(intent);

        } else {

            Intent intent;

            List<MainMenuItem> menuItems = MainMenuItem.all();

            String screenId = Prefs.getDefaultScreenId(this);
            // Looks up the stored screen id among all menu items. When no item matches, an id
            // equal to the Menu slot name opens the main screen and any other id falls back to
            // topics. Example: after the one-time setup the id is the Topics slot name; if no menu
            // item has that name, the topics intent is used.
            MainMenuItem menuItem = MainMenuItem.fromName(menuItems, screenId);
            if (menuItem == null) {
                String menuName = Cache.getContext().getResources().getString(jp.go.japan.japanapp.R.string.function_slot_Menu);
                if (menuName.equals(screenId)) intent = IntentFactory.createMainIntent(this);
                else intent = IntentFactory.createTopicsIntent(this);
            } else {
                intent = IntentFactory.createMenuItemIntent(this, menuItem, true);
            }

            // The resolved screen id is attached under extra_key_function_name whichever of the
            // intents was chosen.
            intent.putExtra(getString(jp.go.japan.japanapp.R.string.extra_key_function_name), screenId);

            startAfterDelay(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the menu key by returning true; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) return true;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockPortraitIfNeeded();
        setContentView(jp.go.japan.japanapp.R.layout.activity_splash);
        ButterKnife.bind(this);

        // Being offline only shows a toast and startup continues. If the policy request then
        // fails, onFail still navigates.
        if (!com.a.network.ConnectivityUtils.isConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), getString(jp.go.japan.japanapp.R.string.msg_error_offline), Toast.LENGTH_SHORT).show();
        }
        // ADM registration runs only when is_kindle is 1. The class is probed with Class.forName
        // first, so without the ADM library registration is skipped instead of failing at new ADM.
        // Registration starts only when no registration id is held yet.
        if (getResources().getInteger(jp.go.japan.japanapp.R.integer.is_kindle) == 1) {
            boolean admAvailable = true;
            try {
                Class.forName("com.amazon.device.messaging.ADM");
            } catch (ClassNotFoundException ex) {
                admAvailable = false;
            }
            if (admAvailable) {
                ADM adm = new ADM(this);
                if (adm.getRegistrationId() == null) {
                    adm.startRegister();
                }
            }
        }
        PrivacyRequest req = new PrivacyRequest(this);
        // The callbacks run after the request settles, so navigation never starts before the
        // policy check finishes.
        new org.jdeferred.android.AndroidDeferredManager().when(req).done(new DoneCallback() {
            @Override
            public void onDone(Object o) {
                Privacy privacy = (Privacy) o;
                int ver = jp.common.android.util.prefs.PreferenceUtils.getPreferences(context).getInt(context.getString(jp.go.japan.japanapp.R.string.sp_privacy_policy_version), 0);
                // Compares the server version with the last accepted one, which is 0 when none is
                // stored. For example, stored 2 and server 3 shows the dialog, while stored 3 and
                // server 3 navigates at once.
                if (privacy.getVersion() > ver) {
                    // 未承諾のバージョンが存在するので、プライバシーポリシーを表示する

                    // 未承諾バージョンを一時退避
                    pendingPrivacyVersion = privacy.getVersion();
                    pendingPrivacyText = privacy.getContent();

                    PrivacyPolicyDialog dialog;
                    dialog = PrivacyPolicyDialog.newInstance(privacy.getContent());
                    dialog.show(getSupportFragmentManager(), PrivacyPolicyDialog.class.getName());
                } else {
                    // 未承諾のバージョンがないので、次画面に遷移する
                    navigateAfterBoot();
                }
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Object o) {
                // A failed policy request does not block startup. It navigates as if no new
                // version existed and stores nothing.
                navigateAfterBoot();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is registered on the shared bus only while resumed. onPause unregisters it
        // before the superclass call, so registration and unregistration stay paired.
        Buses.Holder.bus.register(this);
    }

    @Override
    protected void onPause() {
        Buses.Holder.bus.unregister(this);
        super.onPause();
    }

    @Override
    public final void onConfirm() {
        // Confirming closes the splash without storing the version or navigating.
        finish();
    }

    @Override
    public final void onCancel() {
        // Only a version parked by onDone is stored, with version and text written in two separate
        // commits. Navigation then continues in every case.
        if (pendingPrivacyVersion != 0) {
            // 一時退避していた未承諾バージョンを保存する
            jp.common.android.util.prefs.PreferenceUtils.getPreferences(this).edit().putInt(getString(jp.go.japan.japanapp.R.string.sp_privacy_policy_version), pendingPrivacyVersion).commit();
            jp.common.android.util.prefs.PreferenceUtils.getPreferences(this).edit().putString(getString(jp.go.japan.japanapp.R.string.sp_privacy_policy_text), pendingPrivacyText).commit();
        }
        navigateAfterBoot();
    }
}
