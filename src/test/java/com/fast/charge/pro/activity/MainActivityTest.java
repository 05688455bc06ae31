/*
 * Robolectric tests that drive MainActivity only from outside: each sends the sticky battery
 * broadcast, builds the activity, taps its views and checks texts, drawable resource names,
 * visibility and the lines LogUtil writes under its tag. Tests that depend on a charge mode save
 * it before the activity is built so the first draw already uses it. The static helpers battery,
 * text and image are also used by Start to print what the app shows.
 */
package com.fast.charge.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fast.battery.charger.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import common.AppPreferences;
import common.LogUtil;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sends the sticky battery broadcast, as the system does on each change. */
    static void battery(int level, int scale, int plugged) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("scale", scale).putExtra("plugged", plugged));
        // Idling the main looper delivers the broadcast to registered receivers before the caller
        // asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity launch(int level, int plugged) {
        // The broadcast goes out before the activity is built, so the sticky value is already
        // there at its first read; with scale 100 the level is the percent.
        battery(level, 100, plugged);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String image(Activity a, int id) {
        ImageView view = (ImageView) a.findViewById(id);
        // Maps the shown drawable back to its resource entry name through the id Robolectric
        // recorded when loading it.
        return app().getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    static List<String> logs() {
        List<String> lines = new ArrayList<>();
        // Only messages under LogUtil.TAG are collected; two-argument d lines read "tag: msg".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogUtil.TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void startShowsTheHomeScreenAndAsksForBothAds() {
        MainActivity a = launch(40, 0);
        assertTrue(logs().contains("event: home_page_show"));
        // f6 needs a positive top margin because ColorBarActivity lays content under the
        // transparent status bar.
        assertTrue(((RelativeLayout.LayoutParams) a.findViewById(R.id.f6).getLayoutParams()).topMargin > 0);
        assertTrue(logs().contains("ad: load home_entrance " + app().getResources().getConfiguration().screenWidthDp + "x250"));
        assertTrue(logs().contains("ad: load back_int"));
        assertEquals("40", text(a, R.id.fe));
    }

    @Test
    public void notChargingShowsPercentBandsUsableTimeAndCleanText() {
        MainActivity a = launch(40, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fc).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fh).getVisibility());
        assertEquals(a.getString(R.string.f0), text(a, R.id.fa));
        // Usable time is the percent times useMinutesPerPercent: 40 × 6 = 240 minutes, shown as 4
        // h and 0 min.
        assertEquals("4", text(a, R.id.ff));
        assertEquals("0", text(a, R.id.fg));
        assertEquals(a.getString(R.string.ds), text(a, R.id.fd));
        // Levels on each side of 25, 50 and 75 show that each bound belongs to the lower band: 25
        // and 26 differ, as do 50 and 51, and 75 and 76.
        int[] levels = {25, 26, 50, 51, 75, 76};
        String[] icons = {"ge", "gc", "gc", "gd", "gd", "gb"};
        for (int i = 0; i < levels.length; i++) {
            battery(levels[i], 100, 0);
            assertEquals(icons[i], image(a, R.id.f_));
        }
        // 2 of 3 is 66.7 percent, shown truncated as 66; usable time uses that 66, so 66 × 6 = 396
        // minutes, 6 h 36 min.
        battery(2, 3, 0);
        assertEquals("66", text(a, R.id.fe));
        assertEquals("6", text(a, R.id.ff));
        assertEquals("36", text(a, R.id.fg));
    }

    @Test
    public void chargingShowsModeIconTimeToFullArtworkAndOneSpinner() {
        AppPreferences.getInstance().setChargeMode(3);
        MainActivity a = launch(40, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fh).getVisibility());
        assertEquals("Fast Charger", text(a, R.id.fa));
        assertEquals("jg", image(a, R.id.f_));
        // Time to full is the missing percent times chargeMinutesPerPercent: 60 × 1.5 = 90
        // minutes, shown as 01 h 30 min with two digits each.
        assertEquals("01", text(a, R.id.fj));
        assertEquals("30", text(a, R.id.fk));
        // After one 16 ms frame fn is expected at 360 degrees, while fq and ft, hidden at 40
        // percent, add up to no rotation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertEquals(360f, a.findViewById(R.id.fn).getRotation(), 0f);
        assertEquals(0f, a.findViewById(R.id.fq).getRotation() + a.findViewById(R.id.ft).getRotation(), 0f);
        int[] spinners = {R.id.fn, R.id.fq, R.id.ft};
        int[] levels = {79, 80, 99};
        String[] lower = {"j7", "j6", "j6"};
        String[] level = {"j_", "j_", "j9"};
        // Levels 79, 80 and 99 each leave exactly one spinner visible, fn, fq and ft in that
        // order, along with the fp and fs images listed for that level.
        for (int i = 0; i < levels.length; i++) {
            battery(levels[i], 100, 1);
            assertEquals(lower[i], image(a, R.id.fp));
            assertEquals(level[i], image(a, R.id.fs));
            for (int s = 0; s < spinners.length; s++) {
                assertEquals(s == i ? View.VISIBLE : View.GONE, a.findViewById(spinners[s]).getVisibility());
            }
        }
        // At 99 percent one percent is left: 1 × 1.5 = 1.5 minutes, shown as 00 h 01 min with the
        // fraction dropped.
        assertEquals("00", text(a, R.id.fj));
        assertEquals("01", text(a, R.id.fk));
        // Unplugging must hide the ft spinner that 99 percent showed.
        battery(40, 100, 0);
        assertEquals(View.GONE, a.findViewById(R.id.ft).getVisibility());
    }

    @Test
    public void resumeRestoresTheModeIconAndPulsesAndDestroyUnregistersAndStopsTheSpinner() {
        AppPreferences.getInstance().setChargeMode(7);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        battery(40, 100, 1);
        MainActivity a = controller.setup().get();
        assertEquals("hh", image(a, R.id.f_));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertEquals(1.2f, a.findViewById(R.id.fb).getScaleX(), 0.001f);
        // With the choreographer paused, the spinner animation started by the 80 percent broadcast
        // cannot run out by itself, so a zero animation count after destroy shows that destroy
        // cancelled it.
        ShadowChoreographer.setPaused(true);
        battery(80, 100, 1);
        controller.pause().stop().destroy();
        // After destroy no receiver for battery changes may remain.
        assertTrue(shadowOf(app()).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
        assertEquals(0, (int) ReflectionHelpers.callStaticMethod(ValueAnimator.class, "getCurrentAnimationsCount"));
    }

    @Test
    public void menuButtonTogglesTheDrawerWhichSwallowsTouches() {
        MainActivity a = launch(40, 0);
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.f6);
        a.findViewById(R.id.f7).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // A down event on g0 while the drawer is open is expected to be consumed.
        assertTrue(a.findViewById(R.id.g0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        a.findViewById(R.id.f7).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
    }

    /**
     * Sixty 16 ms frames, about a second, calling computeScroll each time, since the drawer's
     * slide advances only through computeScroll here.
     */
    private static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void rowsOpenTheirScreens() {
        MainActivity a = launch(40, 1);
        // rows and screens are parallel arrays and each click is matched with the next started
        // intent, so their orders must agree.
        int[] rows = {R.id.f9, R.id.fz, R.id.fx, R.id.fy, R.id.g3, R.id.g5, R.id.g_};
        Class<?>[] screens = {CleanActivity.class, FastChargeModeActivity.class, BatteryInformationActivity.class,
                PowerSettingActivity.class, AdvanceSettingActivity.class, FeedBackActivity.class, TermsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Only the first row, CleanActivity, is checked for isPlugged, which is true here
            // because the launch was plugged.
            if (i == 0) {
                assertTrue(started.getBooleanExtra("isPlugged", false));
            }
        }
        // MyApp.logEvent with key status and value 0 logs through LogUtil.d as "event:
        // mode_button_click status=0".
        assertTrue(logs().contains("event: mode_button_click status=0"));
    }

    @Test
    public void cleanTurnsTheHomeTextFromDueToDone() {
        MainActivity a = launch(40, 0);
        assertEquals(a.getString(R.string.ds), text(a, R.id.fd));
        a.findViewById(R.id.f9).performClick();
        // Building CleanActivity from the started intent runs its onCreate, which saves the clean
        // time; the next broadcast makes the home screen redraw with the done text.
        Robolectric.buildActivity(CleanActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        battery(41, 100, 0);
        assertEquals(a.getString(R.string.dt), text(a, R.id.fd));
    }

    @Test
    public void chosenModeChangesTheChargingIcon() {
        MainActivity a = launch(40, 1);
        a.findViewById(R.id.fz).performClick();
        Activity modes = Robolectric.buildActivity(FastChargeModeActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // mode_fastest saves its tag's mode and finishes; the next plugged broadcast redraws the
        // status icon as ji.
        modes.findViewById(R.id.mode_fastest).performClick();
        assertTrue(modes.isFinishing());
        battery(41, 100, 1);
        assertEquals("ji", image(a, R.id.f_));
    }

    @Test
    public void shareOffersTheAppWithItsStoreLink() {
        MainActivity a = launch(40, 0);
        a.findViewById(R.id.g4).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The shared text must end with the store details link for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app().getPackageName()));
    }

    @Test
    public void rateOpensTheStoreOrElseItsWebPage() {
        MainActivity a = launch(40, 0);
        a.findViewById(R.id.g6).performClick();
        // On the first click activity checks are off, so the market URI is started as it is.
        assertEquals("market://details?id=" + app().getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + app().getPackageName());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With the web URL resolvable and activity checks on, the market intent, which nothing
        // resolves, cannot start, and the second click is expected to open the web page.
        shadowOf(app()).checkActivities(true);
        a.findViewById(R.id.g6).performClick();
        assertEquals(web, shadowOf(a).getNextStartedActivity().getData());
    }

    @Test
    public void giftViewShowsTheGiftAdInTheStringColour() {
        MainActivity a = launch(40, 0);
        assertTrue(logs().contains("ad: load gift_ad"));
        a.findViewById(R.id.f8).performClick();
        // The gift colour comes from string e1 with a "#" added; the log shows it as eight
        // upper-case hex digits, alpha first, then the 2000ms.
        int colour = android.graphics.Color.parseColor("#" + a.getString(R.string.e1));
        assertTrue(logs().contains(String.format("ad: show gift_ad #%08X 2000ms", colour)));
    }
}
