/*
 * Drives SettingActivity under Robolectric against a stub server run by StubServerRule, and checks
 * each settings screen, the tablet two-pane layout, the function slot bar, bookmark sync login
 * with save, restore and logout, and the notice, push, help, licence and privacy screens. Each
 * test opens the activity with an IntentFactory intent, taps list rows by position, and idles the
 * main looper so posted clicks and fragment transactions finish before it asserts. Network work is
 * awaited by polling a condition while the looper clock advances, with a ten-second limit. Stored
 * settings are checked by reading the preferences directly.
 */
package jp.dormetro.tomodachi.settings;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.mobeta.android.dslv.DragSortListView;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import jp.common.android.util.prefs.PreferenceUtils;
import jp.dormetro.tomodachi.MainActivity;
import jp.dormetro.tomodachi.SplashActivity;
import jp.dormetro.tomodachi.bookmark.BookmarkRulesTest;
import jp.dormetro.tomodachi.core.intent.IntentFactory;
import jp.dormetro.tomodachi.helpers.Prefs;
import jp.dormetro.tomodachi.models.entity.Bookmark;
import jp.dormetro.tomodachi.models.entity.FunctionSlotSettingCommon;
import jp.dormetro.tomodachi.models.entity.MainMenuItem;
import jp.dormetro.tomodachi.testing.ShadowServerAddress;
import jp.dormetro.tomodachi.testing.StubServerRule;
import jp.go.japan.japanapp.R;
import stubserver.StubServer;

/**
 * Every test runs with ShadowServerAddress installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowServerAddress.class)
public class SettingActivityTest {

    /**
     * The rule runs the stub server that login, sync and the policy screen talk to, and its base
     * URL is what the forgot and register intents are compared with.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * JUnit builds a new instance for each test, so these fields are fetched again for every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are the preferences the screens write to, read here with keys such as TOKEN and EMAIL.
     */
    private final SharedPreferences prefs = PreferenceUtils.getPreferences(app);
    private SettingActivity activity;

    /** Opens the settings with the Setup slot's intent, or with one that names a screen. */
    private void open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the first pane is
        // attached before any lookup.
        activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /**
     * Returns the fragment now in the container: on a phone main_container switches between the
     * list and a screen, and on a tablet main_container2 holds the screen.
     */
    private Fragment pane(int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private static void idle() {
        // Runs only the tasks already due and leaves the clock where it is, which is enough for
        // posted clicks and fragment commits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With a null view, performItemClick still calls the list's item-click listener for the row,
     * and the row id is passed as the position.
     */
    private void tapRow(int listId, int position) {
        ((AdapterView<?>) view(listId)).performItemClick(null, position, position);
        idle();
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * Only sets the text, and nothing reacts until a button is clicked.
     */
    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** Runs the main looper, with the clock, until background work has brought the condition about. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked first. Each round then fails the test once ten seconds of real
        // time have passed, runs 100 ms of looper time so delayed posts fire, and sleeps 10 ms so
        // background threads can progress.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private String toastAfterClick(int id) throws InterruptedException {
        // The count is taken before the click so that an earlier toast cannot end the wait; on the
        // second call in the login-failure test it must rise from 1 to 2.
        int shown = ShadowToast.shownToastCount();
        click(id);
        await(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void confirm(AlertDialog dialog) {
        // Clicking the positive button and then idling lets the dialog's handler run before the
        // test continues.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String title(int row) {
        // The row is 1-based: row 1 reads the string named setting_title_1, so list position p
        // matches title(p + 1).
        return app.getString(app.getResources().getIdentifier("setting_title_" + row, "string", app.getPackageName()));
    }

    /** The slot bar's buttons, left to right. */
    private static List<View> slots(View v, List<View> buttons) {
        // A depth-first walk in child order, so buttons come out in layout order, and only views
        // tagged with a FunctionSlotSettingCommon count.
        if (v.getTag() instanceof FunctionSlotSettingCommon) {
            buttons.add(v);
        }
        // The instanceof test sits in the loop condition, so a leaf view stops the walk at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            slots(((ViewGroup) v).getChildAt(i), buttons);
        }
        return buttons;
    }

    private List<String> bar() {
        // Gives the slot names in bar order, which the tests compare with rows of the function
        // list.
        List<String> names = new ArrayList<String>();
        for (View button : slots(view(R.id.functionSlotContainer), new ArrayList<View>())) {
            names.add(((FunctionSlotSettingCommon) button.getTag()).getName());
        }
        return names;
    }

    /** Menu items as the menu sync stores them. */
    private static void menuItems(String... names) {
        // Saves one row per name with index i + 1, so ("News", "Travel") are stored with indexes 1
        // and 2, adjacent and in that order.
        for (int i = 0; i < names.length; i++) {
            MainMenuItem item = new MainMenuItem();
            item.setName(names[i]);
            item.setType("WebView");
            item.setImage("");
            item.setImageActive("");
            item.setImageOff("");
            item.setIndex(i + 1);
            item.setCreatedAt(new Date());
            item.save();
        }
    }

    private void login(String email, String password) {
        type(R.id.editTextId, email);
        type(R.id.editTextPassword, password);
        // The login result arrives on another thread, so callers await the account layout or a
        // toast.
        click(R.id.buttonLogin);
    }

    private void openBookmarkSync() {
        open(IntentFactory.createSettingIntent(app));
        // Position 2 is the third row, the bookmark sync screen.
        tapRow(R.id.list, 2);
    }

    // ---- the screens ----

    @Test
    public void eachRowOpensItsScreenAndUpBackOrTheSetupSlotReturnToTheList() {
        // The array order is the list order, and the row count must equal its length of nine.
        Class<?>[] screens = {DefaultScreenFragment.class, SettingFunctionSlotFragment.class,
                SettingBookmarksFragment.class, SettingAccountFragment.class, SettingPushFragment.class,
                SettingHelpFragment.class, DisclaimerFragment.class, SoftwareLicenseFragment.class,
                PrivacyPolicyFragment.class};
        open(IntentFactory.createSettingIntent(app));
        assertEquals(screens.length, ((AdapterView<?>) view(R.id.list)).getCount());
        for (int row = 0; row < screens.length; row++) {
            tapRow(R.id.list, row);
            assertEquals(screens[row], pane(R.id.main_container).getClass());
            assertEquals(title(row + 1), activity.getSupportActionBar().getTitle());
            // Even rows go back with the back button and odd rows with the Up item; both must
            // bring back the list and the setting_title title.
            if (row % 2 == 0) {
                activity.onBackPressed();
            } else {
                shadowOf(activity).clickMenuItem(android.R.id.home);
            }
            idle();
            assertEquals(SettingMenuListFragment.class, pane(R.id.main_container).getClass());
            assertEquals(app.getString(R.string.setting_title), activity.getSupportActionBar().getTitle());
        }

        // From the disclaimer screen, the Setup slot must also return to the list. Its index is
        // found by name and then used again on a new walk, which works because both walks visit
        // the same tree in the same order.
        tapRow(R.id.list, 6);
        int setup = bar().indexOf(app.getString(R.string.function_slot_Setup));
        slots(view(R.id.functionSlotContainer), new ArrayList<View>()).get(setup).performClick();
        idle();
        assertEquals(SettingMenuListFragment.class, pane(R.id.main_container).getClass());
    }

    @Test
    @Config(qualifiers = "large")
    public void onATabletTheListStaysBesideTheScreen() {
        // The large qualifier selects the two-pane layout. Naming setting_title_3 puts the
        // bookmark screen beside the list and checks position 2.
        open(IntentFactory.createSettingFragmentIntent(app, R.string.setting_title_3));
        ListView list = (ListView) view(R.id.list);
        assertEquals(SettingMenuListFragment.class, pane(R.id.main_container).getClass());
        assertEquals(SettingBookmarksFragment.class, pane(R.id.main_container2).getClass());
        assertTrue(list.isItemChecked(2));

        tapRow(R.id.list, 7);
        assertEquals(SettingMenuListFragment.class, pane(R.id.main_container).getClass());
        assertEquals(SoftwareLicenseFragment.class, pane(R.id.main_container2).getClass());
        assertTrue(list.isItemChecked(7));
        // On a tablet, tapping row 7 replaces the right pane without adding a back-stack entry.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void theChosenDefaultScreenOpensOnTheNextStart() throws InterruptedException {
        open(IntentFactory.createSettingIntent(app));
        tapRow(R.id.list, 0);
        // Cell 0 of the grid stores the Menu slot's name as the default screen.
        tapRow(R.id.setting_default_screen_grid, 0);
        assertEquals(app.getString(R.string.function_slot_Menu), Prefs.getDefaultScreenId(app));

        // the next start, after the first one has passed the policy and the welcome screen
        prefs.edit().putInt(app.getString(R.string.sp_privacy_policy_version), 1)
                .putBoolean(app.getString(R.string.sp_key_boot_app), true)
                .putBoolean(app.getString(R.string.sp_key_boot_version3), true).commit();
        // Earlier started activities are cleared so that the awaited intent can only come from the
        // splash.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void slotTapsAndDropsChangeTheBarAtOnce() {
        menuItems("News", "Travel");
        open(IntentFactory.createSettingIntent(app));
        tapRow(R.id.list, 1);
        List<String> slots = bar();
        int travel = slots.indexOf("Travel");
        // The two saved items sit next to each other in the bar, News first.
        assertEquals(slots.indexOf("News") + 1, travel);

        // List rows line up with bar positions, so Travel's bar index is also its row. One tap
        // takes it off the bar and a second tap puts it back in the same place.
        tapRow(R.id.id_function_list, travel);
        assertFalse(bar().contains("Travel"));
        tapRow(R.id.id_function_list, travel);
        assertEquals(slots, bar());

        shadowOf(activity).clickMenuItem(R.id.menu_setting_functionslot);
        ((SettingFunctionSlotFragment) pane(R.id.main_container)).drop(travel, travel - 1);
        assertEquals(travel - 1, bar().indexOf("Travel"));
        assertEquals(travel, bar().indexOf("News"));

        ((Spinner) view(R.id.spinner)).setSelection(2);
        idle();
        // Spinner position 2 stores a hide delay of 5000 ms.
        assertEquals(5000L, Prefs.getSlotDurationToHide(app));
    }

    @Test
    public void loginSaveRestoreAndLogout() throws InterruptedException {
        Bookmark saved = BookmarkRulesTest.saved("Spring festival", "News", 1);
        openBookmarkSync();
        login("demo@example.com", "demo1234");
        await(() -> view(R.id.accountLayout).getVisibility() == View.VISIBLE);
        // A successful login stores the token, the email and the USE_LOGIN flag.
        assertNotNull(prefs.getString("TOKEN", null));
        assertEquals("demo@example.com", prefs.getString("EMAIL", null));
        assertTrue(prefs.getBoolean("USE_LOGIN", false));

        click(R.id.buttonSave);
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        // The save has finished once its button is disabled; deleting the local copy afterwards
        // lets the restore show that data came back from the server.
        await(() -> !view(R.id.buttonSave).isEnabled());
        saved.delete();
        assertTrue(Bookmark.all().isEmpty());

        click(R.id.buttonRestore);
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        await(() -> !view(R.id.buttonRestore).isEnabled());
        assertEquals(1, Bookmark.all().size());
        assertEquals("Spring festival", Bookmark.all().get(0).getName());
        // The restored row keeps the saved name and URL.
        assertEquals(saved.getSp_url(), Bookmark.all().get(0).getSp_url());

        click(R.id.buttonLogout);
        // Logout clears the token and email without waiting for anything.
        assertNull(prefs.getString("TOKEN", null));
        assertNull(prefs.getString("EMAIL", null));
        assertEquals(View.VISIBLE, view(R.id.loginLayout).getVisibility());
    }

    @Test
    public void forgotAndRegisterOpenTheServerPages() {
        openBookmarkSync();
        click(R.id.textViewForgot);
        // Forgot opens the server's reset_mail page directly.
        assertEquals(server.getBaseUrl() + "/reset_mail", shadowOf(app).getNextStartedActivity().getDataString());

        click(R.id.buttonRegister);
        DialogFragment policy = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PrivacyPolicyDialog.class.getSimpleName());
        // Register first shows the privacy policy dialog, and only confirming it starts the VIEW
        // intent for sign_up.
        confirm((AlertDialog) policy.getDialog());
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.getBaseUrl() + "/sign_up", browser.getDataString());
    }

    @Test
    public void leavingLogsOutUnlessKeepLoginIsSet() throws InterruptedException {
        openBookmarkSync();
        ((CheckBox) view(R.id.checkBoxKeepLogin)).setChecked(true);
        login("demo@example.com", "demo1234");
        await(() -> view(R.id.accountLayout).getVisibility() == View.VISIBLE);
        activity.onBackPressed();
        idle();
        // With keep-login checked, the token survives leaving the screen.
        assertNotNull(prefs.getString("TOKEN", null));

        tapRow(R.id.list, 2);
        click(R.id.buttonLogout);
        ((CheckBox) view(R.id.checkBoxKeepLogin)).setChecked(false);
        login("demo@example.com", "demo1234");
        await(() -> view(R.id.accountLayout).getVisibility() == View.VISIBLE);
        activity.onBackPressed();
        idle();
        // With keep-login cleared, leaving the screen drops the token and returning shows the
        // login form.
        assertNull(prefs.getString("TOKEN", null));
        tapRow(R.id.list, 2);
        assertEquals(View.VISIBLE, view(R.id.loginLayout).getVisibility());
    }

    @Test
    public void noticeBoxesTurnTheNoticesOnAndOff() {
        open(IntentFactory.createSettingIntent(app));
        tapRow(R.id.list, 3);
        // Both boxes start checked; each click flips one and stores "0" or "1" as a string.
        assertTrue(((CheckBox) view(R.id.checkBoxLoginNotice)).isChecked());
        assertTrue(((CheckBox) view(R.id.checkBoxBookmarkNotice)).isChecked());
        click(R.id.checkBoxLoginNotice);
        click(R.id.checkBoxBookmarkNotice);
        assertEquals("0", prefs.getString("DISPLAY_LOGIN_NOTICE", null));
        assertEquals("0", prefs.getString("DISPLAY_BOOKMARK_NOTICE", null));
        click(R.id.checkBoxLoginNotice);
        assertEquals("1", prefs.getString("DISPLAY_LOGIN_NOTICE", null));
    }

    @Test
    public void pushBoxStoresTheSetting() {
        open(IntentFactory.createSettingIntent(app));
        tapRow(R.id.list, 4);
        assertTrue(((CheckBox) view(R.id.pushNotificationEnabled)).isChecked());
        click(R.id.pushNotificationEnabled);
        assertFalse(Prefs.isPushEnabled(app));
        activity.onBackPressed();
        idle();
        tapRow(R.id.list, 4);
        // The unchecked state is read back when the screen is opened again.
        assertFalse(((CheckBox) view(R.id.pushNotificationEnabled)).isChecked());
    }

    @Test
    public void helpRowsOpenTheHelpsTheFeedbackPageAndTheVersion() {
        open(IntentFactory.createSettingIntent(app));
        tapRow(R.id.list, 5);
        // Inside the help screen, rows 0 to 2 open help dialogs whose first pages are named here.
        String[] firstPages = {"Menu", "Notice", "Bookmarks"};
        for (int row = 0; row < firstPages.length; row++) {
            tapRow(R.id.list, row);
            DialogFragment help = (DialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(HelpDialogFragment.class.getSimpleName());
            assertEquals(firstPages[row], ((TextView) help.getDialog().findViewById(R.id.helpName)).getText().toString());
            // The dialog is dismissed and the looper idled so that the next lookup by tag finds
            // the new dialog and not this one.
            help.dismiss();
            idle();
        }
        tapRow(R.id.list, 3);
        // Row 3 opens an https page, and row 5 shows the version dialog.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("https://"));
        tapRow(R.id.list, 5);
        assertEquals("Version of this app is 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void disclaimerAndLicencesShowTheirTexts() throws Exception {
        open(IntentFactory.createSettingIntent(app));
        tapRow(R.id.list, 6);
        assertEquals(app.getString(R.string.disclaimer_descrption), ((TextView) view(R.id.disclaimer_text)).getText().toString());
        activity.onBackPressed();
        idle();

        tapRow(R.id.list, 7);
        ListAdapter licences = ((ListView) view(R.id.setting_license_list)).getAdapter();
        String[] files = app.getAssets().list("license");
        // The licence list has one more item than there are files under assets/license: file i is
        // shown at position i + 1.
        assertEquals(files.length + 1, licences.getCount());
        for (int i = 0; i < files.length; i++) {
            String text = new String(com.google.common.io.ByteStreams.toByteArray(app.getAssets().open("license/" + files[i])), "UTF-8");
            assertEquals(text, licences.getItem(i + 1));
        }
    }

    @Test
    public void privacyPolicyShowsTheTextAcceptedAtTheSplash() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        String tag = jp.dormetro.tomodachi.privacy.PrivacyPolicyDialog.class.getName();
        // The splash fetches and shows the policy dialog, and confirming it records acceptance
        // before the settings are opened.
        await(() -> splash.get().getSupportFragmentManager().findFragmentByTag(tag) != null);
        confirm((AlertDialog) ((DialogFragment) splash.get().getSupportFragmentManager().findFragmentByTag(tag)).getDialog());

        open(IntentFactory.createSettingIntent(app));
        tapRow(R.id.list, 8);
        // The expected text is the content field of /privacy.json, fetched straight from the stub
        // server.
        String policy = new JsonParser().parse(new InputStreamReader(new URL(server.getBaseUrl() + "/privacy.json").openStream(), "UTF-8"))
                .getAsJsonObject().get("content").getAsString();
        assertEquals(policy, ((TextView) view(R.id.privacy_policy_text)).getText().toString());
    }

    // ---- the rules they rest on ----

    /** The bookmark server switched off: enable_bookmark_server reads 0. */
    @Implements(Resources.class)
    public static class ShadowNoBookmarkServer extends ShadowServerAddress {
        @RealObject
        private Resources real;

        @Implementation
        protected int getInteger(int id) {
            // Other ids go through the @Direct reflector to the real Resources code, which does
            // not call back into this shadow.
            return id == R.integer.enable_bookmark_server ? 0 : reflector(IntegerReader.class, real).getInteger(id);
        }

        @ForType(Resources.class)
        interface IntegerReader {
            @Direct
            int getInteger(int id);
        }
    }

    @Test
    @Config(shadows = ShadowNoBookmarkServer.class)
    public void withoutTheBookmarkServerRowsNineAndTenAreLeftOut() {
        open(IntentFactory.createSettingIntent(app));
        AdapterView<?> list = (AdapterView<?>) view(R.id.list);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Items are string resource ids, and with the server switched off exactly titles 1 to
            // 8 remain, in order.
            titles.add(app.getString((Integer) list.getItemAtPosition(i)));
        }
        assertEquals(asList(title(1), title(2), title(3), title(4), title(5), title(6), title(7), title(8)), titles);
    }

    @Test
    public void fixedSlotsNeverTakeTapsAndEditModeTakesDragsOnly() {
        menuItems("News");
        open(IntentFactory.createSettingIntent(app));
        tapRow(R.id.list, 1);
        DragSortListView rows = (DragSortListView) view(R.id.id_function_list);
        ListAdapter adapter = rows.getAdapter();
        List<String> fixed = asList(app.getString(R.string.function_slot_Menu),
                app.getString(R.string.function_slot_Topics), app.getString(R.string.function_slot_Setup));
        for (int i = 0; i < adapter.getCount(); i++) {
            String name = ((FunctionSlotSettingCommon) adapter.getItem(i)).getName();
            // Menu, Topics and Setup rows are disabled and every other row is enabled.
            assertEquals(name, !fixed.contains(name), adapter.isEnabled(i));
        }
        assertFalse(rows.isDragEnabled());

        shadowOf(activity).clickMenuItem(R.id.menu_setting_functionslot);
        // Edit mode turns dragging on and disables every row, so taps cannot change the bar while
        // dragging.
        assertTrue(rows.isDragEnabled());
        for (int i = 0; i < adapter.getCount(); i++) {
            assertFalse(adapter.isEnabled(i));
        }
        shadowOf(activity).clickMenuItem(R.id.menu_setting_functionslot);
        assertFalse(rows.isDragEnabled());
        // Leaving edit mode turns dragging off and makes ordinary rows tappable again.
        assertTrue(adapter.isEnabled(bar().indexOf("News")));
    }

    @Test
    public void loginShowsTheServerMessageForAnyCodeButOne() throws InterruptedException {
        openBookmarkSync();
        type(R.id.editTextId, "demo@example.com");
        type(R.id.editTextPassword, "wrong");
        // A wrong password shows the server's message in a toast.
        assertEquals("The email address or password is incorrect.", toastAfterClick(R.id.buttonLogin));
        type(R.id.editTextPassword, "");
        assertEquals("ID and Password are required.", toastAfterClick(R.id.buttonLogin));
        StubServer.stop();
        type(R.id.editTextPassword, "demo1234");
        // With the stub server stopped the toast starts with "Failed : ", no token is stored and
        // the login form stays visible.
        assertTrue(toastAfterClick(R.id.buttonLogin).startsWith("Failed : "));
        assertNull(prefs.getString("TOKEN", null));
        assertEquals(View.VISIBLE, view(R.id.loginLayout).getVisibility());
    }
}
