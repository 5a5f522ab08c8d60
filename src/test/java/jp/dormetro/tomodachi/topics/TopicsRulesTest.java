/*
 * Robolectric tests of the rules beneath the Topics, Menu and slot bar screens, filled from
 * entities written straight to storage and not from a server sync. The item and saveTopics helpers
 * build menu items and topics with just the fields the rules read, and names turns items into
 * short strings to compare. The tests cover the order and active state of slots, unread counts,
 * how the menu list is made up, which screen each kind of menu item opens, the blank cell that
 * makes an odd grid even, and the timed hiding of the slot bar. Every test writes its own data,
 * and the Topics screen is built only after that data is stored.
 */
package jp.dormetro.tomodachi.topics;

import static jp.dormetro.tomodachi.topics.Screens.app;
import static jp.dormetro.tomodachi.topics.Screens.grid;
import static jp.dormetro.tomodachi.topics.Screens.slotNames;
import static jp.dormetro.tomodachi.topics.Screens.target;
import static jp.dormetro.tomodachi.topics.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jp.common.android.util.prefs.PreferenceUtils;
import jp.dormetro.tomodachi.TopicsActivity;
import jp.dormetro.tomodachi.core.intent.IntentFactory;
import jp.dormetro.tomodachi.models.entity.FunctionSlotSettingCommon;
import jp.dormetro.tomodachi.models.entity.MainMenuItem;
import jp.dormetro.tomodachi.models.entity.ReadedTopicId;
import jp.dormetro.tomodachi.models.entity.Topic;
import jp.go.japan.japanapp.R;

/** The rules the Topics, Menu and slot bar screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class TopicsRulesTest {

    /**
     * Used for preferences, strings and intent building.
     */
    private final Context context = app();

    /**
     * Image names are left empty, and the URL ends with the item's name, as the intent check below
     * confirms for News.
     */
    private static MainMenuItem item(String name, String type, int index) {
        MainMenuItem item = new MainMenuItem();
        item.setName(name);
        item.setType(type);
        item.setUrl("http://menu.example/" + name);
        item.setImage("");
        item.setImageActive("");
        item.setImageOff("");
        item.setIndex(index);
        item.setCreatedAt(new Date());
        return item;
    }

    /**
     * Each id's updatedAt is id seconds after the epoch, so a larger id is a newer topic; 1000L
     * keeps the product in long arithmetic, so large ids cannot overflow int.
     */
    private static void saveTopics(int... ids) {
        List<Topic> topics = new ArrayList<>();
        for (int id : ids) {
            Topic topic = new Topic();
            topic.setTopicId(id);
            topic.setCategoryId("news");
            topic.setMenuName("News");
            topic.setType("WebView");
            topic.setTitle("Topic " + id);
            topic.setDescription("");
            topic.setImage("");
            topic.setUrl("http://topics.example/" + id);
            topic.setUpdatedAt(new Date(id * 1000L));
            topics.add(topic);
        }
        Topic.clearAndSave(topics);
    }

    /**
     * Joins name and type as "name:type", so one list comparison checks both.
     */
    private static List<String> names(List<MainMenuItem> items) {
        List<String> names = new ArrayList<>();
        for (MainMenuItem item : items) {
            names.add(item.getName() + ":" + item.getType());
        }
        return names;
    }

    @Test
    public void slotsKeepMenuTopicsFirstAndSetupLastAndTheBarShowsActiveOnesInOrder() {
        // Stored out of index order (3, then 1), so the expected News-before-Culture order shows
        // that slots follow the index.
        MainMenuItem.clearAndSave(Arrays.asList(item("Culture", "WebView", 3), item("News", "WebView", 1)));
        List<String> names = new ArrayList<>();
        for (FunctionSlotSettingCommon slot : FunctionSlotSettingCommon.getFunctionSetting()) {
            names.add(slot.getName());
        }
        assertEquals(Arrays.asList("Menu", "Topics", "Back", "Forward", "Reload", "Bookmark", "Bookmarks", "News", "Culture", "Setup"), names);

        List<FunctionSlotSettingCommon> slots = FunctionSlotSettingCommon.getFunctionSetting();
        // Index 7 is News in the list checked above; it stays stored but is turned off.
        slots.get(7).setActive(false);
        FunctionSlotSettingCommon.save(slots);
        FunctionSlotSettingCommon.updateOrder("Setup", 1);
        // The bar is built after the changes are saved, so it shows the stored state: News is left
        // out and Setup now comes before Culture.
        TopicsActivity topics = Robolectric.setupActivity(TopicsActivity.class);
        assertEquals(Arrays.asList("Menu", "Topics", "Back", "Forward", "Reload", "Bookmark", "Bookmarks", "Setup", "Culture"), slotNames(topics));
    }

    @Test
    public void unreadCountsTopicsWithoutAReadMark() {
        // Topics 1, 2 and 5 are stored; topic 2 is marked read twice.
        saveTopics(1, 2, 5);
        ReadedTopicId.saveTopicId(1);
        ReadedTopicId.saveTopicId(2);
        ReadedTopicId.saveTopicId(2);
        // The duplicate mark is kept once, so two marks remain and the unread count is 3 - 2 = 1,
        // which is topic 5.
        assertEquals(2, ReadedTopicId.all().size());
        assertEquals(1, ReadedTopicId.getUnReadCount(Topic.all()));
    }

    @Test
    public void menuHasTopicsFirstTheItemsByIndexAndSetupLast() {
        MainMenuItem.clearAndSave(Arrays.asList(item("Culture", "WebView", 3), item("News", "WebView", 1)));
        // Topics is first and Setup last, each with a type of its own name, and the stored items
        // sit between them in index order.
        assertEquals(Arrays.asList("Topics:Topics", "News:WebView", "Culture:WebView", "Setup:Setup"),
                names(MainMenuItem.allAndSetup(context)));
    }

    @Test
    public void menuItemsOpenTheScreenOfTheirType() {
        MainMenuItem web = item("News", "WebView", 1);
        // Before the boot preference is set, the web item built with true is expected to lead to
        // WelcomeActivity.
        assertEquals("WelcomeActivity", target(IntentFactory.createMenuItemIntent(context, web, true)));

        PreferenceUtils.getPreferences(context).edit().putBoolean(context.getString(R.string.sp_key_boot_app), true).commit();
        assertEquals("WebViewActivity", target(IntentFactory.createMenuItemIntent(context, web, false)));
        assertEquals("http://menu.example/News", IntentFactory.createMenuItemIntent(context, web, false).getStringExtra("URL"));
        // Type Setup opens SettingActivity, whatever its index.
        assertEquals("SettingActivity", target(IntentFactory.createMenuItemIntent(context, item("Setup", "Setup", 999), false)));
        assertEquals("TopicsActivity", target(IntentFactory.createMenuItemIntent(context, item("Information", "Topics", 4), false)));
        MainMenuItem gallery = item("Gallery", "Photos", 5);
        // An item of an unlisted type built with true falls back to the Topics screen, with the
        // function name Topics.
        assertEquals("TopicsActivity", target(IntentFactory.createMenuItemIntent(context, gallery, true)));
        assertEquals("Topics", IntentFactory.createMenuItemIntent(context, gallery, true)
                .getStringExtra(context.getString(R.string.extra_key_function_name)));
        // Built with false, the same item gives null, so callers must be ready for no intent.
        assertNull(IntentFactory.createMenuItemIntent(context, gallery, false));
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeAnOddCountGetsABlankLastCell() throws Exception {
        saveTopics(1, 2, 3);
        GridView grid = grid(Robolectric.setupActivity(TopicsActivity.class));
        // Three topics give four cells in landscape: the odd count is padded with one extra cell.
        waitFor(() -> grid.getChildCount() == 4);
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.layoutFrame).getVisibility());
        // INVISIBLE keeps the padding cell's space in the grid while showing nothing in it.
        assertEquals(View.INVISIBLE, grid.getChildAt(3).findViewById(R.id.layoutFrame).getVisibility());
    }

    @Test
    public void slotBarHidesAfterTheSetDelayAndTheTriggerBringsItBack() throws Exception {
        ActivityController<TopicsActivity> controller = Robolectric.buildActivity(TopicsActivity.class).setup();
        // The bar of slot buttons and the trigger that shows it again are swapped: one is visible
        // while the other is gone.
        View slots = controller.get().findViewById(R.id.slot_item_container);
        View trigger = controller.get().findViewById(R.id.slot_trigger);
        Thread.sleep(200); // -1 (the default): no hide is due, however long the bar stays
        waitFor(() -> true);
        assertEquals(View.VISIBLE, slots.getVisibility());
        assertEquals(View.GONE, trigger.getVisibility());

        // A 100 ms delay is stored, then the activity goes through pause and resume before the
        // wait; the bar was set up under the default, so the new value is only expected to act
        // after that cycle.
        PreferenceUtils.getPreferences(context).edit().putLong(context.getString(R.string.sp_key_slot_duration_to_hide), 100L).commit();
        controller.pause().resume();
        waitFor(() -> slots.getVisibility() == View.GONE && trigger.getVisibility() == View.VISIBLE);
        // A tap on the trigger shows the bar again.
        trigger.performClick();
        // Checked at once: the 100 ms hide is due again in the phone's real time.
        assertEquals(View.VISIBLE, slots.getVisibility());
    }
}
