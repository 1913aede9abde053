/*
 * Stand-in for the Adjust attribution SDK, whose server can't be had here. It starts with
 * onCreate, logs what it is told under the tag "Adjust" and drops events told before it started.
 * Without its server it has no adid; getGoogleAdId answers the device's advertising id on the
 * main looper.
 */
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i(TAG, "onCreate appToken=" + config.appToken + " environment=" + config.environment);
    }

    public static void onResume() {
        tell("onResume");
    }

    public static void onPause() {
        tell("onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        tell("trackEvent " + event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        tell("trackAdRevenue " + adRevenue);
    }

    public static String getAdid() {
        return null;
    }

    public static void getGoogleAdId(Context context, OnDeviceIdsRead onDeviceIdsRead) {
        Context appContext = context.getApplicationContext();
        new Thread(() -> {
            String id = AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
            new Handler(Looper.getMainLooper()).post(() -> onDeviceIdsRead.onGoogleAdIdRead(id));
        }).start();
    }

    private static void tell(String what) {
        if (config == null) {
            Log.w(TAG, "not started, dropped: " + what);
        } else {
            Log.i(TAG, what);
        }
    }
}
