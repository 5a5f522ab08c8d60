/*
 * The host that runs the app for local runs (the start command, stubs/start.sh), with Robolectric
 * as the phone: it starts the stand-in server (stubs/server) on the port of the app's address
 * strings, launches the launcher activity, follows every activity the app starts, and for each
 * screen prints its visible texts and writes target/screens/NN-<Activity>.png. Then it delivers
 * the user actions of -Dactions, in order, separated by ';':
 *   tap:<visible text or id name>[#n]   type:<id name>=<text>   back
 *   link:<text of a link in the page of the web view>   allow (the permission asked for)
 *   network:off   network:on
 * (#n: the n-th view that matches). Taps and keys go to the topmost window, as on a phone.
 * Not a test: its name keeps it out of "mvn test"; run it with "mvn test -Dtest=AppHost".
 */
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.go.japan.japanapp.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {PhoneWebView.class, PhoneDownloads.class})
public class AppHost {

    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;

    /** An activity on the back stack and the request code its opener waits on (-1: none). */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private NetworkInfo network;
    private final Deque<Screen> stack = new ArrayDeque<>();
    private final File screens = new File(System.getProperty("screens", "target/screens"));
    private int shots;
    private int toastsSeen;

    @Test
    public void run() throws Exception {
        int port = URI.create(app.getString(R.string.api_address)).getPort();
        try {
            System.out.println("stand-in server at " + StubServer.start(port));
        } catch (BindException e) {
            System.out.println("port " + port + " is taken: using the server already there");
        }
        screens.mkdirs();
        for (File old : screens.listFiles((dir, name) -> name.endsWith(".png"))) {
            old.delete();
        }
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
        show("launch");
        for (String action : System.getProperty("actions", "").split(";")) {
            action = action.trim();
            if (action.isEmpty()) {
                continue;
            }
            if (stack.isEmpty() && !action.equals("relaunch") && !action.startsWith("network:")) {
                System.out.println("the app has closed: '" + action + "' is not delivered");
                continue;
            }
            act(action);
            settle();
            show(action);
        }
        System.out.println("\nscreens: " + screens.getAbsolutePath());
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    // ---- the phone's part: run the looper, start and finish activities ----

    /**
     * Runs the main looper until the app and its threads are quiet, letting the clock run on to
     * timers due within 3 s of the last real work (not repeating ones such as a cursor's blink).
     */
    private void settle() throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 30_000;
        long horizon = SystemClock.uptimeMillis() + 3000;
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < deadline; Thread.sleep(100)) {
            boolean busy = !main.isIdle();
            // Task by task with the clock moving on, so that self-posting animations end.
            for (int step = 0; step < 2000 && !main.isIdle(); step++) {
                main.runOneTask();
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            }
            if (follow() || backgroundWork()) {
                busy = true;
                horizon = SystemClock.uptimeMillis() + 3000;
            }
            long next = main.getNextScheduledTaskTime().toMillis();
            // Only tasks due by the horizon are run. A task scheduled further ahead, more than 3 s
            // after the last real work, stays pending, because the clock does not run on by itself
            // as a phone's does.
            if (next > 0 && next <= horizon) {
                main.idleFor(Duration.ofMillis(Math.max(1, next - SystemClock.uptimeMillis())));
                busy = true;
            }
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /** Whether a thread other than this one is running app or network code. */
    private static boolean backgroundWork() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = e.getKey().getState();
            if (e.getKey() == Thread.currentThread() || state == Thread.State.WAITING || state == Thread.State.TIMED_WAITING) {
                continue;
            }
            for (StackTraceElement frame : e.getValue()) {
                String c = frame.getClassName();
                if (c.startsWith("jp.") || c.startsWith("com.squareup.") || c.startsWith("retrofit.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the activities the app started and closes the ones it finished. */
    private boolean follow() throws Exception {
        boolean changed = false;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; changed = true) {
            int requestCode = -1;
            if (!stack.isEmpty()) {
                ShadowActivity opener = shadowOf(stack.peek().activity());
                ShadowActivity.IntentForResult forResult = opener.peekNextStartedActivityForResult();
                if (forResult != null && forResult.intent.filterEquals(next)) {
                    requestCode = opener.getNextStartedActivityForResult().requestCode;
                }
            }
            ComponentName component = next.resolveActivity(app.getPackageManager());
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                System.out.println("-> handed to another app: " + next);
                continue;
            }
            Screen below = stack.peek();
            if (below != null) {
                below.controller.pause();
            }
            Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            // Every intent the app starts becomes a new activity on top of the stack. Unlike
            // Android, launch modes and flags such as FLAG_ACTIVITY_CLEAR_TOP or
            // FLAG_ACTIVITY_SINGLE_TOP are not applied, so an activity already on the stack is
            // never reused or brought forward. A relaunch therefore puts a second launcher
            // activity above the open ones.
            stack.push(new Screen(Robolectric.buildActivity(cls, next).setup(), requestCode));
            if (below != null) {
                below.controller.stop();
            }
        }
        for (Iterator<Screen> it = stack.iterator(); it.hasNext(); ) {
            Screen s = it.next();
            if (!s.activity().isFinishing()) {
                continue;
            }
            boolean wasTop = s == stack.peek();
            it.remove();
            changed = true;
            if (wasTop) {
                s.controller.pause().stop();
            }
            s.controller.destroy();
            if (wasTop && !stack.isEmpty()) {
                Screen back = stack.peek();
                back.controller.restart();
                if (s.requestCode >= 0) {
                    shadowOf(back.activity()).callOnActivityResult(s.requestCode,
                            shadowOf(s.activity()).getResultCode(), shadowOf(s.activity()).getResultIntent());
                }
                back.controller.resume();
            }
        }
        return changed;
    }

    // ---- the user's part: taps, typing, the back key ----

    private void act(String action) {
        int colon = action.indexOf(':');
        String verb = colon < 0 ? action : action.substring(0, colon);
        String arg = colon < 0 ? "" : action.substring(colon + 1);
        if (verb.equals("tap") || verb.equals("longtap")) {
            tap(find(arg), verb.equals("tap") ? 50 : 800);
        } else if (verb.equals("type") && arg.contains("=")) {
            TextView field = (TextView) find(arg.substring(0, arg.indexOf('=')));
            field.requestFocus();
            field.setText(arg.substring(arg.indexOf('=') + 1));
        } else if (verb.equals("link")) {
            ((PhoneWebView) Shadow.extract(stack.peek().activity().findViewById(R.id.webview))).tapLink(arg);
        } else if (verb.equals("allow")) {
            ShadowActivity.PermissionsRequest asked = shadowOf(stack.peek().activity()).getLastRequestedPermission();
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            // The array is all zeros, which is PERMISSION_GRANTED. Every permission asked for is
            // granted at once; there is no way to deny one, as a phone's dialog allows.
            stack.peek().activity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        } else if (verb.equals("relaunch")) {
            // the user starts the app again from its launcher; data and settings stay
            app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (verb.equals("network")) {
            ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
            if (network == null) {
                network = connectivity.getActiveNetworkInfo();
            }
            // Only the value getActiveNetworkInfo reports changes. Unlike a phone with no network,
            // sockets still connect, so app code that calls the server without checking this still
            // gets answers.
            shadowOf(connectivity).setActiveNetworkInfo(arg.equals("off") ? null : network);
        } else if (verb.equals("back")) {
            topWindow().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            topWindow().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            throw new IllegalArgumentException("unknown action '" + action + "': use tap:<text or id>[#n], longtap:..., type:<id>=<text>, back, link:<text>, allow, network:off|on");
        }
    }

    /** A finger on the middle of the view (scrolled into sight first): touch down, held, and up on its window. */
    private static void tap(View view, long hold) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold > 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
        }
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + hold, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * In the topmost window (a showing dialog, else the activity): the shown view with this text,
     * else with this id name, else whose text contains it; "#n" at the end picks the n-th such view.
     */
    private View find(String target) {
        Matcher numbered = Pattern.compile("(.+)#(\\d+)").matcher(target);
        String wanted = numbered.matches() ? numbered.group(1) : target;
        int nth = numbered.matches() ? Integer.parseInt(numbered.group(2)) : 1;
        for (int pass = 0; pass < 3; pass++) {
            List<View> found = new ArrayList<>();
            find(topWindow(), wanted, pass, found);
            if (found.size() >= nth) {
                return found.get(nth - 1);
            }
        }
        throw new AssertionError("no view in the top window shows '" + wanted + "' or has that id" + (nth > 1 ? " " + nth + " times" : ""));
    }

    private static void find(View v, String target, int pass, List<View> found) {
        if (!v.isShown()) {
            return;
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString()
                : v.getContentDescription() != null ? v.getContentDescription().toString() : "";
        if (pass == 0 ? text.equals(target) : pass == 1 ? target.equals(idName(v))
                : text.toLowerCase().contains(target.toLowerCase())) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), target, pass, found);
            }
        }
    }

    // ---- what the user sees: texts and a picture ----

    /** The window that takes the finger and the keys: the last dialog shown, else the activity. */
    private View topWindow() {
        List<Dialog> dialogs = dialogs();
        return dialogs.isEmpty() ? stack.peek().activity().getWindow().getDecorView()
                : dialogs.get(dialogs.size() - 1).getWindow().getDecorView();
    }

    /** The top activity's dialogs that are showing, bottom first. */
    private List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && !stack.isEmpty() && c == stack.peek().activity()) {
                shown.add(d);
            }
        }
        return shown;
    }

    private void show(String after) throws Exception {
        String name = stack.isEmpty() ? "closed" : stack.peek().activity().getClass().getSimpleName();
        System.out.printf("%n== %02d %s (after: %s) ==%n", ++shots, name, after);
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        }
        if (stack.isEmpty()) {
            System.out.println("  (the app has closed)");
            return;
        }
        Bitmap picture = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        View decor = stack.peek().activity().getWindow().getDecorView();
        print(decor, "  ");
        draw(decor, canvas, View.MeasureSpec.EXACTLY);
        for (Dialog d : dialogs()) {
            System.out.println("  [dialog]");
            print(d.getWindow().getDecorView(), "    ");
            canvas.drawColor(0x99000000);
            draw(d.getWindow().getDecorView(), canvas, View.MeasureSpec.AT_MOST);
        }
        File file = new File(screens, String.format("%02d-%s.png", shots, name));
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Lays the window out on the 720x1280 screen (centred when smaller) and draws it. */
    private static void draw(View window, Canvas canvas, int mode) {
        window.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, mode), View.MeasureSpec.makeMeasureSpec(HEIGHT, mode));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        canvas.save();
        canvas.translate((WIDTH - window.getMeasuredWidth()) / 2f, (HEIGHT - window.getMeasuredHeight()) / 2f);
        window.draw(canvas);
        canvas.restore();
    }

    private static void print(View v, String indent) {
        if (v instanceof WebView && v.isShown()) {
            PhoneWebView web = Shadow.extract(v);
            System.out.println(indent + "[web] " + ((WebView) v).getUrl() + " \"" + ((WebView) v).getTitle() + "\"");
            for (String link : web.links().keySet()) {
                System.out.println(indent + "  [link] " + link);
            }
        }
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String id = idName(v) == null ? "" : " " + idName(v);
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String kind = v instanceof EditText ? "field" + id
                    : v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? "x" : " ") + id
                    : v instanceof Button || v.isClickable() ? "button" + id : null;
            String text = t.getText().length() == 0 && t.getHint() != null ? "(" + t.getHint() + ")"
                    : t.getTransformationMethod() instanceof PasswordTransformationMethod ? "*".repeat(t.length())
                    : t.getText().toString();
            if (kind != null || !text.isEmpty()) {
                System.out.println(indent + (kind == null ? "" : "[" + kind + "] ") + text.replace("\n", "\n" + indent + "  "));
            }
        } else if (!id.isEmpty() && (v.isClickable() || !(v instanceof ViewGroup))) {
            System.out.println(indent + (v.isClickable() ? "[button" : "[view") + id + "]"
                    + (v.getContentDescription() == null ? "" : " " + v.getContentDescription()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }

    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
