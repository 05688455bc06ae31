/*
 * Runs the whole app under Robolectric for a person reading the console rather than as a check:
 * run applies the system properties, opens MainActivity, performs each tap and calls settle after
 * each. open and back keep a stack of activity controllers whose top is the screen in front.
 * settle advances the clock, opens started intents through open, pops finishing screens through
 * back, and prints new dialogs, snackbars, log lines and a summary of the front screen.
 */
package com.fast.charge.pro.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fast.battery.charger.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import common.LogUtil;

/**
 * Starts the app as a device would and drives it: the host's part only. Robolectric creates the
 * app from the manifest; this sends the sticky battery broadcast (-Dlevel, -Dscale, -Dplugged),
 * launches MainActivity, taps the views named in -Dtaps by their id names ("back" leaves the
 * dialog or screen in front, "battery" sends the battery broadcast again, as the system does on each
 * change) and prints what shows. -DusageAccess=true grants usage access.
 * Its name keeps it out of a plain test run: mvn -q test -Dtest=Start ...
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final Application app = org.robolectric.RuntimeEnvironment.getApplication();
    /**
     * Activity controllers, newest first; peek gives the screen in front.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Identity keys, so each dialog or snackbar view is printed once even if another compares
     * equal to it.
     */
    private final Map<Object, Boolean> shown = new IdentityHashMap<>();
    /**
     * How many log lines under LogUtil.TAG have already been printed.
     */
    private int logged;

    @Test
    public void run() throws Exception {
        // Usage access is set before anything starts, so MainActivity sees the chosen mode from
        // its first check.
        UsageGuideTest.usageAccess(Boolean.getBoolean("usageAccess") ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
        battery();
        open(new Intent(app, MainActivity.class));
        settle();
        // An empty -Dtaps splits into one empty name, which the skip below ignores; "a,,b"
        // likewise skips the middle.
        for (String name : System.getProperty("taps", "").split(",")) {
            if (name.isEmpty()) {
                continue;
            }
            System.out.println("> tap " + name);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A showing dialog takes the tap, as on a device where the dialog covers the screen.
            boolean inDialog = dialog != null && dialog.isShowing();
            if (name.equals("battery")) {
                battery();
            } else if (name.equals("back")) {
                if (inDialog) {
                    dialog.cancel();
                } else if (screens.size() > 1) {
                    back();
                }
            } else {
                // getIdentifier returns 0 for an unknown name and no view has id 0, so the message
                // below is printed.
                int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
                View view = inDialog ? dialog.findViewById(id) : top().findViewById(id);
                if (view == null || !ShadowView.clickOn(view)) {
                    System.out.println("  no " + name + " shows here");
                }
            }
            settle();
        }
    }

    private static void battery() {
        // The defaults 40, 100 and 0 describe an unplugged battery at 40 percent.
        MainActivityTest.battery(Integer.getInteger("level", 40), Integer.getInteger("scale", 100), Integer.getInteger("plugged", 0));
    }

    private Activity top() {
        return screens.peek().get();
    }

    private void open(Intent intent) throws ClassNotFoundException {
        // A clear-top intent destroys every screen on the stack before the new one opens;
        // otherwise only the front screen is paused.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            while (!screens.isEmpty()) {
                screens.pop().pause().stop().destroy();
            }
        } else if (!screens.isEmpty()) {
            screens.peek().pause();
        }
        // The class comes from the intent's component, so only explicit intents can be opened.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(type, intent).setup());
        System.out.println("  screen " + type.getSimpleName());
    }

    private void back() {
        // Destroys the front screen and resumes the one below it.
        screens.pop().pause().stop().destroy();
        screens.peek().resume();
        System.out.println("  back to " + top().getClass().getSimpleName());
    }

    /** Lets the clock run (animations, the drawer, answers from the network) and prints what appears. */
    private void settle() throws Exception {
        // 150 frames of 16 ms advance 2.4 s of main-thread time; the 5 ms sleep each round gives
        // real threads, such as a GET through HttpHelper, about 0.75 s to answer and post back.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // The drawer moves only through computeScroll, so it is driven each frame while
            // MainActivity is in front.
            if (top() instanceof MainActivity) {
                ((DrawerLayout) top().findViewById(R.id.f6)).computeScroll();
            }
            Thread.sleep(5);
            Intent started = shadowOf(app).getNextStartedActivity();
            // Intents for this package's own components open as new screens; any other started
            // intent is printed, and a chooser prints the action, type and text of the intent it
            // wraps.
            if (started != null && started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())) {
                open(started);
            } else if (started != null) {
                Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("  intent " + started.getAction() + " " + (inner == null ? started.getDataString()
                        : inner.getAction() + " " + inner.getType() + " \"" + inner.getStringExtra(Intent.EXTRA_TEXT) + "\""));
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // put returns null only the first time a dialog is seen, so each is printed once.
            if (dialog != null && dialog.isShowing() && shown.put(dialog, true) == null) {
                System.out.println("  dialog:" + texts(dialog.getWindow().getDecorView()));
            }
            // Snackbars are found by the snackbar_text id in the front window.
            View snackbar = top().getWindow().getDecorView().findViewById(R.id.snackbar_text);
            if (snackbar != null && shown.put(snackbar, true) == null) {
                System.out.println("  snackbar: " + ((TextView) snackbar).getText());
            }
            // A screen that called finish is popped and the one below resumed within the same
            // settle.
            if (top().isFinishing()) {
                back();
            }
        }
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(LogUtil.TAG);
        // Only lines added since the last settle are printed, starting at the logged offset.
        for (ShadowLog.LogItem item : items.subList(logged, items.size())) {
            System.out.println("  log: " + item.msg);
            logged++;
        }
        printScreen();
    }

    private void printScreen() {
        Activity a = top();
        // Screens other than MainActivity print every text they hold.
        if (!(a instanceof MainActivity)) {
            System.out.println("  " + a.getClass().getSimpleName() + " shows:" + texts(a.getWindow().getDecorView()));
            return;
        }
        System.out.println("  title \"" + MainActivityTest.text(a, R.id.fa) + "\", status icon " + MainActivityTest.image(a, R.id.f_) + ", drawer "
                + (((DrawerLayout) a.findViewById(R.id.f6)).isDrawerOpen(android.view.Gravity.LEFT) ? "open" : "closed"));
        if (a.findViewById(R.id.fh).getVisibility() == View.VISIBLE) {
            // Picks the visible spinner, taking ft when neither fn nor fq shows.
            String spinner = a.findViewById(R.id.fn).getVisibility() == View.VISIBLE ? "fn"
                    : a.findViewById(R.id.fq).getVisibility() == View.VISIBLE ? "fq" : "ft";
            System.out.println("  charging layout (fh): full in " + MainActivityTest.text(a, R.id.fj) + " h " + MainActivityTest.text(a, R.id.fk) + " min, artwork "
                    + MainActivityTest.image(a, R.id.fm) + " " + MainActivityTest.image(a, R.id.fo) + " " + MainActivityTest.image(a, R.id.fp) + " " + MainActivityTest.image(a, R.id.fr) + " "
                    + MainActivityTest.image(a, R.id.fs) + ", spinner " + spinner);
        }
        // Checked on its own, so both the charging and the not-charging lines print if both
        // layouts are visible.
        if (a.findViewById(R.id.fc).getVisibility() == View.VISIBLE) {
            System.out.println("  not charging layout (fc): " + MainActivityTest.text(a, R.id.fe) + " %, usable " + MainActivityTest.text(a, R.id.ff) + " h "
                    + MainActivityTest.text(a, R.id.fg) + " min, \"" + MainActivityTest.text(a, R.id.fd) + "\"");
        }
    }

    private static String texts(View view) {
        // Depth-first walk: a TextView gives its quoted text, a ViewGroup the joined texts of its
        // children and any other view nothing.
        if (view instanceof TextView) {
            return " \"" + ((TextView) view).getText() + "\"";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
