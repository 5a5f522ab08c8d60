package jp.dormetro.tomodachi.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import jp.dormetro.tomodachi.models.entity.MainMenuItem;
import jp.dormetro.tomodachi.testing.StubServerRule;

import org.robolectric.shadows.ShadowDialog;


/** Shared by the start tests. */
final class StartSupport {

    /** Runs the main looper (its clock too) until the app's threads have brought about the condition. */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Serves a copy of the stand-in data, which the test may change, on the rule's port; returns its www folder. */
    static File serveCopy(StubServerRule server, File dir) throws IOException {
        Path from = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files.skip(1)::iterator) {
                Files.copy(p, dir.toPath().resolve(from.relativize(p).toString()));
            }
        }
        server.serve(dir);
        return new File(dir, "www");
    }

    /** Taps a dialog button; the dialog hands the tap on through the main looper. */
    static void tap(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown dialogs whose message is the given text. */
    static List<Dialog> dialogsSaying(String message) {
        List<Dialog> found = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView text = d instanceof AlertDialog ? (TextView) d.findViewById(android.R.id.message) : null;
            if (d.isShowing() && text != null && text.getText().toString().equals(message)) {
                found.add(d);
            }
        }
        return found;
    }

    static MainMenuItem item(String name, int index, String type, String url) {
        MainMenuItem item = new MainMenuItem();
        item.setName(name);
        item.setUrl(url);
        item.setType(type);
        item.setImage("http://localhost:1/" + name + ".png");
        item.setImageActive("http://localhost:1/" + name + "_active.png");
        item.setImageOff("http://localhost:1/" + name + "_off.png");
        item.setIndex(index);
        item.setCreatedAt(new Date());
        return item;
    }

    static List<String> names(Iterable<MainMenuItem> items) {
        List<String> names = new ArrayList<>();
        for (MainMenuItem item : items) {
            names.add(item.getName());
        }
        return names;
    }
}
