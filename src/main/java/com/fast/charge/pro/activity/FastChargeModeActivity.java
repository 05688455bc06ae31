/*
 * Shows the radio buttons of the charge_mode layout, checks the one whose tag matches the stored
 * mode, and on a tap saves that button's mode and closes.
 */
package com.fast.charge.pro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fast.battery.charger.lite.R;
import com.fast.charge.pro.base.ColorBarActivity;

import common.AppPreferences;

/**
 * Lists the charge modes, each button tagged with its mode number, and stores the one tapped.
 */
public class FastChargeModeActivity extends ColorBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_mode);
        // Each button's tag is its mode number as a string, so the stored int becomes a string to
        // find its button; with nothing stored, mode 1 checks the button tagged "1".
        RadioGroup modes = (RadioGroup) findViewById(R.id.modes);
        ((RadioButton) modes.findViewWithTag("" + AppPreferences.getInstance().getChargeMode())).setChecked(true);
        for (int i = 0; i < modes.getChildCount(); i++) {
            modes.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is parsed back, so a tag "3" stores mode 3; finish then returns to
                    // the screen that opened this one.
                    AppPreferences.getInstance().setChargeMode(Integer.parseInt((String) v.getTag()));
                    finish();
                }
            });
        }
    }
}
