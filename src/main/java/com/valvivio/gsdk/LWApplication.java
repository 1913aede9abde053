/*
 * Starts SDK services when the process starts and forwards lifecycle events of the game activity.
 * onCreate installs MultiDex, starts Play Games, gives non-main processes their own WebView data
 * directory, registers the lifecycle callbacks, then reads gsdk_config.json from assets to set the
 * privacy URL, SDK key, Adjust tracking and attribution mode. Resume, pause, stop and destroy
 * reach LWSDK only for the activity LWSDK reports as the game activity, while Adjust gets resume
 * and pause for every activity. Firebase Analytics is created from the first activity and handed
 * to LWSDK.
 */
package com.valvivio.gsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valvivio.gsdk.api.APIInfo;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class LWApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Cleared after the first onActivityCreated, so Firebase Analytics is handed to LWSDK only
     * once per process.
     */
    private boolean isFirstActivityCreate = true;

    /**
     * Builds a string of the given length from lowercase letters, each picked by a random index
     * into the alphabet.
     */
    public String getRandomString(int length) {
        Random random = new Random();
        StringBuffer buf = new StringBuffer();

        for(int i = 0; i < length; ++i) {
            String base = "abcdefghijklmnopqrstuvwxyz";
            int num = random.nextInt(base.length());
            char c = base.charAt(num);
            buf.append(c);
        }

        return buf.toString();
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (isFirstActivityCreate) {
            Log.i("LWSDK", "activity 第一次调用 onCreated");
            LWSDK.setFirebaseAnalytics(FirebaseAnalytics.getInstance(activity));
            isFirstActivityCreate = false;
        }
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
        // Compared by reference, so only the exact activity instance LWSDK holds is forwarded;
        // Adjust below gets every activity.
        if (activity == LWSDK.getGameActivity()) {
            LWSDK.onResume();
        }
        Adjust.onResume();
    }

    public void onActivityPaused(Activity activity) {
        if (activity == LWSDK.getGameActivity()) {
            LWSDK.onPause();
        }
        Adjust.onPause();
    }

    public void onActivityStopped(Activity activity) {
        if (activity == LWSDK.getGameActivity()) {
            LWSDK.onStop();
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
        if (activity == LWSDK.getGameActivity()) {
            LWSDK.onDestroy();
        }
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/valvivio/gsdk/LWApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);

        super.onCreate();
        MultiDex.install(this);
        PlayGamesSdk.initialize(this);

        // Non-main processes need their own WebView data directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Application.getProcessName exists only from API 28, hence the version check around
            // this block.
            String processName = Application.getProcessName();
            String packageName = this.getPackageName();
            if (!packageName.equals(processName)) {
                // An empty process name is replaced by the package name plus six letters, so the
                // data directory suffix is never empty.
                if (processName.isEmpty()) {
                    processName = this.getPackageName() + getRandomString(6);
                }
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // Registered before the config is read, so lifecycle forwarding works even if the config
        // file is missing or invalid.
        registerActivityLifecycleCallbacks(this);
        try {
            InputStream inputStream = this.getAssets().open("gsdk_config.json");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();
            String line;

            // readLine drops line breaks and the lines are joined without them, which the JSON
            // parser accepts.
            while((line = reader.readLine()) != null){
                builder.append(line);
            }

            reader.close();
            inputStreamReader.close();
            inputStream.close();
            JSONObject data = new JSONObject(builder.toString());

            // Devices whose language is Chinese get privacyUrl and all others privacyEnUrl; an
            // empty or missing value leaves the privacy URL unset.
            if (Locale.getDefault().getLanguage().equals("zh")) {
                if (data.optString("privacyUrl") != null && !data.optString("privacyUrl").isEmpty()) {
                    LWSDK.setPrivacyUrl(data.optString("privacyUrl"));
                }
            } else {
                if (data.optString("privacyEnUrl") != null && !data.optString("privacyEnUrl").isEmpty()) {
                    LWSDK.setPrivacyUrl(data.optString("privacyEnUrl"));
                }
            }

            if (data.optString("debug") != null && !data.optString("debug").isEmpty()) {
                data.optBoolean("debug", false);
            }

            if (data.optString("sdkKey") != null && !data.optString("sdkKey").isEmpty()) {
                String sdkKey = data.optString("sdkKey");
                LWSDK.setSdkKey(sdkKey);
            }

            // Adjust starts, in the production environment, only when a token is present.
            if (data.optString("adJustToken") != null && !data.optString("adJustToken").isEmpty()) {
                String adJustToken = data.optString("adJustToken");
                AdjustConfig config = new AdjustConfig(this, adJustToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
                Adjust.onCreate(config);
            }

            // Defaults to client when the key is absent; any value other than client or server is
            // logged and not applied.
            String attributionMode = data.optString("attributionMode", "client");
            if("client".equals(attributionMode) || "server".equals(attributionMode)) {
                APIInfo.setAttributionMode(attributionMode);
            } else {
                Log.e("LWSDK", "attributionMode error");
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
