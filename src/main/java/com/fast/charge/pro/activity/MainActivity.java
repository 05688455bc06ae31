/*
 * Runs the app's home screen: it binds views, wires the drawer and page buttons, requests ad
 * placements and redraws itself from battery broadcasts. onCreate inflates and binds the views,
 * sets the listeners and registers BatteryReceiver before asking for ads. The battery broadcast
 * then switches the page between a charging layout (time-to-full plus one spinning icon picked by
 * level) and a discharging layout (level, status icon and estimated time left). onResume and
 * onPause start and stop a pulse animation, and onDestroy unregisters the receiver and ends the
 * spinners. The drawer's update item fetches a version number on a worker thread and compares it
 * with the installed version code.
 */
package com.fast.charge.pro.activity;

import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fast.battery.charger.lite.R;
import com.fast.charge.pro.MyApp;
import com.fast.charge.pro.base.ColorBarActivity;
import com.fast.charge.pro.bean.VersionBean;
import com.google.gson.Gson;

import common.AdLoader;
import common.GiftAdManager;
import common.BatteryConfig;
import common.UsageStatsWatcher;
import common.UsageGuideDialog;
import common.AppPreferences;
import common.BackgroundUtil;
import common.ChargingUtil;
import common.ContextHolder;
import common.LogUtil;
import common.HttpHelper;
import common.ThreadUtil;
import common.ScreenUtil;
import common.UpdateDialog;

import pl.droidsonroids.gif.GifImageView;

/**
 * Also listens to UsageStatsWatcher: onResume registers this activity as its listener, and
 * onUsageConfirmed is the callback that brings this page back to the front.
 */
public class MainActivity extends ColorBarActivity implements UsageStatsWatcher.Listener {
    private GifImageView giftGifView;//gif
    private ImageView statusIcon;
    private TextView statusTitle;
    private ImageView pulseIcon;
    /**
     * Drives the scale pulse on pulseIcon. It is non-null only between startPulseAnimation and
     * stopPulseAnimation, so the pause/resume cycle keeps at most one instance alive.
     */
    private ValueAnimator pulseAnimator;


    private TextView batteryPercentText;

    /**
     * Three infinite rotation animators, one per spinning icon. Each battery broadcast ends any
     * running one and starts a fresh animator for the single icon that matches the level band, so
     * at most one of them is running at a time.
     */
    private ValueAnimator rotateAnimatorA;
    private ValueAnimator rotateAnimatorB;
    private ValueAnimator rotateAnimatorC;

    private TextView remainingHoursText;
    private TextView remainingMinutesText;
    private TextView chargeHoursText;
    private TextView chargeMinutesText;
    private RelativeLayout backgroundLayout;
    private ImageView topBatteryIcon;
    private ImageView upperBatteryIcon;
    private ImageView lowerBatteryIcon;
    private ImageView bottomBatteryIcon;
    private ImageView batteryLevelIcon;
    private TextView remainingTimeText;

    private RelativeLayout cleanButtonLayout;
    private LinearLayout menuButton;

    private ImageView rotatingIconA;
    private ImageView rotatingIconB;
    private ImageView rotatingIconC;

    /**
     * Written only by BatteryReceiver and read by the clean button, so it stays false until the
     * first battery broadcast has been handled.
     */
    private boolean isPlugged;//true表示充电

    /**
     * 抽屉的相关控件
     */
    private DrawerLayout drawerLayout;
    private LinearLayout drawerContent;
    private RelativeLayout menuBackground;
    private LinearLayout advancedSettingsButton;
    private LinearLayout shareButton;
    private LinearLayout feedbackButton;
    private LinearLayout rateButton;
    private LinearLayout checkUpdateButton;
    private LinearLayout termsButton;
    private LinearLayout batteryInfoButton;
    private LinearLayout powerSettingButton;
    private LinearLayout fastChargeModeButton;


    private RelativeLayout notChargingLayout;
    private RelativeLayout chargingLayout;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it updates the views for the whole
     * life of the activity, including while it is paused.
     */
    private BatteryReceiver batteryReceiver;//电量变化广播

    /**
     * Filled by BatteryReceiver in both branches, from either the time-to-full or the time-left
     * estimate, whichever matches the current plug state.
     */
    private int remainingHours;
    private int remainingMinutes;

    /**
     * Read from PackageManager each time showUpdateDialog runs. If that lookup fails, it keeps its
     * previous value, which starts at 0.
     */
    private int appVersionCode;//app版本号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the page view before the layout is inflated, so the event is recorded even if view
        // binding later throws.
        MyApp.logEvent("home_page_show", null, null);
        setContentView(R.layout.a8);
        // The order matters: views must be bound before setClickListeners attaches listeners to
        // them, and before registerBatteryReceiver, whose first broadcast writes into those
        // fields.
        initViews();
        setClickListeners();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once. That first onReceive call is what fills the page initially.
        registerBatteryReceiver();
        loadAds();
    }

    private void loadAds() {
        // The entrance placement is sized to the full screen width in dp and 250 high. The second
        // placement uses the builder defaults, and neither call passes a callback.
        AdLoader.getInstance(this).load(this, new AdLoader.AdRequest.Builder(this, "home_entrance").setSize(ScreenUtil.getScreenWidthDp(), 250).build(), null);

        AdLoader.getInstance(this).load(this, new AdLoader.AdRequest.Builder(this, "back_int").build(), null);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarted on every resume because onPause ends the animator and clears it.
        startPulseAnimation();

        // 恢复状态
        if (ChargingUtil.isCharging()) {
            // Mode values 2, 3 and 5 each get their own icon, and any other value falls back to a
            // default. BatteryReceiver has no such fallback, so for other modes it leaves whatever
            // icon is already showing.
            int chargeMode = AppPreferences.getInstance().getChargeMode();
            if (chargeMode == 2) {
                statusIcon.setImageResource(R.drawable.je);
            } else if (chargeMode == 3) {
                statusIcon.setImageResource(R.drawable.jg);
            } else if (chargeMode == 5) {
                statusIcon.setImageResource(R.drawable.ji);
            } else {
                statusIcon.setImageResource(R.drawable.hh);
            }
        }
        GiftAdManager.getInstance().load("gift_ad");

        // When the guide is due, the watcher is given this activity as its listener and started
        // before the dialog opens, so the confirmation can arrive while the dialog is up.
        if (UsageGuideDialog.needShow()) {
            UsageStatsWatcher.getInstance(ContextHolder.get()).setListener(this);
            UsageStatsWatcher.getInstance(ContextHolder.get()).start();

            new UsageGuideDialog(this).show();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the pulse and drops the animator so nothing animates while the page is hidden.
        stopPulseAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBatteryReceiver();
        // Releases the shared watcher even if onResume never started it.
        UsageStatsWatcher.getInstance(ContextHolder.get()).release();
        // Each animator is null until its level band has been reached at least once while
        // charging, hence the null checks.
        if (rotateAnimatorA != null) {
            rotateAnimatorA.end();
        }
        if (rotateAnimatorB != null) {
            rotateAnimatorB.end();
        }
        if (rotateAnimatorC != null) {
            rotateAnimatorC.end();
        }
    }

    private void initViews() {
        // 根布局
        backgroundLayout = (RelativeLayout) findViewById(R.id.d6);
        cleanButtonLayout = (RelativeLayout) findViewById(R.id.f9);
        // The backgrounds come from BackgroundUtil rather than the layout, so both the root and
        // the drawer menu share its drawables.
        backgroundLayout.setBackgroundDrawable(BackgroundUtil.getMainBackground());

        // 标题栏
        menuButton = (LinearLayout) findViewById(R.id.f7);

        drawerLayout = (DrawerLayout) findViewById(R.id.f6);
        // Pushes the drawer down by the status bar height so its top edge starts below the bar.
        // The cast requires the drawer's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) drawerLayout.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusBarHeight();
        drawerLayout.setLayoutParams(params);

        // 充电状态显示
        statusIcon = (ImageView) findViewById(R.id.f_);
        statusTitle = (TextView) findViewById(R.id.fa);
        pulseIcon = (ImageView) findViewById(R.id.fb);
        batteryPercentText = (TextView) findViewById(R.id.fe);
        remainingHoursText = (TextView) findViewById(R.id.ff);
        remainingMinutesText = (TextView) findViewById(R.id.fg);

        // 抽屉菜单
        drawerContent = (LinearLayout) findViewById(R.id.g0);
        menuBackground = (RelativeLayout) findViewById(R.id.g1);
        menuBackground.setBackgroundDrawable(BackgroundUtil.getMenuBackground());
        advancedSettingsButton = (LinearLayout) findViewById(R.id.g3);
        shareButton = (LinearLayout) findViewById(R.id.g4);
        feedbackButton = (LinearLayout) findViewById(R.id.g5);
        rateButton = (LinearLayout) findViewById(R.id.g6);
        checkUpdateButton = (LinearLayout) findViewById(R.id.g9);
        termsButton = (LinearLayout) findViewById(R.id.g_);
        batteryInfoButton = (LinearLayout) findViewById(R.id.fx);
        powerSettingButton = (LinearLayout) findViewById(R.id.fy);
        fastChargeModeButton = (LinearLayout) findViewById(R.id.fz);

        //不充电布局
        notChargingLayout = (RelativeLayout) findViewById(R.id.fc);
        chargingLayout = (RelativeLayout) findViewById(R.id.fh);

        // 充电信息
        chargeHoursText = (TextView) findViewById(R.id.fj);
        chargeMinutesText = (TextView) findViewById(R.id.fk);
        topBatteryIcon = (ImageView) findViewById(R.id.fm);
        upperBatteryIcon = (ImageView) findViewById(R.id.fo);
        lowerBatteryIcon = (ImageView) findViewById(R.id.fp);
        bottomBatteryIcon = (ImageView) findViewById(R.id.fr);
        batteryLevelIcon = (ImageView) findViewById(R.id.fs);
        remainingTimeText = (TextView) findViewById(R.id.fd);

        // 旋转图标
        rotatingIconA = (ImageView) findViewById(R.id.fn);
        rotatingIconB = (ImageView) findViewById(R.id.fq);
        rotatingIconC = (ImageView) findViewById(R.id.ft);

        //gif动画
        giftGifView = (GifImageView) findViewById(R.id.f8);
        giftGifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The color is built by putting "#" in front of a string resource, and
                // Color.parseColor throws IllegalArgumentException if the result is not a valid
                // color string.
                GiftAdManager.getInstance().show("gift_ad", Color.parseColor("#"+getString(R.string.e1)),2000L);
            }
        });

    }

    private void setClickListeners() {
        // 清理按钮
        cleanButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.logEvent("home_button_click", null, null);
                Intent intent = new Intent(MainActivity.this, CleanActivity.class);
                // Hands the current plug state to the clean page. It is false if no battery
                // broadcast has been handled yet.
                intent.putExtra("isPlugged", isPlugged);
                startActivity(intent);
            }
        });
        //电池信息
        batteryInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.logEvent("home_info_click", null, null);
                startActivity(new Intent(MainActivity.this,BatteryInformationActivity.class));
            }
        });

        //电量节能
        powerSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.logEvent("home_power_click", null, null);
                startActivity(new Intent(MainActivity.this,PowerSettingActivity.class));
            }
        });
        // 快充模式
        fastChargeModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this event is logged with a "status" parameter of 0.
                MyApp.logEvent("mode_button_click","status",0L);
                startActivity(new Intent(MainActivity.this, FastChargeModeActivity.class));
            }
        });

        // 打开或关闭抽屉
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the left drawer: if it is open, it is closed; otherwise it is opened
                // from the left edge.
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        // 拦截抽屉内部的点击事件
        drawerContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes any touch that no child view has already handled. The
                // drawer's buttons still get their clicks, but taps on empty drawer space do not
                // fall through to the home page behind it.
                return true;
            }
        });

        // 高级设置点击
        advancedSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AdvanceSettingActivity.class);
                startActivity(intent);
            }
        });

        // 分享点击
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        // 反馈点击
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, FeedBackActivity.class));
            }
        });

        // 评分点击
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket();
            }
        });

        // 检查更新点击
        checkUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });

        // 条款点击
        termsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, TermsActivity.class));
            }
        });
    }

    /**
     * Builds a plain-text ACTION_SEND intent whose text names the app twice and ends with a store
     * page address for this package, then wraps it in a chooser so the user picks the target app.
     */
    private void shareApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                "Checkout "+ getResources().getString(R.string.app_name)+", the free app for save your battery with "+getResources().getString(R.string.app_name)+". https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(shareIntent, "share "+ getResources().getString(R.string.app_name)));
    }

    /**
     * First tries the market: scheme, which only a store app can handle. When no activity resolves
     * it, ActivityNotFoundException triggers the fallback to the web store page.
     */
    private void openMarket() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + getPackageName())));
        }
    }

    private void checkUpdate() {
        // The request is started from a ThreadUtil worker rather than the UI thread. The Snackbar
        // calls run inside HttpHelper's callback, on whichever thread it uses.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                HttpHelper.getInstance().get("http://updates.example/apps/update?chl=GP&pack=" + getPackageName(), new HttpHelper.Callback() {
                    @Override
                    public void onResult(int code, String msg) {
                        // A code of 0 or an empty body is treated as a failed request, and both
                        // show the same error message as a bad response.
                        if (code == 0 || TextUtils.isEmpty(msg)) {
                            Snackbar snackbar = Snackbar.make(getRootLayout(), getResources().getString(R.string.er),
                                    Snackbar.LENGTH_SHORT);
                            snackbar.show();
                            return;
                        }
                        try {
                            LogUtil.d(msg + "version");
                            // The body is parsed with Gson into VersionBean. A malformed body
                            // throws, and the catch below turns that into the same error Snackbar.
                            VersionBean bean = new Gson().fromJson(msg, VersionBean.class);
                            // Only ret == 200 counts as success. For example, a ret of 500 shows
                            // the error message with white, centered text and never reaches the
                            // version comparison.
                            if (bean.ret != 200) {
                                LogUtil.d("versionret:" + bean.ret);
                                Snackbar snackbar = Snackbar.make(getRootLayout(), getResources().getString(R.string.er),
                                        Snackbar.LENGTH_SHORT);
                                TextView tv =  (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                                tv.setTextColor(Color.WHITE);
                                tv.setGravity(Gravity.CENTER);
                                snackbar.show();
                                return;
                            }
                            LogUtil.d("version","bean.msg:" +bean.msg);
                            // The msg field carries the server's integer version code, which is
                            // compared with the installed versionCode.
                            showUpdateDialog(bean.msg);
                        } catch (Exception e) {
                            Snackbar.make(getRootLayout(), getResources().getString(R.string.er),
                                    Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void showUpdateDialog(final int serverVersion) {
        try {
            appVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogUtil.d("version","versionCode:" +appVersionCode);
        LogUtil.d("version","serverVersion:"+serverVersion);
        // Equal or newer installed versions only get a message. For example, installed 12 and
        // server 12 shows the up-to-date Snackbar, while installed 11 and server 12 opens the
        // dialog.
        if (appVersionCode >= serverVersion) {
            LogUtil.d("version","versionCode1:" +appVersionCode);
            LogUtil.d("version","serverVersion1:"+serverVersion);
            Snackbar snackbar = Snackbar.make(getRootLayout(), getResources().getString(R.string.hx),
                    Snackbar.LENGTH_SHORT);
            TextView tv =  (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            snackbar.show();
        } else {
            LogUtil.d("version","versionCode2:" +appVersionCode);
            LogUtil.d("version","serverVersion2:"+serverVersion);
            final UpdateDialog dialog = new UpdateDialog(this);
            // The update button dismisses the dialog before calling openMarket, so the dialog is
            // not left open behind the store page.
            dialog.setUpdateClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openMarket();
                }
            });
            dialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Sizes the dialog window to 306 by 176 dp, converted to pixels so the size is the
            // same across screen densities.
            dialog.getWindow().setLayout(ScreenUtil.dp2px(306), ScreenUtil.dp2px(176));
            dialog.show();
        }
    }

    private void registerBatteryReceiver() {
        try {
            LogUtil.i("  注册电量变化广播 " );
            batteryReceiver = new BatteryReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // Registered for the activity's whole lifetime, paired with unregisterBatteryReceiver
            // in onDestroy. Any failure is only logged, and the page then never receives battery
            // updates.
            registerReceiver(batteryReceiver, intentFilter);
        }catch (Exception e){
            LogUtil.i("  注册电量变化广播 失败了 "+e.getMessage());
        }


    }

    private void unregisterBatteryReceiver() {
        try {
            LogUtil.i("  取消电量广播 " );
            // Exceptions are caught and logged, which covers the case where registration failed
            // and the receiver was never registered.
            unregisterReceiver(batteryReceiver);
        }catch (Exception e){
            LogUtil.i("  取消电量广播 失败了" +e.getMessage());
        }
    }


    /**
     * An inner class so it can write the activity's view fields and isPlugged directly. Because it
     * is registered at runtime, onReceive runs on the main thread and may touch the views.
     */
    class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The plug state comes from ChargingUtil rather than from the intent's extras, while
            // the level is read from the intent.
            boolean isCharging = ChargingUtil.isCharging();
            LogUtil.i("dev 电量变化广播来了");
            Bundle bundle = intent.getExtras();

            int current = bundle.getInt("level");
            int total = bundle.getInt("scale");
            // 计算当前电量百分比
            int batteryLevel = (int) ((current / (float) total) * 100);

            if (isCharging) {
                isPlugged = true;
                int chargeMode = AppPreferences.getInstance().getChargeMode();
                if (chargeMode == 2) {
                    statusIcon.setImageResource(R.drawable.je);
                } else if (chargeMode == 3) {
                    statusIcon.setImageResource(R.drawable.jg);
                } else if (chargeMode == 5) {
                    statusIcon.setImageResource(R.drawable.ji);
                }
                statusTitle.setText("Fast Charger");
                notChargingLayout.setVisibility(View.GONE);
                chargingLayout.setVisibility(View.VISIBLE);
                // 计算充满电需要的时间
                int remainingChargeTime = (int) ((100 - batteryLevel) * BatteryConfig.chargeMinutesPerPercent);
                // Under an hour, the hours field shows "00" and the minutes are padded to two
                // digits, so 7 minutes shows as "07".
                if (remainingChargeTime < 60) {
                    // 充满电剩余的时间
                    chargeHoursText.setText("00");
                    if(remainingChargeTime<10){
                        chargeMinutesText.setText("0" + remainingChargeTime);
                    }else {
                        chargeMinutesText.setText("" + remainingChargeTime);
                    }
                    remainingHours = 0;
                    remainingMinutes = remainingChargeTime;
                } else {
                    // An hour or more is split with / and %. For example, 90 minutes gives 1 hour
                    // and 30 minutes, shown as "01" and "30".
                    int hours = remainingChargeTime / 60;
                    int minutes = remainingChargeTime % 60;
                    chargeHoursText.setText("0" + hours);
                    if(minutes<10){
                        chargeMinutesText.setText("0" + minutes);
                    }else {
                        chargeMinutesText.setText("" + minutes);
                    }
                    remainingHours = hours;
                    remainingMinutes = minutes;
                }

                // 根据电量更新充电动画
                if (batteryLevel < 80) {
                    topBatteryIcon.setImageResource(R.drawable.j8);
                    upperBatteryIcon.setImageResource(R.drawable.ip);
                    lowerBatteryIcon.setImageResource(R.drawable.j7);
                    bottomBatteryIcon.setImageResource(R.drawable.iq);
                    batteryLevelIcon.setImageResource(R.drawable.j_);

                    rotatingIconA.setVisibility(View.VISIBLE);
                    rotatingIconB.setVisibility(View.GONE);
                    rotatingIconC.setVisibility(View.GONE);
                    // 停止动画
                    if (rotateAnimatorA != null && rotateAnimatorA.isRunning()) {
                        rotateAnimatorA.end();
                    }
                    if (rotateAnimatorB != null && rotateAnimatorB.isRunning()) {
                        rotateAnimatorB.end();
                    }
                    if (rotateAnimatorC != null && rotateAnimatorC.isRunning()) {
                        rotateAnimatorC.end();
                    }
                    // Counts from 0 to 360 over 1000 ms with a linear interpolator and infinite
                    // repeats, which gives one full turn per second at a constant speed.
                    rotateAnimatorA = ValueAnimator.ofInt(0, 360).setDuration(1000);
                    rotateAnimatorA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int value = (int) valueAnimator.getAnimatedValue();
                            rotatingIconA.setRotation(value);
                        }
                    });
                    rotateAnimatorA.setInterpolator(new LinearInterpolator());
                    rotateAnimatorA.setRepeatCount(ValueAnimator.INFINITE);
                    rotateAnimatorA.start();
                } else if (batteryLevel < 99) {
                    topBatteryIcon.setImageResource(R.drawable.j8);
                    upperBatteryIcon.setImageResource(R.drawable.ip);
                    lowerBatteryIcon.setImageResource(R.drawable.j6);
                    bottomBatteryIcon.setImageResource(R.drawable.ip);
                    batteryLevelIcon.setImageResource(R.drawable.j_);
                    rotatingIconA.setVisibility(View.GONE);
                    rotatingIconB.setVisibility(View.VISIBLE);
                    rotatingIconC.setVisibility(View.GONE);
                    // 停止动画
                    if (rotateAnimatorA != null && rotateAnimatorA.isRunning()) {
                        rotateAnimatorA.end();
                    }
                    if (rotateAnimatorB != null && rotateAnimatorB.isRunning()) {
                        rotateAnimatorB.end();
                    }
                    if (rotateAnimatorC != null && rotateAnimatorC.isRunning()) {
                        rotateAnimatorC.end();
                    }
                    // Same one-turn-per-second spin as spinner A, applied to the icon for the 80
                    // to 98 band.
                    rotateAnimatorB = ValueAnimator.ofInt(0, 360).setDuration(1000);
                    rotateAnimatorB.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int value = (int) valueAnimator.getAnimatedValue();
                            rotatingIconB.setRotation(value);
                        }
                    });
                    rotateAnimatorB.setInterpolator(new LinearInterpolator());
                    rotateAnimatorB.setRepeatCount(ValueAnimator.INFINITE);
                    rotateAnimatorB.start();
                } else {
                    topBatteryIcon.setImageResource(R.drawable.j8);
                    upperBatteryIcon.setImageResource(R.drawable.ip);
                    lowerBatteryIcon.setImageResource(R.drawable.j6);
                    bottomBatteryIcon.setImageResource(R.drawable.ip);
                    // This band differs from the one below it only in the level icon and the
                    // spinner it uses.
                    batteryLevelIcon.setImageResource(R.drawable.j9);
                    rotatingIconA.setVisibility(View.GONE);
                    rotatingIconB.setVisibility(View.GONE);
                    rotatingIconC.setVisibility(View.VISIBLE);
                    // 停止动画
                    if (rotateAnimatorA != null && rotateAnimatorA.isRunning()) {
                        rotateAnimatorA.end();
                    }
                    if (rotateAnimatorB != null && rotateAnimatorB.isRunning()) {
                        rotateAnimatorB.end();
                    }
                    if (rotateAnimatorC != null && rotateAnimatorC.isRunning()) {
                        rotateAnimatorC.end();
                    }
                    // Same rotation setup again, for the icon shown at 99 percent and above.
                    rotateAnimatorC = ValueAnimator.ofInt(0, 360).setDuration(1000);
                    rotateAnimatorC.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int value = (int) valueAnimator.getAnimatedValue();
                            rotatingIconC.setRotation(value);
                        }
                    });
                    rotateAnimatorC.setInterpolator(new LinearInterpolator());
                    rotateAnimatorC.setRepeatCount(ValueAnimator.INFINITE);
                    rotateAnimatorC.start();
                }

            } else {
                // All three spinner icons are hidden before their animators are ended, so no
                // spinner stays visible on the discharging layout.
                rotatingIconA.setVisibility(View.GONE);
                rotatingIconB.setVisibility(View.GONE);
                rotatingIconC.setVisibility(View.GONE);
                // 停止动画
                if (rotateAnimatorA != null && rotateAnimatorA.isRunning()) {
                    // Once unplugged, all spinners are hidden and stopped here.
                    rotateAnimatorA.end();
                }
                if (rotateAnimatorB != null && rotateAnimatorB.isRunning()) {
                    rotateAnimatorB.end();
                }
                if (rotateAnimatorC != null && rotateAnimatorC.isRunning()) {
                    rotateAnimatorC.end();
                }
                // 根据电量更新充电图标
                if (batteryLevel <= 25) {
                    statusIcon.setImageResource(R.drawable.ge);
                } else if (batteryLevel <= 50) {
                    statusIcon.setImageResource(R.drawable.gc);
                } else if (batteryLevel <= 75) {
                    statusIcon.setImageResource(R.drawable.gd);
                } else {
                    statusIcon.setImageResource(R.drawable.gb);
                }

                notChargingLayout.setVisibility(View.VISIBLE);
                chargingLayout.setVisibility(View.GONE);
                statusTitle.setText(getString(R.string.f0));
                batteryPercentText.setText("" + batteryLevel);
                // The message depends on whether more than 5 minutes (300000 ms) have passed since
                // the last stored clean time. A stored time of 0 always counts as more than 5
                // minutes ago.
                if(  (System.currentTimeMillis() - AppPreferences.getInstance().getLastCleanTime()) > 1000 * 60 * 5 ){
                    remainingTimeText.setText(getString(R.string.ds));
                }else{
                    remainingTimeText.setText(getString(R.string.dt));
                }
                // 计算剩余电量可使用的时间
                int remainingUseTime = (int) (batteryLevel * BatteryConfig.useMinutesPerPercent);
                if (remainingUseTime < 60) {
                    // Unlike the charging estimate, the minutes here are not zero-padded, so 5
                    // minutes shows as "5".
                    remainingHoursText.setText("00");
                    remainingMinutesText.setText("" + remainingUseTime);
                    remainingHours = 0;
                    remainingMinutes = remainingUseTime;
                } else {
                    int hours = remainingUseTime / 60;
                    int minutes = remainingUseTime % 60;
                    remainingHoursText.setText(""+hours);
                    remainingMinutesText.setText(""+minutes);
                    remainingHours = hours;
                    remainingMinutes = minutes;
                }
                // Cleared after the discharging views are updated; the charging branch sets it to
                // true before its updates.
                isPlugged = false;


            }

        }
    }


    private void startPulseAnimation() {
        // Only a running animator is stopped first. A new animator is then always built, starting
        // at scale 1.0.
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            stopPulseAnimation();
        }
        // Grows the icon from 1.0 to 1.2 times its size over one second, easing out, and repeats
        // forever. Each repeat restarts from 1.0, which gives the pulse effect.
        pulseAnimator = ValueAnimator.ofFloat(1.0f, 1.2f).setDuration(1000);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float scale = (float) animator.getAnimatedValue();
                pulseIcon.setScaleX(scale);
                pulseIcon.setScaleY(scale);
            }
        });
        pulseAnimator.setInterpolator(new DecelerateInterpolator());
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.start();
    }

    private void stopPulseAnimation() {
        if (pulseAnimator != null) {
            // end() jumps the scale to its final value, 1.2, before the reference is cleared, so
            // the next start builds a fresh animator.
            pulseAnimator.end();
            pulseAnimator = null;
        }
    }



    @Override
    public void onUsageConfirmed(int type) {

        // Posting to the main looper guarantees that the watcher shutdown and startActivity run on
        // the UI thread, whatever thread the watcher calls back on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MyApp.logEvent("usage_confirm","status",0L);
                try {
                    // Stops and releases the watcher once the user has confirmed. Failures are
                    // only logged, so the page is still brought back.
                    UsageStatsWatcher.getInstance(ContextHolder.get()).stop();
                    UsageStatsWatcher.getInstance(ContextHolder.get()).release();
                } catch (Exception e) {
                    LogUtil.e(e);
                }
                Intent intent = new Intent(ContextHolder.get(), MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity in
                // the task, returning the user to this page instead of stacking a second copy on
                // top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }
}
