package com.fast.charge.pro.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fast.battery.charger.lite.R;
import com.fast.charge.pro.base.ColorBarActivity;

import common.AppPreferences;

/**
 * Cleans and records the time, which the home screen reads to tell whether a clean is due.
 */
public class CleanActivity extends ColorBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isPlugged = getIntent().getBooleanExtra("isPlugged", false);
        AppPreferences.getInstance().setLastCleanTime(System.currentTimeMillis());
        TextView done = new TextView(this);
        done.setFitsSystemWindows(true);
        done.setText(isPlugged ? R.string.clean_done_charging : R.string.clean_done);
        setContentView(done);
    }
}
