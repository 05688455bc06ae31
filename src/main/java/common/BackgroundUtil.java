/*
 * Builds a new solid opaque colour drawable on each call, one for the main and one for the menu
 * background.
 */
package common;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class BackgroundUtil {

    public static Drawable getMainBackground() {
        return new ColorDrawable(0xFF0D1B2A);
    }

    public static Drawable getMenuBackground() {
        return new ColorDrawable(0xFF1B4965);
    }
}
