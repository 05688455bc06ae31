/*
 * A screen that shows only its manifest label, through TitleActivity.
 */
package com.fast.charge.pro.activity;

import com.fast.charge.pro.base.TitleActivity;

public class BatteryInformationActivity extends TitleActivity {
}
