/*
 * Robolectric tests that drive TopicsActivity and MainActivity after the first-run sync, with
 * StubServerRule serving the topics, menu and images that Screens.firstRun() loads. Each test
 * starts from firstRun() or a freshly set-up activity, lets background loads finish by polling
 * with waitFor, and then reads the GridView cells and slot buttons. Screens started by a tap are
 * not run: each is taken from nextStarted() and named with target(), so every check is made on the
 * Intent. Read marks and the shown help carry over from one activity instance to the next, which
 * the tests use by tearing down one activity and building another.
 */
package jp.dormetro.tomodachi.topics;

import static jp.dormetro.tomodachi.topics.Screens.firstRun;
import static jp.dormetro.tomodachi.topics.Screens.grid;
import static jp.dormetro.tomodachi.topics.Screens.nextStarted;
import static jp.dormetro.tomodachi.topics.Screens.slot;
import static jp.dormetro.tomodachi.topics.Screens.slotNames;
import static jp.dormetro.tomodachi.topics.Screens.target;
import static jp.dormetro.tomodachi.topics.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.dormetro.tomodachi.MainActivity;
import jp.dormetro.tomodachi.TopicsActivity;
import jp.dormetro.tomodachi.core.FunctionSlotFragment;
import jp.dormetro.tomodachi.helpers.Buses;
import jp.dormetro.tomodachi.settings.HelpDialogFragment;
import jp.dormetro.tomodachi.testing.ShadowServerAddress;
import jp.dormetro.tomodachi.testing.StubServerRule;
import jp.go.japan.japanapp.R;

/** The Topics, top image, Menu and slot bar jobs, after the first-run sync from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowServerAddress.class)
public class TopicsAndMenuTest {

    /**
     * The rule must be a public field for JUnit to apply it; the expected page URLs are built from
     * its getBaseUrl().
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * getChildAt counts only laid-out children, so callers first wait for the child count; an id
     * missing from the cell gives null, and the caller's cast or call then fails.
     */
    private static View cell(GridView grid, int position, int id) {
        return grid.getChildAt(position).findViewById(id);
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(GridView grid, int position, int id) {
        return ((TextView) cell(grid, position, id)).getText().toString();
    }

    @Test
    public void topicsShowNewestFirstOpenTheirPageAndAreReadOnceLeft() throws Exception {
        ActivityController<TopicsActivity> controller = firstRun();
        GridView grid = grid(controller.get());
        // The new-icon images load after the rows, so waiting only for three children could check
        // the icons before the last one is set.
        waitFor(() -> grid.getChildCount() == 3 && ((ImageView) cell(grid, 2, R.id.newIcon)).getDrawable() != null);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            titles.add(text(grid, i, R.id.title));
            // A ColorDrawable in newIcon is how a read topic is shown (see the reopened screen
            // below), so none of the three may be read yet.
            assertFalse(((ImageView) cell(grid, i, R.id.newIcon)).getDrawable() instanceof ColorDrawable);
        }
        // The three served topics, newest first.
        assertEquals(Arrays.asList("Spring festival schedule", "Rail passes explained", "Tea ceremony basics"), titles);
        assertEquals("News", text(grid, 0, R.id.categoryName));
        assertEquals("Dates and places of this year's spring festivals.", text(grid, 0, R.id.description));
        // Month name, day and year; the day is left open so the check does not depend on one fixed
        // date.
        assertTrue(text(grid, 0, R.id.updatedAt).matches("April \\d+, 2024"));

        // The extras on the started intent carry the topic's page URL and its menu name as the
        // function name.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent page = nextStarted();
        assertEquals("WebViewActivity", target(page));
        assertEquals(server.getBaseUrl() + "/pages/news.html", page.getStringExtra("URL"));
        assertEquals("News", page.getStringExtra(controller.get().getString(R.string.extra_key_function_name)));

        // The first activity is fully torn down, so the new one can only see read state that was
        // stored, not state held in views.
        controller.pause().stop().destroy();
        TopicsActivity again = Robolectric.setupActivity(TopicsActivity.class);
        waitFor(() -> grid(again).getChildCount() == 3);
        // After leaving, the first topic shows the read marker, and the unread badge beside the
        // Topics slot is expected hidden.
        assertTrue(((ImageView) cell(grid(again), 0, R.id.newIcon)).getDrawable() instanceof ColorDrawable);
        assertEquals(View.GONE, ((View) slot(again, "Topics").getParent()).findViewById(R.id.topicsNum).getVisibility());
    }

    /**
     * NATIVE graphics mode gives bitmaps real pixels, which the getPixel checks below need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void topImageShowsTodayAndTheMenuHelpOpensOnce() throws Exception {
        // Built without the first-run sync, so the top image is still the bundled menu_top
        // resource and the help dialog is showing.
        ActivityController<TopicsActivity> before = Robolectric.buildActivity(TopicsActivity.class).setup();
        ImageView top = (ImageView) before.get().findViewById(R.id.mainMenuTopImage);
        assertEquals(R.drawable.menu_top, shadowOf(top.getDrawable()).getCreatedFromResId());

        // The help dialog is found by the tag made from its class's simple name, the same tag
        // checked for absence later.
        DialogFragment help = (DialogFragment) before.get().getSupportFragmentManager()
                .findFragmentByTag(HelpDialogFragment.class.getSimpleName());
        View dialog = help.getDialog().getWindow().getDecorView();
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.dialogViewPager);
        assertEquals(6, pager.getAdapter().getCount());
        assertTrue(dialog.findViewById(R.id.dialogViewIndicator).isShown());
        View first = help.getChildFragmentManager().getFragments().get(0).getView();
        // INVISIBLE rather than GONE keeps the arrow's space on the first page, which has no page
        // before it.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.prevImage).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.nextImage).getVisibility());
        dialog.findViewById(R.id.dialogViewPagerClose).performClick();
        // Dismissal finishes through queued fragment work, so the test waits for the fragment to
        // be removed instead of checking at once.
        waitFor(() -> !help.isAdded());
        before.pause().stop().destroy();

        TopicsActivity topics = firstRun().get();
        // The help has already been shown once, so the second run must not add it again.
        assertNull(topics.getSupportFragmentManager().findFragmentByTag(HelpDialogFragment.class.getSimpleName()));
        ImageView image = (ImageView) topics.findViewById(R.id.mainMenuTopImage);
        // Waits until the drawable no longer comes from the menu_top resource, that is, until the
        // served image has replaced it.
        waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.menu_top);
        Bitmap drawn = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The path is relative to the working directory the tests run in.
        Bitmap served = BitmapFactory.decodeStream(new FileInputStream("stubs/server/data/www/images/top_v.png"));
        assertEquals(served.getWidth(), drawn.getWidth());
        // The served image is not white at its centre, so white pixels found on the drawn copy are
        // taken to come from drawing on it.
        assertTrue(served.getPixel(served.getWidth() / 2, served.getHeight() / 2) != Color.WHITE);
        boolean white = false;
        for (int x = 0; x < drawn.getWidth() && !white; x++) {
            // The checked row lies a little above the bottom edge: for a height of 370 it is 370 -
            // 24 - 10 = 336. The loop stops at the first white pixel.
            white = drawn.getPixel(x, drawn.getHeight() - drawn.getHeight() / 15 - drawn.getHeight() / 37) == Color.WHITE;
        }
        assertTrue("the month name is drawn", white);
    }

    @Test
    public void menuShowsTopicsTheItemsAndSetupAndOpensThem() throws Exception {
        TopicsActivity topics = firstRun().get();
        slot(topics, "Menu").performClick();
        // The menu screen is built from the intent that the Menu slot started.
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
        GridView grid = grid(menu);
        // Six cells: Topics, the four served menu items, and Setup.
        waitFor(() -> grid.getChildCount() == 6);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each cell's name is read from its image's content description.
            names.add(cell(grid, i, R.id.mainMenuGridImage).getContentDescription().toString());
        }
        assertEquals(Arrays.asList("Topics", "News", "Travel", "Culture", "Information", "Setup"), names);

        // Indexed by grid position; positions 2 and 3 are never tapped, so their null entries are
        // never compared.
        String[] screens = {"TopicsActivity", "WebViewActivity", null, null, "TopicsActivity", "SettingActivity"};
        for (int i : new int[] {0, 1, 4, 5}) {
            // Each tap's intent is taken at once, so the queue of started screens holds one intent
            // per iteration.
            grid.performItemClick(grid.getChildAt(i), i, i);
            Intent next = nextStarted();
            assertEquals(screens[i], target(next));
            assertEquals(names.get(i), next.getStringExtra(menu.getString(R.string.extra_key_function_name)));
        }
    }

    @Test
    public void slotBarHoldsTheActiveSlotsAndOpensTheirScreens() throws Exception {
        ActivityController<TopicsActivity> controller = firstRun();
        TopicsActivity topics = controller.get();
        // Menu and Topics come first, then the five browser slots, the served menu items, and
        // Setup last.
        assertEquals(Arrays.asList("Menu", "Topics", "Back", "Forward", "Reload", "Bookmark", "Bookmarks", "News", "Travel", "Culture", "Information", "Setup"), slotNames(topics));
        // The slot of the screen being shown is selected and disabled, so tapping it cannot open
        // the same screen again.
        assertTrue(slot(topics, "Topics").isSelected());
        assertFalse(slot(topics, "Topics").isEnabled());
        assertFalse(slot(topics, "Menu").isSelected());
        TextView unread = (TextView) ((View) slot(topics, "Topics").getParent()).findViewById(R.id.topicsNum);
        // All three served topics are unread right after the first sync.
        assertEquals("3", unread.getText().toString());

        String[][] taps = {{"Menu", "MainActivity"}, {"News", "WebViewActivity"}, {"Setup", "SettingActivity"}, {"Bookmarks", "BookmarksActivity"}};
        for (String[] tap : taps) {
            slot(topics, tap[0]).performClick();
            // The slot name is passed as the assertion message, so a failure tells which tap went
            // wrong.
            assertEquals(tap[0], tap[1], target(nextStarted()));
        }
        // Destroyed so that its slot bar and bus listeners do not answer the taps below.
        controller.pause().stop().destroy();

        // A menu item's own screen: its button posts the item's intent instead of starting it.
        Intent information = new Intent(Screens.app(), TopicsActivity.class)
                .putExtra(topics.getString(R.string.extra_key_function_name), "Information");
        TopicsActivity own = Robolectric.buildActivity(TopicsActivity.class, information).setup().get();
        List<Intent> posted = new ArrayList<>();
        // Otto finds the @Subscribe method on whatever object is registered; the anonymous class
        // collects every LaunchIntentEvent posted.
        Object listener = new Object() {
            @Subscribe
            public void launched(FunctionSlotFragment.LaunchIntentEvent event) {
                posted.add(event.intent);
            }
        };
        // Registered just around the tap and then unregistered, so the listener does not outlive
        // the test on the shared bus.
        Buses.Holder.bus.register(listener);
        slot(own, "Information").performClick();
        Buses.Holder.bus.unregister(listener);
        // Unlike the Topics slot on the plain Topics screen, the Information slot stays enabled on
        // its own screen.
        assertTrue(slot(own, "Information").isEnabled());
        assertEquals("TopicsActivity", target(posted.get(0)));
        // The intent was only posted on the bus, so no screen was started.
        assertNull(nextStarted());
    }
}
