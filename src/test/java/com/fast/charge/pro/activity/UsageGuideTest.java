/*
 * Tests the usage-access guide: usageAccess sets the shadow AppOpsManager mode for usage stats,
 * then MainActivity is launched and the dialog it shows, or the activity it starts, is checked.
 * The second test advances the main looper's clock with idleFor, so checks the app makes after a
 * delay run without real waiting.
 */
package com.fast.charge.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.fast.battery.charger.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import common.UsageGuideDialog;
import common.UsageStatsWatcher;

@RunWith(RobolectricTestRunner.class)
public class UsageGuideTest {

    static void usageAccess(int mode) {
        Context app = MainActivityTest.app();
        // The mode is keyed to this process's uid and the app's package name, so it applies to the
        // app under test.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void guideShowsOnlyWithoutAccess() {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        MainActivityTest.launch(40, 0);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UsageGuideDialog);
        // MODE_DEFAULT is treated as no access, so the guide appears.
        usageAccess(AppOpsManager.MODE_DEFAULT);
        MainActivity a = MainActivityTest.launch(40, 0);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof UsageGuideDialog && guide.isShowing());
        guide.findViewById(R.id.allow).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void grantingAccessRelaunchesHomeAndReleasesTheWatcher() {
        usageAccess(AppOpsManager.MODE_DEFAULT);
        MainActivity a = MainActivityTest.launch(40, 0);
        // Three seconds of looper time with access still missing must start nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(a).getNextStartedActivity());
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // Two more seconds after access is granted are enough for the watcher to start the
        // relaunch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent relaunch = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Access is still allowed here, yet restarting the watcher and idling two seconds starts
        // no further activity.
        UsageStatsWatcher.getInstance(a).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
