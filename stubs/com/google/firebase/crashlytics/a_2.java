/*
 * Stand-in for Firebase Crashlytics, under the names the code calls; its server can't be had
 * here. a() is the instance and c(throwable) records a non-fatal error in the log.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class a_2 {
    private static final a_2 instance = new a_2();

    public static a_2 a() {
        return instance;
    }

    public void c(Throwable throwable) {
        Log.e("FirebaseCrashlytics", "non-fatal recorded", throwable);
    }
}
