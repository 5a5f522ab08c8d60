/*
 * Builds the Intents that open the app's screens and maps a main-menu item to one of them.
 * createMenuItemIntent is the dispatcher. It first routes to the welcome screen while Prefs says
 * the boot screen is due. It then compares the item's type with the WebView literal and with the
 * Setup and Topics string resources. Otherwise it returns the topics intent or null. The settings
 * and topics intents both carry the function-name extra, and createSettingFragmentIntent adds a
 * fragment number to the settings intent.
 */
package jp.dormetro.tomodachi.core.intent;

import android.content.Context;
import android.content.Intent;

import com.activeandroid.Cache;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.MainActivity;
import jp.dormetro.tomodachi.TopicsActivity;
import jp.dormetro.tomodachi.WelcomeActivity;
import jp.dormetro.tomodachi.helpers.Prefs;
import jp.dormetro.tomodachi.models.entity.MainMenuItem;
import jp.dormetro.tomodachi.settings.SettingActivity;
import jp.dormetro.tomodachi.webview.WebViewActivity;

/**
 * Intent生成ファクトリ
 * Functionの種類に応じたIntentの生成に用いる。
 *
 */
public final class IntentFactory {

    /**
     * 設定画面用Intentの生成
     * Extra値として「Functionの種別」を追加。
     * @param context アプリケーションContext
     * @return Intent
     */
    public static Intent createSettingIntent(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra(context.getString(R.string.extra_key_function_name), context.getString(R.string.function_slot_Setup));
        // With SINGLE_TOP, a SettingActivity already at the top of the task receives this intent
        // in onNewIntent instead of being started again.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * 設定画面の生成
     * Extraキーは、extra_key_setting_fragmentが使用される
     * @param context アプリケーションContext
     * @param settingFragmentNo 設定画面のフラグメントを決定するためのシリアルナンバー
     * @return Intent
     */
    public static Intent createSettingFragmentIntent(Context context, int settingFragmentNo) {
        Intent intent = createSettingIntent(context);
        // The int number is added next to the function-name extra that createSettingIntent already
        // set.
        intent.putExtra(context.getString(R.string.extra_key_setting_fragment), settingFragmentNo);

        return intent;
    }

    public static Intent createWebViewIntent(Context context, String url){
        Intent intent = new Intent(context, WebViewActivity.class);
        // The key is a literal, not a string resource like the other extras, so the receiving
        // screen has to read the same literal.
        intent.putExtra("URL", url);

        return intent;
    }
    
    public static Intent createWelcomeIntent(Context context) {

        return new Intent(context, WelcomeActivity.class);
    }

    public static Intent createMainIntent(Context context) {
    	return new Intent(context, MainActivity.class);
    }

    /**
     * トピックス画面生成
     * @param context アプリケーションContext
     * @return Intent
     */
    public static Intent createTopicsIntent(Context context) {
        Intent intent = new Intent(context, TopicsActivity.class);
        // Resources come from ActiveAndroid's stored context, not from the context argument, so
        // ActiveAndroid must be initialised before this is called.
        intent.putExtra(
                Cache.getContext().getResources().getString(R.string.extra_key_function_name),
                Cache.getContext().getResources().getString(R.string.function_slot_Topics));
        return intent;
    }

    /**
     * メニュー項目の種別に応じたIntentの生成
     * @param context アプリケーションContext
     * @param menuItem 基となるMenuDTO
     * @param shouldFallbackToTopic 該当する種別がない場合にトピックス画面へ遷移するか
     * @return Intent
     */
    public static Intent createMenuItemIntent(Context context, MainMenuItem menuItem, boolean shouldFallbackToTopic) {
        // Type may be null; every comparison below calls equals on the literal or on a resource
        // string, so a null type simply reaches the fallback.
        String function = menuItem.getType();

        //ブートチェック
        if (Prefs.shouldShowBootScreen(context)) {
            return createWelcomeIntent(context);
        }

        // 受信したブートスロットから各インテンドを生成する

        // ウェブビュー
        if ("WebView".equals(function)) {
            return IntentFactory.createWebViewIntent(context, menuItem.getUrl());
        }
        //設定
        if (context.getString(R.string.function_slot_Setup).equals(function)) {
            return IntentFactory.createSettingIntent(context);
        }
        // トピックス
        if (context.getString(R.string.function_slot_Topics).equals(function)) {
            return IntentFactory.createTopicsIntent(context);
        }

        // An unmatched type with shouldFallbackToTopic false yields null, which the caller must
        // handle.
        return shouldFallbackToTopic ? createTopicsIntent(context) : null;
    }
}
