/*
 * Tests the update check: a loopback UpdateServer maps one package to a version code, the JVM's
 * HTTP proxy properties send the app's request there, and clicking the g9 view of a launched
 * MainActivity starts the check. checkThrough pumps the main looper until an UpdateDialog or a
 * snackbar appears, and each test asserts on that result. stopServer shuts down whatever server a
 * test started.
 */
package com.fast.charge.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.fast.battery.charger.lite.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Collections;

import common.UpdateDialog;
import updates.UpdateServer;

/** Check update against the stand-in update server, reached as the JVM's HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private HttpServer server;

    /**
     * Port 0 takes a free port, and the singleton map means only pack gets ret 200, while any
     * other package gets ret 404.
     */
    private MainActivity checkAgainst(String pack, int version) throws Exception {
        server = UpdateServer.start(0, Collections.singletonMap(pack, version));
        return checkThrough(server.getAddress().getPort());
    }

    private MainActivity checkThrough(int port) throws Exception {
        // These properties stay set for the whole JVM and must be in place before the click starts
        // the request.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        MainActivity a = MainActivityTest.launch(40, 0);
        a.findViewById(R.id.g9).performClick();
        // Runs up to 500 rounds of a 10 ms sleep, about 5 seconds. The sleep gives work off the
        // main thread time to run, and idle runs callbacks posted to the main looper. The loop
        // ends early as soon as an UpdateDialog or a snackbar shows.
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof UpdateDialog) && snackbar(a) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    private static TextView snackbar(MainActivity a) {
        return (TextView) a.getWindow().getDecorView().findViewById(R.id.snackbar_text);
    }

    @After
    public void stopServer() {
        // Null in noServerShowsError, which starts no server.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void newerVersionShowsTheUpdateDialogWhoseButtonOpensTheStore() throws Exception {
        MainActivity a = checkAgainst(MainActivityTest.app().getPackageName(), 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog && dialog.isShowing());
        dialog.findViewById(R.id.update).performClick();
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void sameVersionShowsLatest() throws Exception {
        MainActivity a = checkAgainst(MainActivityTest.app().getPackageName(), 1);
        assertEquals(a.getString(R.string.hx), snackbar(a).getText().toString());
    }

    @Test
    public void unknownPackageShowsErrorInWhite() throws Exception {
        MainActivity a = checkAgainst("other.app", 2);
        assertEquals(a.getString(R.string.er), snackbar(a).getText().toString());
        assertEquals(Color.WHITE, snackbar(a).getCurrentTextColor());
    }

    @Test
    public void noServerShowsError() throws Exception {
        int port;
        // Binding port 0 and then closing the socket leaves a port nothing listens on, so the
        // proxied connection fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        MainActivity a = checkThrough(port);
        assertEquals(a.getString(R.string.er), snackbar(a).getText().toString());
    }
}
