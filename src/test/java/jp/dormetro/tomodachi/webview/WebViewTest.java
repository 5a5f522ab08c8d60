/*
 * Robolectric tests of WebViewActivity, with PhoneWebView and PhoneDownloads standing in for the
 * phone's WebView and download service and StubServerRule serving the pages and white list. The
 * @Before method makes the first run pass through the welcome screen and into Topics. Each test
 * then calls open() to reach the web view from the News slot; open() fills the shared controller,
 * activity, webView and page fields, so any helper that uses them needs open() first. Page actions
 * go through tapLink and the slot buttons, queued main-thread work is run with idle or waitFor,
 * and started screens are taken one at a time from the application's queue. The last tests check
 * the white-list and bookmark-merge rules directly.
 */
package jp.dormetro.tomodachi.webview;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import apphost.PhoneDownloads;
import apphost.PhoneWebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.dormetro.tomodachi.TopicsActivity;
import jp.dormetro.tomodachi.WelcomeActivity;
import jp.dormetro.tomodachi.bookmark.BookmarksActivity;
import jp.dormetro.tomodachi.core.dialog.ViewPagerDialogFragment;
import jp.dormetro.tomodachi.helpers.Prefs;
import jp.dormetro.tomodachi.models.entity.Bookmark;
import jp.dormetro.tomodachi.models.entity.FunctionSlotSettingCommon;
import jp.dormetro.tomodachi.models.entity.SafeDomains;
import jp.dormetro.tomodachi.testing.ShadowServerAddress;
import jp.dormetro.tomodachi.testing.StubServerRule;
import jp.go.japan.japanapp.R;

/**
 * The web-view jobs from the first run on, against the stand-in's pages and white list, with the
 * host's phone WebView and download service (stubs/host).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowServerAddress.class, PhoneWebView.class, PhoneDownloads.class})
public class WebViewTest {

    // Public so JUnit applies it; expected URLs are built from its getBaseUrl().
    @Rule
    public StubServerRule server = new StubServerRule();

    // The application holds the queue of started intents that open() and assertStarted read.
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<TopicsActivity> topics;
    // controller, activity, webView and page are null until open() sets them.
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;
    private ExWebView webView;
    private String page;

    /** The first run: a touch on the welcome screen opens Topics, whose sync fills menu and white list. */
    @Before
    public void firstRun() throws Exception {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // A single ACTION_DOWN at the origin is the touch that leaves the welcome screen.
        welcome.findViewById(R.id.welcome).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Topics is built from the intent that the welcome screen started, so it runs as it would
        // after that touch.
        topics = Robolectric.buildActivity(TopicsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The boot-screen preference turning off is taken as the end of the first-run sync.
        waitFor(() -> !Prefs.shouldShowBootScreen(app));
    }

    /** A tap on the News menu item in the slot bar of Topics opens the web view. */
    private void open() {
        slot(topics.get(), "News").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Topics is paused and stopped so the web view is the only screen in the foreground.
        topics.pause().stop();
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        activity = controller.get();
        webView = (ExWebView) activity.findViewById(R.id.webview);
        // The URL the page was opened with, kept for later comparisons after navigation.
        page = intent.getStringExtra("URL");
        // Runs the page load that setup queued on the main looper.
        idle();
    }

    // Runs only the main-looper tasks that are due now; it does not move the clock forward.
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Checks the condition before each step, so a condition that is already true returns without
    // running the looper. Each step sleeps 20 ms of real time and moves the looper clock 20 ms,
    // for up to 15 s of real time before failing.
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    // Finds the button whose tag is the slot setting with this name; a tag of another type fails
    // the cast, and no match throws AssertionError.
    private static ImageButton slot(android.app.Activity activity, String name) {
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.slot_item_container);
        for (int i = 0; i < bar.getChildCount(); i++) {
            ImageButton button = (ImageButton) bar.getChildAt(i).findViewById(R.id.image);
            if (((FunctionSlotSettingCommon) button.getTag()).getName().equals(name)) {
                return button;
            }
        }
        throw new AssertionError("no slot " + name);
    }

    /** A finger on the link with this text on the page shown. */
    private void tapLink(String text) {
        ((PhoneWebView) Shadow.extract(webView)).tapLink(text);
        // Runs the navigation, dialog or intent that the tap queued.
        idle();
    }

    private void assertStarted(String action, String uri) {
        // Each call takes one intent from the queue; an empty queue gives null, and the checks
        // below then throw.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(action, sent.getAction());
        assertEquals(uri, sent.getDataString());
    }

    private void addBookmark() {
        slot(activity, "Bookmark").performClick();
        idle();
        // The confirmation is the latest dialog shown, and its message is compared exactly.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to add to bookmark？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void openingAPageLoadsItWithTitleUserAgentAndTheNoticeOnce() {
        open();
        assertEquals(server.getBaseUrl() + "/pages/news.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Japan News", activity.getSupportActionBar().getTitle());
        // The app's marker is added to the end of the default user agent.
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" JapanApp/1.0"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(ViewPagerDialogFragment.class.getSimpleName()));

        // A second web view with the same intent shows no notice, because it has already been
        // shown once.
        WebViewActivity again = Robolectric.buildActivity(WebViewActivity.class, activity.getIntent()).setup().get();
        assertNull(again.getSupportFragmentManager().findFragmentByTag(ViewPagerDialogFragment.class.getSimpleName()));
    }

    @Test
    public void linksLoadInTheViewAskBeforeLeavingOrGoToAnotherApp() {
        open();
        String next = server.getBaseUrl() + "/pages/travel.html";
        // A link on the same server loads inside the view.
        tapLink("Next: travel");
        assertEquals(next, webView.getUrl());

        tapLink("An outside site (www.example.org)");
        // A host that is not on the white list starts nothing until the user confirms.
        assertNull(shadowOf(app).getNextStartedActivity());
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExternalLinkDialogFragment");
        ((android.app.AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertStarted(Intent.ACTION_VIEW, "https://www.example.org/");

        tapLink("Write to us");
        // A mail link becomes ACTION_SENDTO.
        assertStarted(Intent.ACTION_SENDTO, "mailto:info@example.com");
        tapLink("Guide (PDF)");
        // A PDF is handed to another app even when it comes from the app's own server.
        assertStarted(Intent.ACTION_VIEW, server.getBaseUrl() + "/files/guide.pdf");
        // None of the last three links moved the view off the travel page.
        assertEquals(next, webView.getUrl());
    }

    @Test
    public void imageLinksAreDownloadedIntoDownloadsAfterThePermission() throws Exception {
        open();
        tapLink("Picture (PNG)");
        // An image link asks for storage permission before any download starts.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand, as the system would after the user answered.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        View overlay = activity.findViewById(R.id.downloadLayout);
        // The overlay covers the page while the download runs.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "topic_news.png");
        // The saved file has exactly the size of the served picture.
        assertEquals(458, saved.length());
        waitFor(() -> overlay.getVisibility() == View.GONE);
        assertEquals("Saved successfully.", ShadowToast.getTextOfLatestToast());
        // Downloading leaves the page in the view unchanged.
        assertEquals(page, webView.getUrl());

        // A download that fails ends too, with no word of success.
        int toasts = ShadowToast.shownToastCount();
        ((ExWebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.webViewContainer))
                .startDownload(server.getBaseUrl() + "/files/gone.png");
        // The overlay shows for a failing download as well.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        waitFor(() -> overlay.getVisibility() == View.GONE);
        // The toast count is unchanged, so no success message was shown.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void startingAPageOfflineWarnsOnce() {
        // No active network, so loading the page finds the phone offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        open();
        // Loading again after opening still yields only one warning.
        webView.reload();
        idle();
        ExWebViewFragment fragment = (ExWebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.webViewContainer);
        List<?> shown = fragment.getChildFragmentManager().getFragments();
        // Exactly one child fragment: the offline dialog is added once, not once per load.
        assertEquals(1, shown.size());
        android.app.AlertDialog warning = (android.app.AlertDialog) ((OfflineDialogFragment) shown.get(0)).getDialog();
        assertTrue(warning.isShowing());
        assertEquals(activity.getString(R.string.msg_webview_offline),
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void slotButtonsAndTheBackKeyFollowTheHistory() {
        open();
        // On the first page only Reload is enabled, because there is no history to go back or
        // forward through.
        assertTrue(slot(activity, "Reload").isEnabled());
        assertFalse(slot(activity, "Back").isEnabled());
        assertFalse(slot(activity, "Forward").isEnabled());
        String next = server.getBaseUrl() + "/pages/travel.html";
        tapLink("Next: travel");
        assertTrue(slot(activity, "Back").isEnabled());

        slot(activity, "Back").performClick();
        idle();
        assertEquals(page, webView.getUrl());
        assertFalse(slot(activity, "Back").isEnabled());
        assertTrue(slot(activity, "Forward").isEnabled());

        slot(activity, "Forward").performClick();
        idle();
        assertEquals(next, webView.getUrl());
        assertFalse(slot(activity, "Forward").isEnabled());

        slot(activity, "Reload").performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        // Reload stays disabled while the page reloads and is enabled again once the queued load
        // has run.
        assertFalse(slot(activity, "Reload").isEnabled());
        idle();
        assertTrue(slot(activity, "Reload").isEnabled());

        // Turning the phone keeps the history that Back walks.
        activity = controller.recreate().get();
        // Recreation builds new views, so the web view is looked up again.
        webView = (ExWebView) activity.findViewById(R.id.webview);
        activity.onBackPressed();
        assertEquals(page, webView.getUrl());
        // The first Back walks the kept history instead of finishing the activity.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // With no history left, Back finishes the activity.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // Destroying the activity also destroys its web view.
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void bookmarkSlotSavesThePageAndBookmarksListsIt() {
        open();
        assertTrue(slot(activity, "Bookmark").isEnabled());
        addBookmark();
        // Found by the page URL it was saved under.
        Bookmark saved = Bookmark.find(page, "", 0);
        // The bookmark takes the page title as its name and the menu name as its category.
        assertEquals(webView.getTitle(), saved.getName());
        assertEquals("News", saved.getCategory());
        assertEquals("Saved : " + saved.getName(), ShadowToast.getTextOfLatestToast());

        slot(activity, "Bookmarks").performClick();
        Intent list = shadowOf(app).getNextStartedActivity();
        // The list screen is built from the intent that the Bookmarks slot started.
        BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class, list).setup().get();
        ListView rows = (ListView) bookmarks.findViewById(R.id.bookmark_list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(saved.getName(), ((Bookmark) rows.getAdapter().getItem(0)).getName());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void whiteListMatchesTheWholeHostOfALink() {
        // The third pattern is not a valid regex; compiling must not throw, and the other two must
        // still match.
        List<SafeDomains> list = Arrays.asList(new SafeDomains("localhost"),
                new SafeDomains("([a-z0-9-]+\\.)*example\\.com"), new SafeDomains("(broken"));
        SafeDomains.compile(list);
        // Only the host is matched, so a port and path do not stop a match.
        assertTrue(SafeDomains.include(list, "http://localhost:18080/pages/news.html"));
        assertTrue(SafeDomains.include(list, "https://www.example.com/a"));
        // The optional subdomain group lets the bare domain match too.
        assertTrue(SafeDomains.include(list, "https://example.com"));
        // The whole host must match, so a listed name followed by more labels is refused.
        assertFalse(SafeDomains.include(list, "https://example.com.evil.org/"));
        // A listed name appearing only in the query does not count.
        assertFalse(SafeDomains.include(list, "https://evil.org/?next=localhost"));
        assertFalse(SafeDomains.include(list, "https://www.example.org/"));
        // A mail link has no host and is refused.
        assertFalse(SafeDomains.include(list, "mailto:info@example.com"));
        // A URL that cannot be parsed is refused rather than throwing.
        assertFalse(SafeDomains.include(list, "http://bad host/"));
    }

    @Test
    public void bookmarkingASavedPageAgainMergesWithIt() {
        open();
        addBookmark();
        Bookmark saved = Bookmark.find(page, "", 0);
        // The stored bookmark is renamed before the page is bookmarked again.
        saved.setName("My news");
        saved.save();

        addBookmark();
        // Bookmarking the same page again adds no second row and keeps the name the user gave.
        assertEquals(1, Bookmark.all().size());
        assertEquals("My news", Bookmark.find(page, "", 0).getName());
        // The toast uses the stored name, not the page title.
        assertEquals("Saved : My news", ShadowToast.getTextOfLatestToast());

        tapLink("Next: travel");
        addBookmark();
        // A different page adds a second bookmark.
        assertEquals(2, Bookmark.all().size());
    }
}
