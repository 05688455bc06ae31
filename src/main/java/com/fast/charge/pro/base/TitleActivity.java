package com.fast.charge.pro.base;

import android.os.Bundle;
import android.widget.TextView;

/**
 * A screen that shows only its name, the label that the manifest gives it.
 */
public class TitleActivity extends ColorBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        name.setFitsSystemWindows(true);
        name.setText(getTitle());
        setContentView(name);
    }
}
