/*
 * Tests what a TopicsActivity opened with the INIT extra does at start: it syncs the menu, images,
 * safe domains and topics from the stub server, and then shows notices as dialogs. Each sync is
 * counted by a listener on the app's bus that counts DiffEvents; it is registered before each test
 * and unregistered after. openAndSync opens the screen and waits for that count to rise. Tests
 * that edit what the server serves first copy its data into a temporary folder with serveCopy,
 * which restarts the server on that copy. Notices are found among the shown dialogs by their
 * message text.
 */
package jp.dormetro.tomodachi.start;

import static jp.dormetro.tomodachi.start.StartSupport.dialogsSaying;
import static jp.dormetro.tomodachi.start.StartSupport.names;
import static jp.dormetro.tomodachi.start.StartSupport.serveCopy;
import static jp.dormetro.tomodachi.start.StartSupport.tap;
import static jp.dormetro.tomodachi.start.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.squareup.otto.Subscribe;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import jp.common.android.util.prefs.PreferenceUtils;
import jp.dormetro.tomodachi.MenuItemChangeDialogFragment;
import jp.dormetro.tomodachi.TomodachiApplication;
import jp.dormetro.tomodachi.TopicsActivity;
import jp.dormetro.tomodachi.core.BaseFunctionSlotActivity;
import jp.dormetro.tomodachi.bookmark.BookmarkRulesTest;
import jp.dormetro.tomodachi.core.intent.IntentFactory;
import jp.dormetro.tomodachi.helpers.Buses;
import jp.dormetro.tomodachi.helpers.Prefs;
import jp.dormetro.tomodachi.models.entity.Bookmark;
import jp.dormetro.tomodachi.models.entity.LastModified;
import jp.dormetro.tomodachi.models.entity.MainMenuImage;
import jp.dormetro.tomodachi.models.entity.MainMenuItem;
import jp.dormetro.tomodachi.models.entity.SafeDomains;
import jp.dormetro.tomodachi.models.entity.Topic;
import jp.dormetro.tomodachi.settings.SettingActivity;
import jp.dormetro.tomodachi.testing.ShadowServerAddress;
import jp.dormetro.tomodachi.testing.StubServerRule;
import jp.go.japan.japanapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.activeandroid.query.Select;

/** The start-up sync and notices of a screen opened with INIT (Topics, as the welcome screen opens it). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowServerAddress.class)
public class StartupSyncTest {

    @Rule
    public StubServerRule server = new StubServerRule();
    /**
     * Holds the copied server data that a test may edit; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceUtils.getPreferences(app);
    /**
     * The number of DiffEvents seen by the listener in this test.
     */
    private int syncs;
    private final Object listener = new Object() {
        @Subscribe
        public void synced(BaseFunctionSlotActivity.DiffEvent event) {
            syncs++;
        }
    };

    @Before
    public void listen() {
        Buses.Holder.bus.register(listener);
    }

    @After
    public void stopListening() {
        // Unregistering keeps this test's listener from counting syncs in later tests.
        Buses.Holder.bus.unregister(listener);
    }

    private TopicsActivity open() {
        // Opens Topics with the same INIT extra the welcome screen adds, which is what makes it
        // run the start-up sync.
        Intent intent = IntentFactory.createTopicsIntent(app).putExtra("INIT", true);
        return Robolectric.buildActivity(TopicsActivity.class, intent).setup().get();
    }

    private TopicsActivity openAndSync() throws Exception {
        // The count is read before opening, so a sync that finishes during setup still ends the
        // wait.
        int before = syncs;
        TopicsActivity activity = open();
        waitFor("the sync", () -> syncs > before);
        return activity;
    }

    private static String menuChange(TopicsActivity activity) {
        // The dialog is found by the fragment's simple class name as its tag; the method returns
        // its message text, or null if no menu change was shown.
        MenuItemChangeDialogFragment f = (MenuItemChangeDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MenuItemChangeDialogFragment.class.getSimpleName());
        return f == null ? null : ((android.widget.TextView) f.getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void syncStoresWhiteListMenuAndTopicsAndFetchesAgainOnlyWhenChanged() throws Exception {
        // The served menu JSON; its file modification time is what the server sends as
        // Last-Modified.
        File menu = new File(serveCopy(server, tmp.getRoot()), "api/menu/index.json");
        // Puts an entry in the image cache that the first sync must evict.
        TomodachiApplication.picassoCache.set("old top image", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

        TopicsActivity first = openAndSync();
        // empty name, VERSION1 and Photos are left out
        assertEquals(Arrays.asList("News", "Travel", "Culture", "Information"), names(MainMenuItem.all()));
        // The first sync stores 12 files in the app's icon folder.
        assertEquals(12, new File(app.getFilesDir(), "icon").list().length);
        assertTrue(MainMenuImage.get().getImageV().endsWith("/images/top_v.png"));
        assertNull(TomodachiApplication.picassoCache.get("old top image"));
        assertEquals(3, SafeDomains.all().size());
        assertFalse(Topic.all().isEmpty());
        // One Last-Modified row is stored for each of the three fetched resources, and the boot
        // screen flag is cleared.
        assertEquals(3, new Select().from(LastModified.class).count());
        assertFalse(Prefs.shouldShowBootScreen(app));
        assertNull(menuChange(first));

        // The content changes but not its Last-Modified: nothing new is fetched.
        long served = menu.lastModified();
        // Renames three items in the served JSON, then restores the file time, so the server
        // reports an unchanged Last-Modified and the stored menu must stay as it was.
        String json = new String(Files.readAllBytes(menu.toPath()), StandardCharsets.UTF_8)
                .replace("\"Travel\"", "\"Food\"").replace("\"Photos\"", "\"Videos\"").replace("\"VERSION1\"", "\"Publications\"");
        Files.write(menu.toPath(), json.getBytes(StandardCharsets.UTF_8));
        menu.setLastModified(served);
        assertNull(menuChange(openAndSync()));
        assertEquals(Arrays.asList("News", "Travel", "Culture", "Information"), names(MainMenuItem.all()));

        // Two minutes newer: the new menu is taken, without Videos and Publications, and the change is told.
        menu.setLastModified(served + 120_000);
        TopicsActivity changed = openAndSync();
        assertEquals(Arrays.asList("News", "Food", "Culture", "Information"), names(MainMenuItem.all()));
        assertEquals("Added menus:\n  Food\n\nRemoved menus:\n  Travel", menuChange(changed));
    }

    @Test
    public void serverErrorShowsExitMessageWhoseOkClosesTheScreen() throws Exception {
        File menu = new File(serveCopy(server, tmp.getRoot()), "api/menu/index.json");
        // A menu body that is not JSON makes the sync fail with the application-error message,
        // whose OK finishes the screen.
        Files.write(menu.toPath(), "not json".getBytes(StandardCharsets.UTF_8));
        TopicsActivity activity = open();
        String message = app.getString(R.string.msg_error_application_error_and_exit);
        waitFor("the error message", () -> !dialogsSaying(message).isEmpty());

        tap(dialogsSaying(message).get(0), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineWithNothingCachedShowsTheOfflineMessage() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, and with a fresh database holding nothing from a previous
        // sync, the offline message appears as a dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        open();
        waitFor("the offline message", () -> !dialogsSaying(app.getString(R.string.msg_error_offline)).isEmpty());
    }

    @Test
    public void loginNoticeOkOpensTheSettingsPageTheCodeNames() throws Exception {
        // A stored EMAIL preference makes the sync show exactly one login notice.
        prefs.edit().putString("EMAIL", "demo@example.com").commit();
        openAndSync();
        List<android.app.Dialog> notices = dialogsSaying(app.getString(R.string.msg_login_notification));
        assertEquals(1, notices.size());

        tap(notices.get(0), AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // OK opens SettingActivity with the fragment extra set to the setting_title_9 string
        // resource id, which chooses the page; -1 would mean the extra was missing.
        assertEquals(R.string.setting_title_9, settings.getIntExtra(app.getString(R.string.extra_key_setting_fragment), -1));
    }

    @Test
    public void bookmarkBackupNoticeShowsOncePerMonthWithoutLogin() throws Exception {
        String notice = app.getString(R.string.msg_saving_bookmarks_notification);
        // One saved bookmark makes the backup notice possible.
        BookmarkRulesTest.saved("Page", "Topics", 0);
        assertEquals(1, Bookmark.all().size());

        // While USE_LOGIN is true the notice is not shown.
        prefs.edit().putBoolean("USE_LOGIN", true).commit();
        openAndSync();
        assertTrue(dialogsSaying(notice).isEmpty());

        prefs.edit().putBoolean("USE_LOGIN", false).commit();
        openAndSync();
        // Two syncs without login still show the notice only once.
        openAndSync();
        assertEquals(1, dialogsSaying(notice).size());
        // The shown flag is keyed by Calendar.MONTH, which counts from 0, so the same month in a
        // later year reuses the same key.
        assertTrue(prefs.getBoolean("BOOKMARK_NOTICE_MONTH" + Calendar.getInstance().get(Calendar.MONTH), false));
    }
}
