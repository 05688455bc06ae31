/*
 * Screen helpers that read resources through the application context in ContextHolder.
 */
package common;

import android.content.res.Resources;

public class ScreenUtil {

    private static Resources res() {
        return ContextHolder.get().getResources();
    }

    public static int getScreenWidthDp() {
        // Pixels divided by density, truncated: 1080 px at density 3 gives 360 dp.
        return (int) (res().getDisplayMetrics().widthPixels / res().getDisplayMetrics().density);
    }

    public static int getStatusBarHeight() {
        int id = res().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no such dimension.
        return id > 0 ? res().getDimensionPixelSize(id) : 0;
    }

    public static int dp2px(int dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, giving 28 px.
        return (int) (dp * res().getDisplayMetrics().density + 0.5f);
    }
}
