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
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Before;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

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
 * The web-view jobs from the first run on, against the stand-in's pages and white list. Robolectric's
 * WebView renders nothing and calls no client callback, so the test does the phone's part: a link
 * tap goes to the client's shouldOverrideUrlLoading, and a load that goes through gets its history
 * entry and the page callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowServerAddress.class, WebViewTest.ShadowDownloads.class})
public class WebViewTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<TopicsActivity> topics;
    private WebViewActivity activity;
    private ExWebView webView;
    private String page;

    /** The first run: a touch on the welcome screen opens Topics, whose sync fills menu and white list. */
    @Before
    public void firstRun() throws Exception {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        welcome.findViewById(R.id.welcome).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        topics = Robolectric.buildActivity(TopicsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        waitFor(() -> !Prefs.shouldShowBootScreen(app));
    }

    /** A tap on the News menu item in the slot bar of Topics opens the web view. */
    private void open() {
        slot(topics.get(), "News").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        topics.pause().stop();
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        webView = (ExWebView) activity.findViewById(R.id.webview);
        page = intent.getStringExtra("URL");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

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

    /** The page callbacks a phone's WebView makes for a load (a new page, back, forward, reload). */
    private void pageLoads(String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.doUpdateVisitedHistory(webView, url, false);
        client.onPageFinished(webView, url);
        idle();
    }

    private void loaded(String url) {
        shadowOf(webView).pushEntryToHistory(url);
        pageLoads(url);
    }

    /** A tap on a link: the client decides; a link it lets through loads in the view. */
    private boolean tapLink(String url) {
        boolean kept = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        if (!kept) {
            loaded(url);
        }
        idle();
        return kept;
    }

    private void assertStarted(String action, String uri) {
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(action, sent.getAction());
        assertEquals(uri, sent.getDataString());
    }

    private void addBookmark() {
        slot(activity, "Bookmark").performClick();
        idle();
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
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" JapanApp/1.0"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(ViewPagerDialogFragment.class.getSimpleName()));

        WebViewActivity again = Robolectric.buildActivity(WebViewActivity.class, activity.getIntent()).setup().get();
        assertNull(again.getSupportFragmentManager().findFragmentByTag(ViewPagerDialogFragment.class.getSimpleName()));
    }

    @Test
    public void linksLoadInTheViewAskBeforeLeavingOrGoToAnotherApp() {
        open();
        loaded(page);
        String next = server.getBaseUrl() + "/pages/travel.html";
        assertFalse(tapLink(next));
        assertEquals(next, webView.getUrl());

        assertTrue(tapLink("https://www.example.org/"));
        assertNull(shadowOf(app).getNextStartedActivity());
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExternalLinkDialogFragment");
        ((android.app.AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertStarted(Intent.ACTION_VIEW, "https://www.example.org/");

        assertTrue(tapLink("mailto:info@example.com"));
        assertStarted(Intent.ACTION_SENDTO, "mailto:info@example.com");
        assertTrue(tapLink(server.getBaseUrl() + "/files/guide.pdf"));
        assertStarted(Intent.ACTION_VIEW, server.getBaseUrl() + "/files/guide.pdf");
        assertEquals(next, webView.getUrl());
    }

    /** The phone's download service: the download is complete when first asked about. */
    @Implements(DownloadManager.class)
    public static class ShadowDownloads extends ShadowDownloadManager {
        static DownloadManager.Request last;

        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            last = request;
            return super.enqueue(request);
        }

        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            MatrixCursor cursor = new MatrixCursor(new String[]{
                    DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
            cursor.addRow(new Object[]{2048, 2048});
            return cursor;
        }
    }

    @Test
    public void imageLinksAreDownloadedIntoDownloadsAfterThePermission() throws Exception {
        open();
        loaded(page);
        assertTrue(tapLink(server.getBaseUrl() + "/images/topic_news.png"));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        View overlay = activity.findViewById(R.id.downloadLayout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(ShadowDownloads.last);
        assertEquals(server.getBaseUrl() + "/images/topic_news.png", request.getUri().toString());
        assertTrue(request.getDestination().getPath().endsWith("/Download/topic_news.png"));
        waitFor(() -> overlay.getVisibility() == View.GONE);
        assertEquals("Saved successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(page, webView.getUrl());
    }

    @Test
    public void startingAPageOfflineWarnsOnce() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        open();
        pageLoads(page);
        pageLoads(page);
        ExWebViewFragment fragment = (ExWebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.webViewContainer);
        List<?> shown = fragment.getChildFragmentManager().getFragments();
        assertEquals(1, shown.size());
        android.app.AlertDialog warning = (android.app.AlertDialog) ((OfflineDialogFragment) shown.get(0)).getDialog();
        assertTrue(warning.isShowing());
        assertEquals(activity.getString(R.string.msg_webview_offline),
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void slotButtonsAndTheBackKeyFollowTheHistory() {
        open();
        loaded(page);
        assertTrue(slot(activity, "Reload").isEnabled());
        assertFalse(slot(activity, "Back").isEnabled());
        assertFalse(slot(activity, "Forward").isEnabled());
        String next = server.getBaseUrl() + "/pages/travel.html";
        tapLink(next);
        assertTrue(slot(activity, "Back").isEnabled());

        slot(activity, "Back").performClick();
        pageLoads(webView.getUrl());
        assertEquals(page, webView.getUrl());
        assertFalse(slot(activity, "Back").isEnabled());
        assertTrue(slot(activity, "Forward").isEnabled());

        slot(activity, "Forward").performClick();
        pageLoads(webView.getUrl());
        assertEquals(next, webView.getUrl());
        assertFalse(slot(activity, "Forward").isEnabled());

        slot(activity, "Reload").performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertFalse(slot(activity, "Reload").isEnabled());
        pageLoads(next);
        assertTrue(slot(activity, "Reload").isEnabled());

        activity.onBackPressed();
        assertEquals(page, webView.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bookmarkSlotSavesThePageAndBookmarksListsIt() {
        open();
        assertFalse(slot(activity, "Bookmark").isEnabled());
        loaded(page);
        assertTrue(slot(activity, "Bookmark").isEnabled());
        addBookmark();
        Bookmark saved = Bookmark.find(page, "", 0);
        assertEquals(webView.getTitle(), saved.getName());
        assertEquals("News", saved.getCategory());
        assertEquals("Saved : " + saved.getName(), ShadowToast.getTextOfLatestToast());

        slot(activity, "Bookmarks").performClick();
        Intent list = shadowOf(app).getNextStartedActivity();
        BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class, list).setup().get();
        ListView rows = (ListView) bookmarks.findViewById(R.id.bookmark_list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(saved.getName(), ((Bookmark) rows.getAdapter().getItem(0)).getName());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void whiteListMatchesTheWholeHostOfALink() {
        List<SafeDomains> list = Arrays.asList(new SafeDomains("localhost"),
                new SafeDomains("([a-z0-9-]+\\.)*example\\.com"), new SafeDomains("(broken"));
        SafeDomains.compile(list);
        assertTrue(SafeDomains.include(list, "http://localhost:18080/pages/news.html"));
        assertTrue(SafeDomains.include(list, "https://www.example.com/a"));
        assertTrue(SafeDomains.include(list, "https://example.com"));
        assertFalse(SafeDomains.include(list, "https://example.com.evil.org/"));
        assertFalse(SafeDomains.include(list, "https://evil.org/?next=localhost"));
        assertFalse(SafeDomains.include(list, "https://www.example.org/"));
        assertFalse(SafeDomains.include(list, "mailto:info@example.com"));
        assertFalse(SafeDomains.include(list, "http://bad host/"));
    }

    /** What a tap on the link does: in view, ask, another app's action, or download. */
    private String outcome(String url) throws InterruptedException {
        DownloadManager.Request downloads = ShadowDownloads.last;
        if (!tapLink(url)) {
            return "in view";
        }
        Intent sent = shadowOf(app).getNextStartedActivity();
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExternalLinkDialogFragment");
        if (ask != null) {
            ask.dismiss();
            idle();
        }
        if (ShadowDownloads.last != downloads) {
            waitFor(() -> activity.findViewById(R.id.downloadLayout).getVisibility() == View.GONE);
        }
        return ask != null ? "ask" : sent != null ? sent.getAction() : ShadowDownloads.last != downloads ? "download" : "nothing";
    }

    @Test
    public void linksAreSortedByScheme_ExtensionThenHost() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        open();
        loaded(page);
        String base = server.getBaseUrl();
        String[][] cases = {
                {"mailto:info@example.org", Intent.ACTION_SENDTO},
                {"https://www.example.org/guide.PDF", Intent.ACTION_VIEW},
                {base + "/files/guide.pdf?dl=1", "in view"},
                {"https://www.example.org/photo.JPEG", "download"},
                {base + "/images/a.jpg", "download"},
                {"https://www.example.org/photo.gif", "ask"},
                {"https://news.example.com/today", "in view"},
        };
        for (String[] c : cases) {
            assertEquals(c[0], c[1], outcome(c[0]));
        }
    }

    @Test
    public void bookmarkingASavedPageAgainMergesWithIt() {
        open();
        loaded(page);
        addBookmark();
        Bookmark saved = Bookmark.find(page, "", 0);
        saved.setName("My news");
        saved.save();

        addBookmark();
        assertEquals(1, Bookmark.all().size());
        assertEquals("My news", Bookmark.find(page, "", 0).getName());
        assertEquals("Saved : My news", ShadowToast.getTextOfLatestToast());

        tapLink(server.getBaseUrl() + "/pages/travel.html");
        addBookmark();
        assertEquals(2, Bookmark.all().size());
    }
}
