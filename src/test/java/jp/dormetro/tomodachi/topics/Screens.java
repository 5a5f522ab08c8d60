/*
 * Shared steps for the screen tests. firstRun touches the welcome screen, builds Topics from the
 * intent that the touch started, and waits until the sync clears the boot screen flag, so the
 * database is filled before a test goes on. waitFor drives the main looper and its clock in short
 * steps, and the slot helpers read the function slot buttons, using the FunctionSlotSettingCommon
 * stored in each button's tag for its name.
 */
package jp.dormetro.tomodachi.topics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.dormetro.tomodachi.TopicsActivity;
import jp.dormetro.tomodachi.WelcomeActivity;
import jp.dormetro.tomodachi.helpers.Prefs;
import jp.dormetro.tomodachi.models.entity.FunctionSlotSettingCommon;
import jp.go.japan.japanapp.R;

/** Steps the screen tests share: the first run, waiting, and finding grids and slot buttons. */
final class Screens {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (and its clock, for animations) until done, for at most 15 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idles 20 ms of looper time before every check, so animations and posted work move
            // forward; the condition is first tested only after one idle step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            // Fails with "timed out" once 15 s of wall-clock time have passed; the sleep gives the
            // app's background threads time to run.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The first run: a touch on the welcome screen opens Topics, whose sync fills the database. */
    static ActivityController<TopicsActivity> firstRun() throws InterruptedException {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        welcome.findViewById(R.id.welcome).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // nextStarted consumes the intent that the touch started, so this builds exactly the
        // Topics screen that the welcome screen opened.
        ActivityController<TopicsActivity> topics = Robolectric.buildActivity(TopicsActivity.class, nextStarted()).setup();
        // The boot screen flag turns false only once the first sync has finished.
        waitFor(() -> !Prefs.shouldShowBootScreen(app()));
        return topics;
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.mainMenuGrid);
    }

    static List<ImageButton> slots(Activity activity) {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.slot_item_container);
        List<ImageButton> buttons = new ArrayList<>();
        // Each child of the slot container is expected to hold an ImageButton with the id image;
        // any other view type fails the cast.
        for (int i = 0; i < container.getChildCount(); i++) {
            buttons.add((ImageButton) container.getChildAt(i).findViewById(R.id.image));
        }
        return buttons;
    }

    static ImageButton slot(Activity activity, String name) {
        for (ImageButton button : slots(activity)) {
            // Returns the first button whose tag has this name; a tag that is not a
            // FunctionSlotSettingCommon throws a ClassCastException, and if no button matches, an
            // AssertionError is thrown.
            if (((FunctionSlotSettingCommon) button.getTag()).getName().equals(name)) {
                return button;
            }
        }
        throw new AssertionError("no slot " + name);
    }

    static List<String> slotNames(Activity activity) {
        List<String> names = new ArrayList<>();
        for (ImageButton button : slots(activity)) {
            names.add(((FunctionSlotSettingCommon) button.getTag()).getName());
        }
        return names;
    }

    static String target(Intent intent) {
        // The greedy regex removes everything up to the last dot, so both
        // "jp.dormetro.tomodachi.TopicsActivity" and ".TopicsActivity" give "TopicsActivity".
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }
}
