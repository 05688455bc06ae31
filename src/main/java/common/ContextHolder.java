/*
 * Keeps the application context given to init; get returns null until init has run.
 */
package common;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    public static void init(Context app) {
        context = app.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}
