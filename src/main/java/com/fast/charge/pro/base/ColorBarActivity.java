package com.fast.charge.pro.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * Colours the status bar with the screen's own background: the bar is transparent and the content
 * is laid out under it, so a screen keeps its top views below the bar itself.
 */
public class ColorBarActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * The view that snackbars attach to.
     */
    public View getRootLayout() {
        return findViewById(android.R.id.content);
    }
}
