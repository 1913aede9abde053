/*
 * Stand-in for Firebase Analytics; its server can't be had here. logEvent logs the event, with the
 * default event parameters under it, under the tag "FirebaseAnalytics".
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final Bundle defaults = new Bundle();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Bundle event = new Bundle(defaults);
        event.putAll(params);
        StringBuilder text = new StringBuilder(name);
        for (String key : new TreeSet<>(event.keySet())) {
            text.append(' ').append(key).append('=').append(event.get(key));
        }
        Log.i("FirebaseAnalytics", text.toString());
    }

    public void setDefaultEventParameters(Bundle params) {
        defaults.putAll(params);
    }
}
