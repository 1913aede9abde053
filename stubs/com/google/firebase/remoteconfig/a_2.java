/*
 * Stand-in for Firebase Remote Config, under the names the code calls; its server can't be had
 * here. l() is the instance, w(settings) takes the fetch settings, y(resId) takes defaults from
 * an XML resource of <entry><key/><value/></entry>, and i(), fetch and activate, fails. j, k, n
 * and o answer a key's value as a boolean, double, long or string, the type's zero when absent.
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

import o2.n_2;

import org.xmlpull.v1.XmlPullParser;

public class a_2 {
    private static a_2 instance;
    private final Map<String, String> values = new HashMap<>();

    public static synchronized a_2 l() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public void w(n_2 settings) {
        Log.i("FirebaseRemoteConfig", "minimumFetchIntervalInSeconds=" + settings.minimumFetchIntervalInSeconds);
    }

    public void y(int resId) {
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    values.put(key, parser.getText().trim());
                }
            }
        } catch (Exception e) {
            Log.e("FirebaseRemoteConfig", "defaults unreadable", e);
        }
    }

    public Task<Boolean> i() {
        return new Task<>(false, new IllegalStateException("no remote config server"));
    }

    public boolean j(String key) {
        return Boolean.parseBoolean(values.get(key));
    }

    public double k(String key) {
        String value = values.get(key);
        return value == null ? 0 : Double.parseDouble(value);
    }

    public long n(String key) {
        String value = values.get(key);
        return value == null ? 0 : Long.parseLong(value);
    }

    public String o(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
