/*
 * Sends every message to logcat under the one tag FastCharge; the two-argument d folds its own tag
 * into the text, so d("event", "x") logs "event: x".
 */
package common;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "FastCharge";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(Throwable e) {
        Log.e(TAG, e.toString(), e);
    }
}
