/*
 * Tests the app's start from its launcher entry under Robolectric, with a stub server that
 * StubServerRule starts for each test and ShadowServerAddress points the app at. launch() resolves
 * the package's launcher intent to its activity class and sets it up, expecting a SplashActivity.
 * The splash's privacy policy dialog and the next started activity come from the app's own
 * threads, so waitForPolicy and waitForNext poll the main looper through StartSupport.waitFor
 * until they show up. The tests then check what agreement stores in the app's preferences and
 * where each start leads.
 */
package jp.dormetro.tomodachi.start;

import static jp.dormetro.tomodachi.start.StartSupport.item;
import static jp.dormetro.tomodachi.start.StartSupport.tap;
import static jp.dormetro.tomodachi.start.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import jp.common.android.util.prefs.PreferenceUtils;
import jp.dormetro.tomodachi.MainActivity;
import jp.dormetro.tomodachi.SplashActivity;
import jp.dormetro.tomodachi.TomodachiApplication;
import jp.dormetro.tomodachi.TopicsActivity;
import jp.dormetro.tomodachi.WelcomeActivity;
import jp.dormetro.tomodachi.helpers.Prefs;
import jp.dormetro.tomodachi.models.entity.MainMenuItem;
import jp.dormetro.tomodachi.privacy.PrivacyPolicyDialog;
import jp.dormetro.tomodachi.testing.ShadowServerAddress;
import jp.dormetro.tomodachi.testing.StubServerRule;
import jp.dormetro.tomodachi.webview.WebViewActivity;
import jp.go.japan.japanapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The app's start from its launcher entry: the Application, the splash with the privacy policy, the welcome screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowServerAddress.class)
public class SplashTest {

    /**
     * Starts the stub server before each test and stops it after; a test that calls
     * StubServer.stop itself takes the server down for the rest of that test only.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app's preference store, the one the splash writes the accepted policy version into.
     */
    private final SharedPreferences prefs = PreferenceUtils.getPreferences(app);
    /**
     * The preference key whose int value is the accepted policy version; it is absent until the
     * user agrees.
     */
    private final String versionKey = app.getString(R.string.sp_privacy_policy_version);

    /** Starts the activity of the app's launcher entry, as the phone does. */
    private SplashActivity launch() throws Exception {
        // Asks the package manager for the launcher intent, so the test follows the manifest's
        // launcher entry rather than naming the splash class itself.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // The cast fails with a ClassCastException if the launcher entry is any activity other
        // than SplashActivity.
        return (SplashActivity) Robolectric.buildActivity(cls, launcher).setup().get();
    }

    private static DialogFragment policy(SplashActivity splash) {
        // Looks up the dialog by the PrivacyPolicyDialog class name as its fragment tag; this
        // returns null until the splash has shown the dialog.
        return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag(PrivacyPolicyDialog.class.getName());
    }

    private AlertDialog waitForPolicy(SplashActivity splash) throws Exception {
        waitFor("the privacy policy", () -> policy(splash) != null);
        return (AlertDialog) policy(splash).getDialog();
    }

    private Intent waitForNext() throws Exception {
        // Peeks so that the intent is not consumed while polling, then takes it, so a later call
        // sees only activities started after this one.
        waitFor("the next screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "ja")
    public void appStartForcesEnglish() {
        // With the "ja" qualifier, both the JVM default locale and the resources' configuration
        // must still report English after the Application has started.
        assertTrue(app instanceof TomodachiApplication);
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void firstRunAgreeStoresPolicyThenWelcomeTouchOpensTopics() throws Exception {
        SplashActivity splash = launch();
        AlertDialog dialog = waitForPolicy(splash);
        String text = ((TextView) dialog.findViewById(R.id.privacy_policy_text)).getText().toString();
        assertTrue(text, text.startsWith("Privacy Policy\n\nThis app stores"));

        // Agreeing stores version 1 and also the exact policy text that the dialog showed.
        tap(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, prefs.getInt(versionKey, 0));
        assertEquals(text, Prefs.getPrivacyPolicyText(app));
        // The next screen is held back after agreeing: nothing has started at 1900 ms, and it has
        // started by 2000 ms, so the delay lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        View screen = welcome.findViewById(R.id.welcome);
        // A single ACTION_DOWN at (10, 10) on the welcome view is enough to open Topics with INIT
        // set to true.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent topics = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicsActivity.class.getName(), topics.getComponent().getClassName());
        assertTrue(topics.getBooleanExtra("INIT", false));
        assertTrue(welcome.isFinishing());
        // A second touch after the welcome screen is finishing starts nothing more.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void disagreeOrBackClosesWithoutStoringSoTheNextStartAsksAgain() throws Exception {
        // The first pass taps the negative button and the second sends a back key; each pass
        // launches its own splash, and each must finish.
        for (boolean back : new boolean[] {false, true}) {
            SplashActivity splash = launch();
            AlertDialog dialog = waitForPolicy(splash);
            if (back) {
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else {
                tap(dialog, AlertDialog.BUTTON_NEGATIVE);
            }
            assertTrue(splash.isFinishing());
        }
        // Even after 3 s of looper time neither launch has started a screen, and neither the
        // version nor the text has been stored, so the next start asks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(prefs.contains(versionKey));
        assertNull(Prefs.getPrivacyPolicyText(app));
    }

    @Test
    public void withTheServerDownItMovesOnAndOfflineItAlsoShowsTheToast() throws Exception {
        // With the server stopped the splash skips the policy and still opens Welcome, showing no
        // toast.
        StubServer.stop();
        SplashActivity splash = launch();
        assertEquals(WelcomeActivity.class.getName(), waitForNext().getComponent().getClassName());
        assertNull(policy(splash));
        assertEquals(0, ShadowToast.shownToastCount());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network as well (the server is still stopped), the splash shows the
        // offline toast and then opens Welcome.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        assertEquals(app.getString(R.string.msg_error_offline), ShadowToast.getTextOfLatestToast());
        assertEquals(WelcomeActivity.class.getName(), waitForNext().getComponent().getClassName());
    }

    /** After the first run: the policy is asked only for a newer version; the saved default screen opens. */
    @Test
    public void afterTheFirstRunTheSavedDefaultScreenOpens() throws Exception {
        // Stores version 2 and the boot flag, so the policy dialog must not appear and the saved
        // default screen decides the route.
        prefs.edit().putInt(versionKey, 2).putBoolean(app.getString(R.string.sp_key_boot_app), true).commit();
        // One stored menu item, News, of type WebView, so that News can route to a web view with
        // its URL.
        MainMenuItem.clearAndSave(Arrays.asList(item("News", 1, "WebView", "http://localhost:1/news.html")));
        // Each row holds the default screen id to save (null saves none), the expected activity
        // class, the expected function-name extra and the expected URL extra; "Gone" names no
        // stored item, so it falls back to Topics while its name is still passed on.
        String[][] cases = {
                {null, TopicsActivity.class.getName(), "Topics", null},   // first start saves Topics
                {"Menu", MainActivity.class.getName(), "Menu", null},
                {"News", WebViewActivity.class.getName(), "News", "http://localhost:1/news.html"},
                {"Gone", TopicsActivity.class.getName(), "Gone", null}};
        for (String[] c : cases) {
            if (c[0] != null) {
                Prefs.setDefaultScreenId(app, c[0]);
                // Every row after the first also lowers the stored version to 1, and the policy
                // dialog still stays away.
                prefs.edit().putInt(versionKey, 1).commit();
            }
            SplashActivity splash = launch();
            Intent next = waitForNext();
            assertNull(policy(splash));
            assertEquals(c[1], next.getComponent().getClassName());
            assertEquals(c[2], next.getStringExtra(app.getString(R.string.extra_key_function_name)));
            assertEquals(c[3], next.getStringExtra("URL"));
            // Every route carries INIT set to true.
            assertTrue(next.getBooleanExtra("INIT", false));
        }
    }
}
