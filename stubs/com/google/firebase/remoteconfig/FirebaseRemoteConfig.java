/*
 * Stand-in for Firebase Remote Config; its server can't be had here. setDefaultsAsync takes
 * defaults from an XML resource of <entry><key/><value/></entry>, fetchAndActivate fails, and a
 * key that is absent answers the type's zero.
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        Log.i("FirebaseRemoteConfig", "minimumFetchIntervalInSeconds=" + settings.minimumFetchIntervalInSeconds);
    }

    public void setDefaultsAsync(int resId) {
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

    /**
     * Always fails without trying a fetch, unlike Firebase, which fetches from its server.
     */
    public Task<Boolean> fetchAndActivate() {
        return new Task<>(false, new IllegalStateException("no remote config server"));
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, reads as true; Firebase also accepts values such as 1, yes and
        // on.
        return Boolean.parseBoolean(values.get(key));
    }

    public double getDouble(String key) {
        String value = values.get(key);
        return value == null ? 0 : Double.parseDouble(value);
    }

    public long getLong(String key) {
        String value = values.get(key);
        // A non-numeric value throws here, whereas Firebase logs and returns 0.
        return value == null ? 0 : Long.parseLong(value);
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
