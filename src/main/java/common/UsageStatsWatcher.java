/*
 * A single watcher, made on the first getInstance, posts a check to the main thread one second
 * after start; the check reschedules itself every second while UsageGuideDialog.needShow is true
 * and stops once access is granted. stop cancels the pending check, and release also drops the
 * listener and the instance so the next getInstance builds a new watcher.
 */
package common;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Handler;

/**
 * Polls for usage access to be granted and then tells its listener, once.
 */
public class UsageStatsWatcher {
    private static final long POLL_MILLIS = 1000;
    private static UsageStatsWatcher instance;

    private final Handler handler;
    private Listener listener;

    public interface Listener {
        void onUsageConfirmed(int type);
    }

    /**
     * Once access is granted the runnable is not posted again, so the listener hears once per
     * start; with a null listener polling just ends.
     */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (UsageGuideDialog.needShow()) {
                handler.postDelayed(this, POLL_MILLIS);
            } else if (listener != null) {
                listener.onUsageConfirmed(AppOpsManager.MODE_ALLOWED);
            }
        }
    };

    private UsageStatsWatcher(Context context) {
        // Built on the main looper, so the checks and the listener run on the main thread.
        handler = new Handler(context.getMainLooper());
    }

    public static synchronized UsageStatsWatcher getInstance(Context context) {
        if (instance == null) {
            instance = new UsageStatsWatcher(context);
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        // Removing first keeps repeated start calls from stacking two polls.
        handler.removeCallbacks(poll);
        handler.postDelayed(poll, POLL_MILLIS);
    }

    public void stop() {
        handler.removeCallbacks(poll);
    }

    public void release() {
        stop();
        listener = null;
        synchronized (UsageStatsWatcher.class) {
            instance = null;
        }
    }
}
