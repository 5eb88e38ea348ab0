package com.valmerio.app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.valmerio.app.util.Constants;
import dalvik.system.CloseGuard;
import com.valmerio.stub.JsonRpcServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.stream.Stream;

/**
 * The start command: starts the app as Android would, under Robolectric. It launches the manifest's launcher
 * activity against the JSON-RPC server stand-in on 127.0.0.1 (applied to Constants.SERVER_URL through the setting
 * valmerio.server.url), follows the activities the app starts, and prints each screen with its visible texts.
 * The steps in -Dsteps (separated by ';') drive the screens:
 *   tap ID | tap "TEXT" | type ID TEXT | item ID N | date ID|dialog YYYY-MM-DD | back | up | menu ID | wait MS
 * The app's data (preferences, database, files) and the server's store are kept in target/start-state between runs,
 * as a device keeps them; -Dfresh=true starts from a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen
public class AppStart {

    /**
     * Controllers of the app's live activities, newest on top; current() reads the top one, and
     * settle() pops the ones that finish.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Application app;

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app leaves its database handles to the collector: no warning for each.
        CloseGuard.setReporter(new CloseGuard.Reporter() {
            @Override
            public void report(String message, Throwable allocationSite) {
            }

            @Override
            public void report(String message) {
            }
        });
        Path state = Paths.get("target", "start-state");
        // Deleting the saved state before the copy below means the app starts with an empty data
        // directory and the server with an empty store.
        if (Boolean.getBoolean("fresh")) {
            delete(state);
        }
        Path data = app.getDataDir().toPath();
        if (Files.isDirectory(state.resolve("app"))) {
            copy(state.resolve("app"), data);
        }
        JsonRpcServer server = JsonRpcServer.start();
        if (Files.exists(state.resolve("server.json"))) {
            server.store().load(state.resolve("server.json"));
        }
        System.setProperty("valmerio.server.url", server.url());
        Constants.SERVER_URL = System.getProperty("valmerio.server.url");
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            open(launch);
            settle();
            show();
            // Steps are split on ';' and trimmed, and empty ones are skipped. Each step is echoed,
            // run and then settled. Once no activity is left the rest are skipped, because show()
            // and current() need one on the stack.
            for (String step : System.getProperty("steps", "").split(";")) {
                if (!step.trim().isEmpty()) {
                    System.out.println("> " + step.trim());
                    run(step.trim());
                    settle();
                    if (stack.isEmpty()) {
                        System.out.println("== the app is closed (the steps after this one are not run)");
                        break;
                    }
                    show();
                }
            }
        } finally {
            // The old saved app directory is removed before the copy, so files the app deleted
            // during this run do not come back next time.
            Files.createDirectories(state);
            delete(state.resolve("app"));
            copy(data, state.resolve("app"));
            server.store().save(state.resolve("server.json"));
            server.stop();
        }
    }

    private void run(String step) throws Exception {
        // A limit of 3 keeps any spaces after the second word in words[2], so "type editNotes all
        // well" types "all well".
        String[] words = step.split(" ", 3);
        Activity activity = current();
        switch (words[0]) {
            case "tap":
                // A quoted target is searched by its visible text, taking everything between the
                // first and the last quote; anything else is a resource id name.
                View view = words[1].startsWith("\"") ? byText(step.substring(step.indexOf('"') + 1, step.lastIndexOf('"')))
                        : byId(words[1]);
                // Rows of a list or spinner often have no click listener, so performClick returns
                // false; the tap is then sent as an item click on the row's position in its
                // AdapterView.
                if (!view.performClick() && view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                }
                break;
            case "type":
                ((EditText) byId(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "date":
                String[] ymd = words[2].split("-");
                // The month is lowered by 1 because DatePicker months count from 0: 2025-11-02
                // becomes (2025, 10, 2).
                int year = Integer.parseInt(ymd[0]), month = Integer.parseInt(ymd[1]) - 1, day = Integer.parseInt(ymd[2]);
                if (words[1].equals("dialog")) {
                    DatePickerDialog picker = (DatePickerDialog) dialog();
                    picker.updateDate(year, month, day);
                    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                } else {
                    ((DatePicker) byId(words[1])).updateDate(year, month, day);
                }
                break;
            case "item":
                AdapterView<?> list = (AdapterView<?>) byId(words[1]);
                int position = Integer.parseInt(words[2]);
                // The adapter position is turned into a child index by subtracting the first
                // visible position, because getChildAt only covers the rows on screen.
                View row = list.getChildAt(position - list.getFirstVisiblePosition());
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                break;
            case "back":
                // Back closes the top dialog when one is showing, and goes to the activity only
                // when there is none.
                Dialog dialog = dialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    activity.onBackPressed();
                }
                break;
            case "up":
                shadowOf(activity).clickMenuItem(android.R.id.home);
                break;
            case "menu":
                shadowOf(activity).clickMenuItem(id(words[1]));
                break;
            case "wait":
                // Time is passed in 20 ms slices until the given milliseconds have gone by in real
                // time, so server replies on other threads and the app's timers can both move on.
                long end = System.currentTimeMillis() + Long.parseLong(words[1]);
                while (System.currentTimeMillis() < end) {
                    pass(20);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    /**
     * Lets server replies arrive and follows the activities the app starts or finishes; while a progress dialog
     * shows, the app is busy, and the start waits for it (30 s at most).
     */
    private void settle() throws Exception {
        // Without a progress dialog, the loop ends after 40 quiet rounds of about 25 ms each, so
        // about a second. A showing progress dialog resets the count until 30 s have gone by, and
        // after that it no longer holds the loop open.
        long busyUntil = System.currentTimeMillis() + 30000;
        for (int round = 0; round < 40; round++) {
            pass(25);
            if (dialog() instanceof ProgressDialog && System.currentTimeMillis() < busyUntil) {
                round = 0;
            }
            // Only intents aimed at this app's own components are built as activities; others,
            // such as a browser or dialer intent, are only printed. Either way the quiet count
            // starts over.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                ComponentName component = next.getComponent();
                if (component != null && component.getPackageName().equals(app.getPackageName())) {
                    open(next);
                } else {
                    System.out.println("  (started outside the app: " + next + ")");
                }
                round = 0;
                continue;
            }
            // A finishing or destroyed activity on top is popped, destroyed if it isn't already,
            // and the one under it is restarted and resumed, as Android does after finish(). The
            // loop repeats while the new top is finishing too.
            while (!stack.isEmpty() && (current().isFinishing() || current().isDestroyed())) {
                ActivityController<? extends Activity> done = stack.pop();
                if (!done.get().isDestroyed()) {
                    done.pause().stop().destroy();
                }
                if (!stack.isEmpty()) {
                    stack.peek().restart().resume();
                }
            }
        }
    }

    /** Lets the app's clock move on with the real one (frames, timers) while its threads run. */
    private static void pass(long millis) throws InterruptedException {
        // The real sleep gives other threads, such as the app's network calls, time to run, and
        // idleFor moves the main looper's clock by the same amount so posted and delayed work
        // falls due.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        // The activity underneath is paused and stopped as it would be on a device; one that is
        // already finishing is left to settle() to tear down.
        if (!stack.isEmpty() && !current().isFinishing()) {
            stack.peek().pause().stop();
        }
        // The activity class is read from the intent's component, so the intent must be explicit;
        // settle() only passes intents with a component in the app's package.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.push(controller);
        controller.setup();
    }

    private Activity current() {
        return stack.peek().get();
    }

    /** The dialog on top: the last one shown that is still showing. */
    private Dialog dialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    private int id(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        // An id not found in the app falls back to the platform's ids, so names such as "message"
        // or "button1" in a system dialog can be used.
        return id != 0 ? id : app.getResources().getIdentifier(name, "id", "android");
    }

    private View byId(String name) {
        View view = root().findViewById(id(name));
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " on this screen");
        }
        return view;
    }

    private View byText(String text) {
        View view = find(root(), text);
        if (view == null) {
            throw new IllegalArgumentException("no view shows \"" + text + "\" on this screen");
        }
        // A matched text is often a label inside a clickable row or button, so the search climbs
        // to the first clickable ancestor. It stops below an AdapterView, so that a list row is
        // tapped as an item by run().
        while (!view.isClickable() && view.getParent() instanceof View
                && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Depth-first search that skips views which are not VISIBLE, together with their children, and
     * returns the first TextView whose text equals the given string exactly.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show() {
        Activity activity = current();
        System.out.println("== screen: " + activity.getClass().getSimpleName()
                + (activity.getIntent().getExtras() != null ? " " + activity.getIntent().getExtras() : ""));
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("  -- dialog:");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        // The latest toast is printed once and then cleared, so the next screen does not show it
        // again.
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("  -- toast: " + toast);
            ShadowToast.reset();
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, the app's own resource package, are named; platform and
        // generated ids give no entry name.
        String name = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? app.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof WebView) {
            System.out.println(indent + "(page " + shadowOf((WebView) view).getLastLoadedUrl() + ")");
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            String checked = view instanceof Checkable ? (((Checkable) view).isChecked() ? " [x]" : " [ ]") : "";
            String selected = view.isSelected() ? " (selected)" : "";
            // A TextView is printed only if it has text, a hint or an app id, which leaves out
            // empty unnamed ones. A hint is shown only while the field is empty, and checkables
            // carry a [x] or [ ] mark.
            if (text.length() > 0 || hint != null || name != null) {
                System.out.println(indent + (name != null ? "[" + name + "] " : "") + text
                        + (text.length() == 0 && hint != null ? "(hint: " + hint + ")" : "") + checked + selected);
            }
        } else if (name != null && view.isClickable()) {
            System.out.println(indent + "[" + name + "]" + (view.isSelected() ? " (selected)" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private static void copy(Path from, Path to) throws Exception {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // The relative path is turned into a string before it is resolved, so the source
                // and target paths need not share a file system.
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void delete(Path path) throws Exception {
        if (Files.exists(path)) {
            try (Stream<Path> files = Files.walk(path)) {
                // Paths sorted in reverse order put a directory's contents before the directory
                // itself, so each directory is already empty when it is deleted.
                files.sorted((a, b) -> b.compareTo(a)).map(Path::toFile).forEach(File::delete);
            }
        }
    }
}
