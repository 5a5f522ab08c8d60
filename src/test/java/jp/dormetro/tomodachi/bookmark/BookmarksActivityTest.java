/*
 * Drives BookmarksActivity end to end under Robolectric: four web-view menu items and four
 * bookmarks are saved before each test, then open() starts the screen as the Bookmarks slot does.
 * Helpers read the left pane (folders and categories) and the right pane (bookmarks) through their
 * adapters, and find views by type, text or slot tag. Tests check browsing, sorting, dragging,
 * opening, editing, folder management and display switching. Within a test, data written by one
 * activity is seen by the next one opened, which the help and sort checks rely on.
 */
package jp.dormetro.tomodachi.bookmark;

import static jp.dormetro.tomodachi.bookmark.BookmarkRulesTest.file;
import static jp.dormetro.tomodachi.bookmark.BookmarkRulesTest.names;
import static jp.dormetro.tomodachi.bookmark.BookmarkRulesTest.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jp.dormetro.tomodachi.models.entity.Bookmark;
import jp.dormetro.tomodachi.models.entity.FunctionSlotSettingCommon;
import jp.dormetro.tomodachi.models.entity.MainMenuItem;
import jp.dormetro.tomodachi.webview.WebViewActivity;
import jp.go.japan.japanapp.R;

/**
 * The Bookmarks screens as the Bookmarks slot opens them, on a phone, with the synced menu and
 * bookmarks saved from the web view.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksActivityTest {

    private ActivityController<BookmarksActivity> controller;
    private BookmarksActivity activity;

    /**
     * Festival (minute 1) and Sumo (minute 2) are in News; Kyoto (3) and Fuji (4) are in Travel
     * and both filed in Trip; Twitter and Weather get no bookmarks.
     */
    @Before
    public void menuAndBookmarks() {
        int index = 1;
        for (String name : Arrays.asList("News", "Twitter", "Travel", "Weather")) {
            MainMenuItem item = new MainMenuItem();
            item.setName(name);
            item.setType("WebView");
            item.setImage("");
            item.setImageActive("");
            item.setImageOff("");
            // Indexes run 1 to 4 in list order, News first.
            item.setIndex(index++);
            item.setCreatedAt(new Date());
            item.save();
        }
        saved("Sumo", "News", 2);
        saved("Festival", "News", 1);
        file(saved("Kyoto", "Travel", 3), "Trip");
        file(saved("Fuji", "Travel", 4), "Trip");
    }

    /** Opens Bookmarks with the intent the Bookmarks slot sends. */
    private void open() {
        // The intent carries the single-top flag and the function name "Bookmarks".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookmarksActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(RuntimeEnvironment.getApplication().getString(R.string.extra_key_function_name), "Bookmarks");
        // setup() takes the activity through create, start, resume and visible, so its views and
        // fragments exist before the checks.
        controller = Robolectric.buildActivity(BookmarksActivity.class, intent).setup();
        activity = controller.get();
        // Runs tasks posted to the main looper during startup, such as fragment transactions.
        idle();
    }

    private static void idle() {
        // Runs every task already due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView left() {
        return (ListView) activity.findViewById(R.id.bookmark_category_list);
    }

    private ListView right() {
        return (ListView) activity.findViewById(R.id.bookmark_list);
    }

    private List<String> leftRows() {
        // The left list has a header view, so its rows are read from the wrapped adapter, which
        // holds only the data rows.
        ListAdapter rows = ((HeaderViewListAdapter) left().getAdapter()).getWrappedAdapter();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            texts.add(((TextView) rows.getView(i, null, left()).findViewById(R.id.textView)).getText().toString());
        }
        return texts;
    }

    private void tapLeft(String row) {
        // Adds one because the list's item positions count the header first; tapping " News (2)"
        // at row 3 clicks position 4.
        left().performItemClick(null, leftRows().indexOf(row) + 1, 0);
        idle();
    }

    private List<String> rightRows() {
        List<String> names = new ArrayList<String>();
        // Each right-pane item is a Bookmark; its name is what the row shows.
        for (int i = 0; i < right().getAdapter().getCount(); i++) {
            names.add(((Bookmark) right().getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    /**
     * Searches depth first, checking root before its children; a null text matches the first view
     * of the type.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // The text check casts to TextView, which Button and EditText extend.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The slot bar's Bookmarks button. */
    private static View slot(View root) {
        // The slot bar's buttons carry their FunctionSlotSettingCommon as the view tag; the
        // Bookmarks one is found by that name.
        Object tag = root.getTag();
        if (tag instanceof FunctionSlotSettingCommon && ((FunctionSlotSettingCommon) tag).getName().equals("Bookmarks")) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = slot(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void browseCategoriesAndFoldersInTheDrawer() {
        open();
        // The help dialog is shown on the first visit.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("HelpDialogFragment"));
        assertEquals("ALL", title());
        // Folders come first and then only categories that have bookmarks, each name indented one
        // space with its count; Twitter and Weather are missing.
        assertEquals(Arrays.asList("MyFolder", " Trip (2)", "Category", " News (2)", " Travel (2)"), leftRows());
        // By default rows are in creation order: Festival 1, Sumo 2, Kyoto 3, Fuji 4.
        assertEquals(Arrays.asList("Festival", "Sumo", "Kyoto", "Fuji"), rightRows());

        // The home button slides the left pane in.
        final List<Integer> drawer = new ArrayList<Integer>();
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawer.add(newState);
            }
        });
        // Only the start of the slide is recorded, since the drawer is not idled before the check.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(Arrays.asList(DrawerLayout.STATE_SETTLING), drawer);

        // Choosing a category filters the right pane and sets the title and the current-category
        // label to its name.
        tapLeft(" News (2)");
        assertEquals("News", title());
        assertEquals(Arrays.asList("Festival", "Sumo"), rightRows());
        assertEquals("News", ((TextView) activity.findViewById(R.id.textview_current_category)).getText().toString());
        // The back text resets the filter to ALL.
        activity.findViewById(R.id.textview_back).performClick();
        idle();
        assertEquals(Arrays.asList("MyFolder", " Trip (2)", "Category", " News (2)", " Travel (2)"), leftRows());
        assertEquals("ALL", title());

        // A folder's title is the bare tag, without the leading space and count.
        tapLeft(" Trip (2)");
        assertEquals("Trip", title());
        assertEquals(Arrays.asList("Kyoto", "Fuji"), rightRows());

        // Tapping the Bookmarks slot again goes back to ALL.
        slot(activity.findViewById(R.id.functionSlotContainer)).performClick();
        idle();
        assertEquals("ALL", title());
        assertEquals(4, rightRows().size());

        // The help opens on the first visit only.
        controller.pause().stop().destroy();
        // A new activity in the same test sees what the first one stored, so the help stays
        // closed.
        open();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("HelpDialogFragment"));
    }

    @Test
    public void sortIsChosenKeptAndAFolderIsReorderedByDragging() {
        open();
        // By name the four rows become Festival, Fuji, Kyoto, Sumo.
        activity.findViewById(R.id.radioButtonSortName).performClick();
        idle();
        assertEquals(Arrays.asList("Festival", "Fuji", "Kyoto", "Sumo"), rightRows());

        // The sort choice outlives the activity: the reopened screen checks Name and lists the
        // rows in that order.
        controller.pause().stop().destroy();
        open();
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.radioButtonSortName)).isChecked());
        assertEquals(Arrays.asList("Festival", "Fuji", "Kyoto", "Sumo"), rightRows());

        // In Trip the rows are Kyoto then Fuji, its filed order; dragging the first row down one
        // place swaps them.
        tapLeft(" Trip (2)");
        ((com.mobeta.android.dslv.DragSortListView) right()).moveItem(0, 1);
        // The new order is also stored: a query with the date sort returns it too, since folders
        // keep their saved order.
        assertEquals(Arrays.asList("Fuji", "Kyoto"), rightRows());
        assertEquals(Arrays.asList("Fuji", "Kyoto"),
                names(Bookmark.findByCategoryAndCategoryId("MYFOLDER_PREFIXTrip", null, Bookmark.SORT_DATE)));
    }

    /** A finger down and up on the view, then half a second of the phone's time. */
    private static void touch(View view) {
        // Window coordinates of the view's top-left corner, from which its centre is found.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Both events share the same down time; the up event comes 50 ms after the down.
        long now = SystemClock.uptimeMillis();
        // Sent to the root view, so the events pass through the hierarchy as a real tap would.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // One task a millisecond, so that an animation that reposts itself also ends.
        for (int i = 0; i < 500; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void tapOpensTheWebViewAtTheBookmarksPage() {
        open();
        tapLeft(" News (2)");
        // In News by date the rows are Festival, Sumo, so child 1 is Sumo.
        touch(right().getChildAt(1));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // saved() gives a bookmark the same URL for all three forms, so this does not tell which
        // one the screen uses.
        assertEquals("http://localhost/pages/Sumo.html", web.getStringExtra("URL"));
        // The function name passed on is the category being shown, not "Bookmarks".
        assertEquals("News", web.getStringExtra(activity.getString(R.string.extra_key_function_name)));
    }

    private BookmarkActivity longTap(int position) {
        // Calls the pane's long-tap listener directly; the view argument is unused by it, so null
        // is passed.
        right().getOnItemLongClickListener().onItemLongClick(right(), null, position, 0);
        // The edit screen is started for a result; the test takes that request and builds
        // BookmarkActivity from its intent.
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BookmarkActivity.class.getName(), edit.intent.getComponent().getClassName());
        BookmarkActivity editor = Robolectric.buildActivity(BookmarkActivity.class, edit.intent).setup().get();
        idle();
        // The editor shows its form in a fragment tagged "edit".
        assertTrue(editor.getSupportFragmentManager().findFragmentByTag("edit") instanceof BookmarkEditFragment);
        return editor;
    }

    @Test
    public void longTapEditsTitleAndPlaceOkSavesAndOpensItCancelDoesNot() throws Exception {
        open();
        // Position 0 is Festival, the oldest bookmark.
        BookmarkActivity editor = longTap(0);
        ((EditText) editor.findViewById(R.id.edittext_bookmark_title)).setText("Fireworks");
        ((EditText) editor.findViewById(R.id.edittext_bookmark_place_name)).setText("Sumida");
        editor.findViewById(R.id.button_cancel).performClick();
        assertTrue(editor.isFinishing());
        // After Cancel the stored bookmark keeps its old title.
        assertEquals("Festival", Bookmark.find("http://localhost/pages/Festival.html", "", 0).getName());

        editor = longTap(0);
        ((EditText) editor.findViewById(R.id.edittext_bookmark_title)).setText("Fireworks");
        ((EditText) editor.findViewById(R.id.edittext_bookmark_place_name)).setText("Sumida");
        editor.findViewById(R.id.button_ok).performClick();
        // The save is confirmed at once by a toast naming the new title.
        assertEquals("Saved : Fireworks", ShadowToast.getTextOfLatestToast());
        // The editor finishes later, so the test polls for up to five seconds of real time.
        for (long end = System.currentTimeMillis() + 5000; !editor.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue(editor.isFinishing());
        ShadowActivity result = shadowOf(editor);
        // Hands the editor's result to the Bookmarks screen, as returning to it would.
        shadowOf(activity).receiveResult(new Intent(activity, BookmarkActivity.class),
                result.getResultCode(), result.getResultIntent());
        idle();
        Bookmark stored = Bookmark.find("http://localhost/pages/Festival.html", "", 0);
        assertEquals("Fireworks", stored.getName());
        assertEquals("Sumida", stored.getPlaceName());
        // The edit updates the existing row rather than adding one, so there are still four
        // bookmarks.
        assertEquals(4, Bookmark.all().size());
        // Once the result arrives, the edited bookmark is also opened in the web view.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost/pages/Festival.html", web.getStringExtra("URL"));
    }

    @Test
    public void myFolderButtonAddsRenamesAndDeletesFolders() {
        open();
        ListAdapter rows = ((HeaderViewListAdapter) left().getAdapter()).getWrappedAdapter();
        // The MyFolder header row has a button that opens the folder dialog.
        rows.getView(0, null, left()).findViewById(R.id.imageViewButton).performClick();
        idle();
        Dialog folders = ShadowDialog.getLatestDialog();
        find(folders.getWindow().getDecorView(), EditText.class, null).setText("Work");
        find(folders.getWindow().getDecorView(), Button.class, "Add").performClick();
        idle();
        // A new folder is listed after the existing one with a count of 0.
        assertEquals(Arrays.asList("MyFolder", " Trip (2)", " Work (0)", "Category", " News (2)", " Travel (2)"), leftRows());

        ListView list = find(folders.getWindow().getDecorView(), ListView.class, null);
        // Row 0 of the folder list is Trip, the only folder saved before Work.
        list.performItemClick(null, 0, 0);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        find(rename.getWindow().getDecorView(), EditText.class, null).setText("Holiday");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Renaming keeps the count at 2, since Trip's bookmarks moved to Holiday.
        assertEquals(Arrays.asList("MyFolder", " Holiday (2)", " Work (0)", "Category", " News (2)", " Travel (2)"), leftRows());

        list.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // The deleted folder is gone, and its two bookmarks still count under Travel.
        assertEquals(Arrays.asList("MyFolder", " Work (0)", "Category", " News (2)", " Travel (2)"), leftRows());
    }

    @Test
    public void displayButtonKeepsThePaneInMapThenShowsTheGrid() {
        open();
        // Builds a row for position 0 and gives its image a picture, as a reused row would carry.
        View row = right().getAdapter().getView(0, null, right());
        ImageView picture = (ImageView) row.findViewById(R.id.bookmark_item_image);
        picture.setImageDrawable(new ColorDrawable(Color.RED)); // the picture of a bookmark shown before
        // Reusing the row for position 1 must clear the old picture, since these bookmarks have no
        // image.
        right().getAdapter().getView(1, row, right());
        assertNull(picture.getDrawable());

        // The first switch keeps the right pane a list with the same rows in the same order.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_display_method));
        idle();
        assertEquals(Arrays.asList("Festival", "Sumo", "Kyoto", "Fuji"), rightRows());
        // The second switch shows the grid, which holds all four bookmarks.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_display_method));
        idle();
        assertEquals(4, ((GridView) activity.findViewById(R.id.bookmarks_grid)).getAdapter().getCount());
    }
}
