/*
 * Reads and writes two values in the private "app" shared preferences, reached through the
 * application context that ContextHolder holds.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's persisted settings: the chosen charge mode and the time of the last clean.
 */
public class AppPreferences {
    public static final int MODE_NORMAL = 1;
    private static final AppPreferences INSTANCE = new AppPreferences();

    public static AppPreferences getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched on each call, so ContextHolder.init must have run first.
     */
    private SharedPreferences prefs() {
        return ContextHolder.get().getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public int getChargeMode() {
        // Gives MODE_NORMAL until a mode has been saved.
        return prefs().getInt("charge_mode", MODE_NORMAL);
    }

    public void setChargeMode(int mode) {
        // apply writes to disk in the background while the new value reads back at once.
        prefs().edit().putInt("charge_mode", mode).apply();
    }

    public long getLastCleanTime() {
        // 0 means no clean has been recorded yet.
        return prefs().getLong("last_clean_time", 0L);
    }

    public void setLastCleanTime(long time) {
        prefs().edit().putLong("last_clean_time", time).apply();
    }
}
