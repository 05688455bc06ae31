package com.fast.charge.pro;

import android.app.Application;

import common.ContextHolder;
import common.LogUtil;

public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.init(this);
    }

    /**
     * Writes an analytics event to the log. The key and value are optional.
     */
    public static void logEvent(String event, String key, Long value) {
        LogUtil.d("event", key == null ? event : event + " " + key + "=" + value);
    }
}
