/*
 * Wraps a game-facing SDK in static methods that share one set of static fields, chiefly the game
 * Activity captured by init. init shows a privacy consent dialog first, and only after consent
 * sets up APIInfo, DeviceInfo, stored payment totals and AppLovin. Login runs Play Games sign-in,
 * binds the player to the device through BasicAPI, and retries on timers until a backend login
 * starts. Payment calls go to one lazily created Pay object. Lifecycle hooks report foreground
 * time, and the rest forward to BasicAPI or log to Firebase Analytics and Adjust. Setters such as
 * setPrivacyUrl, setSdkKey and setFirebaseAnalytics must run before the calls that read those
 * values.
 */
package com.valvivio.gsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.valvivio.gsdk.Privacy.PrivacyDialog;
import com.valvivio.gsdk.api.APIInfo;
import com.valvivio.gsdk.api.APIResponse;
import com.valvivio.gsdk.api.BasicAPI;
import com.valvivio.gsdk.api.IAPICallListener;
import com.valvivio.gsdk.api.IFirebaseRemoteCallListener;
import com.valvivio.gsdk.api.StatEventParam;
import com.valvivio.gsdk.pay.IPayListener;
import com.valvivio.gsdk.pay.Pay;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instances; every member is static, so all callers in the process share the captured
 * Activity, keys and counters below.
 */
public class LWSDK {
    private static String version = "4.5.0";
    public static Pay pay;
    /**
     * Seconds since the epoch; set when the class loads and reset by each onResume, so it marks
     * the start of the current foreground span.
     */
    private static long sdkInitTime = System.currentTimeMillis() / 1000;
    private static String uid = "";
    private static String uuid = "";
    /**
     * Set only by init; login, pay, feedback and market links return or fail without it.
     */
    private static Activity gameActivity;
    private static AlertDialog dialog = null;
    private static int skipAd = 0;
    private static int isPreLoad = 1;
    private static int assetVersion = 0;
    /**
     * Starts true and changes only when the privacy checkbox fires a change, so the enter button
     * accepts until the user unchecks the box.
     */
    private static boolean isAgreed = true;
    /**
     * An empty value makes showPrivacy skip the dialog and continue at once, so set it before init
     * for the dialog to appear.
     */
    private static String privacyUrl = "";
    private static String gaid = "";
    /**
     * Read by init to build the AppLovin configuration, so setSdkKey has to run before consent
     * completes.
     */
    private static String sdkKey = "";
    private static boolean auditStatus = true;

    /**
     * Stays null until setFirebaseAnalytics; each Firebase reporting method below dereferences it.
     */
    private static FirebaseAnalytics mFirebaseAnalytics = null;

    /**
     * Assigned only by initFirebaseRemoteConfig; getFirebaseRemoteConfig relies on that call
     * having been made.
     */
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    public static String getVersion() {
        return version;
    }


    /**
     * Counts timed sign-in retries in repeatLoginGp; it is static, so the count carries over
     * across login calls.
     */
    private static int repeatLoginTime = 0;

    /**
     * The setup work runs inside the consent callback, so nothing is initialised until the user
     * agrees or consent was stored earlier. With a null activity, showPrivacy returns without
     * calling back and none of this runs.
     */
    public static void init(InitParam param, Activity activity, IAPICallListener listener) {
        gameActivity = activity;
        showPrivacy(activity, new IAPICallListener() {
            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onSuccess(APIResponse resp) {
                // APIInfo and DeviceInfo are set up before the caller hears of success, so backend
                // and device-ID calls made from the listener find them ready.
                APIInfo.init(param, activity);

                DeviceInfo.init(activity);

                // Success is reported before the payment totals load and before AppLovin finishes,
                // so the caller must not assume ads are ready here.
                listener.onSuccess(null);

                initPayStatus();

                // Builds the AppLovin configuration from the static sdkKey with the "max"
                // mediation provider; the completion callback only logs.
                AppLovinSdkInitializationConfiguration config = AppLovinSdkInitializationConfiguration.builder(getSdkKey(),
                                gameActivity).setMediationProvider("max").build();

                AppLovinSdk.getInstance(gameActivity).initialize(config, new AppLovinSdk.SdkInitializationListener() {
                    @Override
                    public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                        Log.i("LWSDK", "max 初始化成功");
                    }
                });
            }
        });
    }

    /**
     * Caches fetched values for at least 3600 seconds between fetches and uses the given XML
     * resource as defaults when no fetched value exists. The fetch starts only when init has
     * already stored an Activity; otherwise only settings and defaults are applied.
     */
    public static void initFirebaseRemoteConfig(int resourceId) {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(3600)
                        .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        mFirebaseRemoteConfig.setDefaultsAsync(resourceId);

        if (gameActivity != null) {
            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(gameActivity, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        Log.i("LWSDK", "mFirebaseRemoteConfig fetchAndActivate success");
                    } else {
                        Log.i("LWSDK", "mFirebaseRemoteConfig fetchAndActivate fail");
                    }

                }
            });
        }
    }

    /**
     * Picks the typed getter by type name and wraps the result as a one-key JSON object, e.g. type
     * "long" and key "lives" with a stored 5 give {"lives":5}. An unknown type gives
     * onFail(-9000001). Any exception, including calling before initFirebaseRemoteConfig, gives
     * onFail(-9000000).
     */
    public static void getFirebaseRemoteConfig(String type, String key, IFirebaseRemoteCallListener listener) {
        JSONObject obj = new JSONObject();
        try {
            if (type.equals("boolean")) {
                boolean value = mFirebaseRemoteConfig.getBoolean(key);
                Log.i("LWSDK", "value:" + value);
                obj.put(key, value);
            } else if (type.equals("double")) {
                double value = mFirebaseRemoteConfig.getDouble(key);
                Log.i("LWSDK", "value:" + value);
                obj.put(key, value);
            } else if (type.equals("long")) {
                long value = mFirebaseRemoteConfig.getLong(key);
                Log.i("LWSDK", "value:" + value);
                obj.put(key, value);
            } else if (type.equals("string")) {
                String value = mFirebaseRemoteConfig.getString(key);
                Log.i("LWSDK", "value:" + value);
                obj.put(key, value);
            } else {
                Log.i("LWSDK", "type 不为 boolean, double, long, string 之一");
                listener.onFail(-9000001, "type 不为 boolean, double, long, string 之一");
                return;
            }
            // Reached only by the four known types, because the else branch returns after
            // reporting the failure.
            listener.onSuccess(obj);
        } catch (Exception e) {
            listener.onFail(-9000000, "未知错误");
        }
    }

    /**
     * Loads the running payment total and the largest purchase from the "data_cache" preferences
     * into Pay's static fields, and does nothing before init stores an Activity.
     */
    public static void initPayStatus() {
        if (gameActivity != null) {
            SharedPreferences sharedPreferences = gameActivity.getSharedPreferences("data_cache", Context.MODE_PRIVATE);
            long cumulativePayment = sharedPreferences.getLong("cumulativePayment", 0);

            long maxPurchase = sharedPreferences.getLong("maxPurchase", 0);
            // The preferences hold each double's raw bit pattern as a long, so it has to be
            // decoded this way; the default 0L decodes to 0.0.
            double cumulativePaymentDouble = Double.longBitsToDouble(cumulativePayment);
            double maxPurchaseDouble = Double.longBitsToDouble(maxPurchase);
            Log.i("LWSDK", "cumulativePayment：" + cumulativePaymentDouble);
            Log.i("LWSDK", "maxPurchase：" + maxPurchaseDouble);
            Pay.setCumulativePayment(cumulativePaymentDouble);
            Pay.setMaxPurchase(maxPurchaseDouble);
        }
    }

    /**
     * Reports an "exit" event under "ACTIVE_TIME" with the foreground span in seconds. For
     * example, a resume at 1000 and a destroy at 1060 send enter_ts 1000 and leave_ts 1060.
     * Failures are only logged.
     */
    public static void onDestroy() {
        StatEventParam param = new StatEventParam();
        param.action = "exit";
        param.timestamp = System.currentTimeMillis() / 1000;
        param.ext = new JSONObject();
        try {
            param.ext.put("enter_ts", sdkInitTime);
            param.ext.put("leave_ts", param.timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BasicAPI.reportEvent(param, "ACTIVE_TIME", new IAPICallListener() {
            @Override
            public void onFail(int code, String msg) {
                Log.e("LWSDK", param.action + " report err: " + msg);
            }

            @Override
            public void onSuccess(APIResponse resp) {
            }
        });
    }

    /**
     * Restarting the span here makes the next enter_bg or exit report cover only the current
     * visit.
     */
    public static void onResume() {
        sdkInitTime = System.currentTimeMillis() / 1000;
        Log.i("LWSDK", "showTime:" + sdkInitTime);
    }

    public static void onPause() {
        // Saves the login session through APIInfo while the activity is going to the background.
        APIInfo.saveLoginSession(gameActivity);
    }

    /**
     * Sends the same span as onDestroy under action "enter_bg", but only when a login token
     * exists; unlike onDestroy, it skips the report when the token is null or empty.
     */
    public static void onStop() {

        if (APIInfo.getToken() != null && !APIInfo.getToken().isEmpty()) {

            StatEventParam param = new StatEventParam();
            param.action = "enter_bg";
            param.timestamp = System.currentTimeMillis() / 1000;
            param.ext = new JSONObject();
            try {
                param.ext.put("enter_ts", sdkInitTime);
                param.ext.put("leave_ts", param.timestamp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BasicAPI.reportEvent(param, "ACTIVE_TIME", new IAPICallListener() {
                @Override
                public void onFail(int code, String msg) {
                    Log.e("LWSDK", param.action + " report err: " + msg);
                }

                @Override
                public void onSuccess(APIResponse resp) {
                }
            });
        } else {
            Log.e("LWSDK", "token 为空，不进行上报");
        }
    }


    /**
     * Uses the Activity stored by init; without one it returns and the listener is never called.
     */
    public static void login(IAPICallListener listener) {
        if (gameActivity != null) {
            loginGp(gameActivity, listener);
        }
    }

    /**
     * First asks Play Games whether the user is already authenticated without showing UI. A failed
     * task counts as not authenticated, and both that case and a failed player lookup go to the
     * explicit sign-in in repeatLoginGp.
     */
    public static void loginGp(final Activity currentActivity, final IAPICallListener listener) {
        if (currentActivity != null) {
            PlayGames.getGamesSignInClient(currentActivity).isAuthenticated()
                    .addOnCompleteListener(isAuthenticatedTask -> {
                        boolean isAuthenticated =
                                (isAuthenticatedTask.isSuccessful() &&
                                        isAuthenticatedTask.getResult().isAuthenticated());
                        Log.i("LWSDK", "loginGp isAuthenticated:" + isAuthenticated);
                        if (isAuthenticated) {
                            // Continue with Play Games Services
                            PlayGames.getPlayersClient(currentActivity).getCurrentPlayer()
                                    .addOnCompleteListener(task -> {
                                        // A failed player lookup goes to explicit sign-in too.
                                        if (!task.isSuccessful()) {
                                            repeatLoginGp(currentActivity, listener);
                                            return;
                                        }
                                        // The Play Games player ID and display name become the
                                        // third-party account that bind ties to this device.
                                        String uid = task.getResult().getPlayerId();
                                        String name = task.getResult().getDisplayName();
                                        Log.i("LWSDK", "uid:" + uid);
                                        Log.i("LWSDK", "name:" + name);
                                        bind(uid, name, listener);
                                    });
                        } else {
                            // Not signed in yet: try an explicit sign-in
                            repeatLoginGp(currentActivity, listener);
                        }
                    });
        }
    }

    /**
     * Runs the interactive Play Games sign-in. Success leads to bind, a failed player lookup falls
     * back to the device-ID login, and a failed sign-in schedules another try one second later.
     */
    private static void repeatLoginGp(final Activity currentActivity, final IAPICallListener listener) {
        PlayGames.getGamesSignInClient(currentActivity).signIn()
                .addOnCompleteListener(isAuthenticatedTask -> {
                    boolean isAuthenticated =
                            (isAuthenticatedTask.isSuccessful() &&
                                    isAuthenticatedTask.getResult().isAuthenticated());
                    Log.i("LWSDK", "repeatLoginGp isAuthenticated:" + isAuthenticated);
                    if (isAuthenticated) {
                        // Continue with Play Games Services
                        PlayGames.getPlayersClient(currentActivity).getCurrentPlayer()
                                .addOnCompleteListener(task -> {
                                    // A failed player lookup falls back to the device-ID login.
                                    if (!task.isSuccessful()) {
                                        // Unlike loginGp, this path does not retry sign-in after a
                                        // failed player lookup; it logs in with the device ID at
                                        // once.
                                        BasicAPI.login(DeviceInfo.getDeviceID(), listener);
                                        return;
                                    }
                                    String uid = task.getResult().getPlayerId();
                                    String name = task.getResult().getDisplayName();
                                    Log.i("LWSDK", "uid:" + uid);
                                    Log.i("LWSDK", "name:" + name);
                                    bind(uid, name, listener);
                                });
                    } else {
                        // Retry sign-in a few times, then fall back to a device login
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // With the counter starting at 0, each timer run adds one while it
                                // is 3 or less. That gives four retries after the first attempt,
                                // five sign-ins in all, before the run that finds 4 logs in with
                                // the device ID.
                                if (repeatLoginTime > 3) {
                                    String deviceID = DeviceInfo.getDeviceID();
                                    BasicAPI.login(deviceID, listener);
                                } else {
                                    repeatLoginTime++;
                                    repeatLoginGp(currentActivity, listener);
                                }
                            }
                        };
                        // Each scheduled retry uses a new Timer, and the task runs on that Timer's
                        // background thread rather than the UI thread.
                        new Timer().schedule(timerTask, 1000);
                    }
                });
    }


    /**
     * Asks the backend to bind the Play Games account to this device under the current channel and
     * acts on bind_result. The listener hears only through a BasicAPI.login call reached below;
     * request failures and unrecognised replies re-run bind after one second with the same
     * arguments.
     */
    private static void bind(String uid, String name, IAPICallListener listener) {
        String deviceID = DeviceInfo.getDeviceID();
        BasicAPI.tryBindThirdAccount(APIInfo.getChn(), "google_game", uid, name, deviceID, new IAPICallListener() {
            @Override
            public void onFail(int code, String msg) {
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        bind(uid, name, listener);
                    }
                };
                new Timer().schedule(timerTask, 1000);
            }

            @Override
            public void onSuccess(APIResponse resp) {
                JSONObject data = resp.data;
                if (data != null) {
                    // A missing bind_result becomes "", which falls through to the final else and
                    // retries.
                    String result = data.optString("bind_result", "");
                    Log.i("LWSDK", "result:" + result);
                    if (result.equals("bind")) {
                        // "bind" means the account now belongs to this device, so login proceeds
                        // with the device ID that was sent.
                        BasicAPI.login(deviceID, listener);
                    } else if (result.equals("not_bind")) {
                        // "not_bind" means the account is already tied elsewhere; logging in with
                        // the previous openid switches this device to that account.
                        JSONObject prevInfo = data.optJSONObject("prev_bind_info");
                        if (prevInfo != null) {
                            Log.i("LWSDK", "prev_bind_info:" + prevInfo.toString());
                            String openID = prevInfo.optString("openid", "");
                            if (!openID.isEmpty()) {
                                BasicAPI.login(openID, listener);
                            } else {
                                TimerTask timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        bind(uid, name, listener);
                                    }
                                };
                                new Timer().schedule(timerTask, 1000);
                            }
                        } else {
                            TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    bind(uid, name, listener);
                                }
                            };
                            new Timer().schedule(timerTask, 1000);
                        }
                    } else if (result.equals("openid_can_not_bind_again")) {
                        // "openid_can_not_bind_again" switches to retryBind, which offers a
                        // freshly generated device ID instead of the real one.
                        retryBind(APIInfo.getChn(), uid, name, listener);
                    } else {
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                bind(uid, name, listener);
                            }
                        };
                        new Timer().schedule(timerTask, 1000);
                    }
                }
            }
        });
    }


    /**
     * Works like bind, but each call, including every timed retry, makes a new random ID of 32 hex
     * characters (a 36-character UUID minus its 4 dashes). A "bind" reply logs in with that
     * generated ID. Any outcome besides "bind" or a usable previous openid retries after one
     * second.
     */
    private static void retryBind(String chn, String uid, String name, IAPICallListener listener) {
        String newDeviceID = UUID.randomUUID().toString().replace("-", "");
        BasicAPI.tryBindThirdAccount(chn, "google_game", uid, name, newDeviceID, new IAPICallListener() {
            @Override
            public void onFail(int code, String msg) {
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        retryBind(chn, uid, name, listener);
                    }
                };
                new Timer().schedule(timerTask, 1000);
            }

            @Override
            public void onSuccess(APIResponse resp) {
                JSONObject data = resp.data;
                if (data != null) {
                    String result = data.optString("bind_result", "");
                    if (result.equals("bind")) {
                        BasicAPI.login(newDeviceID, listener);
                    } else if (result.equals("not_bind")) {
                        JSONObject prevInfo = data.optJSONObject("prev_bind_info");
                        if (prevInfo != null) {
                            String openID = prevInfo.optString("openid", "");
                            if (!openID.isEmpty()) {
                                BasicAPI.login(openID, listener);
                            } else {
                                TimerTask timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        retryBind(chn, uid, name, listener);
                                    }
                                };
                                new Timer().schedule(timerTask, 1000);
                            }
                        } else {
                            TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    retryBind(chn, uid, name, listener);
                                }
                            };
                            new Timer().schedule(timerTask, 1000);
                        }
                    } else {
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                retryBind(chn, uid, name, listener);
                            }
                        };
                        new Timer().schedule(timerTask, 1000);
                    }
                }
            }
        });
    }


    /**
     * Only pay fails fast when init has not stored an Activity, with code -600010; otherwise the
     * shared Pay is created on first use and reused afterwards.
     */
    public static void pay(String productId, String activityID, String extinfo, IPayListener listener) {
        if (gameActivity != null) {
            if (pay != null) {
                pay.pay(productId, activityID, extinfo, listener);
            } else {
                pay = new Pay(gameActivity);
                pay.pay(productId, activityID, extinfo, listener);
            }
        } else {
            listener.onFail(-600010, "activity 不存在");
        }
    }

    /**
     * Shares the lazily created Pay with pay, so it works even when no purchase started in this
     * run. Completion is reported through the listener given by the caller.
     */
    public static void payFinishOrder(String productID, JSONObject transaction, int status,
                                      final boolean isTest, String payload, IAPICallListener listener) {
        if (pay != null) {
            pay.payFinishOrder(productID, transaction, status, isTest, payload, listener);
        } else {
            pay = new Pay(gameActivity);
            pay.payFinishOrder(productID, transaction, status, isTest, payload, listener);
        }
    }

    /**
     * Queries product details through the same shared Pay instance, creating it from gameActivity
     * on first use.
     */
    public static void getProductIDDetails(String[] productID, IAPICallListener listener) {
        if (pay != null) {
            pay.getProductIDDetails(productID, listener);
        } else {
            pay = new Pay(gameActivity);
            pay.getProductIDDetails(productID, listener);
        }
    }

    /**
     * Creates the shared Pay if needed before asking it to resume earlier purchases.
     */
    public static void resumePurchase() {
        if (pay == null) {
            pay = new Pay(gameActivity);
        }
        pay.resumePurchase();
    }

    /**
     * Goes straight to the backend and does not touch the shared Pay object.
     */
    public static void payUnfinishedOrders(IAPICallListener listener) {
        BasicAPI.payUnfinishedOrders(listener);
    }

    /**
     * Type 5 treats the title as a URL and opens it, doing nothing when it is empty. Any other
     * type sends only the description to the backend and opens the feedback_page_url it returns;
     * request failures are ignored.
     */
    public static void feedbackApply(int type, String title, String desc) {
        if (type == 5) {
            if (!title.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(title));
                if (gameActivity != null) {
                    safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(gameActivity, intent);
                }
            }
        } else {

            BasicAPI.feedbackApply("", "", desc, new IAPICallListener() {
                @Override
                public void onFail(int code, String msg) {

                }

                @Override
                public void onSuccess(APIResponse resp) {
                    // Reads resp.data directly, so a success reply is expected to carry a data
                    // object.
                    String url = resp.data.optString("feedback_page_url");
                    if (!url.isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        if (gameActivity != null) {
                            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(gameActivity, intent);
                        }
                    }
                }
            });
        }
    }

    public static boolean isDebug() {
        return APIInfo.isDebug();
    }

    public static String getChn() {
        return APIInfo.getChn();
    }

    public static String getDebugHost() {
        return APIInfo.getDebugHost();
    }

    public static String getHost() {
        return APIInfo.getHost();
    }

    public static String getResourceHost() {
        return APIInfo.getResourceHost();
    }

    public static String getUid() {
        return uid;
    }

    public static void setUid(String uid) {
        LWSDK.uid = uid;
    }

    public static String getChannelClass() {
        return DeviceInfo.getChannelClass();
    }

    public static String getNetwork() {
        return DeviceInfo.getNetwork();
    }

    public static String getPlatform() {
        return DeviceInfo.getPlatform();
    }

    public static String getUUid() {
        return uuid;
    }

    public static void setUUid(String uuid) {
        LWSDK.uuid = uuid;
    }


    public static Activity getGameActivity() {
        return gameActivity;
    }

    /**
     * Returns BasicAPI's value; the local skipAd field is not read here.
     */
    public static int getSkipAd() {
        return BasicAPI.getSkipAd();
    }

    public static int getAssetVersion() {
        return assetVersion;
    }

    public static void setAssetVersion(int assetVersion) {
        LWSDK.assetVersion = assetVersion;
    }

    public static int getIsPreLoad() {
        return isPreLoad;
    }

    public static void setIsPreLoad(int isPreload) {
        isPreLoad = isPreload;
    }

    public static void getServeTime(IAPICallListener listener) {
        BasicAPI.getServeTime(listener);
    }

    public static void getUserLabels(IAPICallListener listener) {
        BasicAPI.getUserLabels(listener);
    }

    public static void setUserLabels(ArrayList<String> labels, IAPICallListener listener) {
        BasicAPI.setUserLabels(labels, listener);
    }

    /**
     * A successful delete ends the app's process at once. A failure shows the backend message in a
     * light dialog whose button only closes it.
     */
    public static void removeUserInfo() {
        BasicAPI.removeUserInfo(new IAPICallListener() {
            @Override
            public void onFail(int code, String msg) {
                if (gameActivity != null) {
                    final AlertDialog.Builder normalDialog =
                            new AlertDialog.Builder(gameActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    normalDialog.setTitle("删除失败");
                    normalDialog.setMessage(msg);
                    normalDialog.setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    normalDialog.show();
                }
            }

            @Override
            public void onSuccess(APIResponse resp) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    public static void reportEvent(StatEventParam[] event, IAPICallListener listener) {
        BasicAPI.reportEvent(event, listener);
    }

    public static void reportEvent(StatEventParam event, IAPICallListener listener) {
        BasicAPI.reportEvent(event, listener);
    }

    /**
     * Posts to the UI thread and opens the URL in whatever app handles ACTION_VIEW for it.
     */
    public static void showPrivacyPolicy(final Activity mainActivity, final String privacy_url) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(privacy_url);
                intent.setData(content_url);
                if (mainActivity != null) {
                    safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(mainActivity, intent);
                }
            }
        });
    }

    /**
     * 显示隐私政策
     *
     * @param mainActivity
     */
    public static void showPrivacy(final Activity mainActivity, final IAPICallListener listener) {
        // The dialog appears only when consent has not been stored in "data_cache" and privacyUrl
        // is set. In every other case the listener succeeds at once, and a null activity leads to
        // no callback at all.
        if (mainActivity != null) {
            final SharedPreferences sp = mainActivity.getSharedPreferences("data_cache", Context.MODE_PRIVATE);
            boolean isShowPrivacy = sp.getBoolean("isShowPrivacy", false);
            if (!isShowPrivacy && !privacyUrl.isEmpty()) {
                final PrivacyDialog dialog = new PrivacyDialog(mainActivity);
                TextView privacy_btn = dialog.findViewById(R.id.tv_privacy_btn);
                TextView exit_btn = dialog.findViewById(R.id.btn_exit);
                TextView enter_btn = dialog.findViewById(R.id.btn_enter);
                CheckBox okBox = dialog.findViewById(R.id.agree_checkbox);
                okBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        isAgreed = isChecked;
                    }
                });

                // The dialog is shown first; its views are then filled in before the user can act
                // on them.
                dialog.show();
                String text = mainActivity.getResources().getString(R.string.sdk_privacy_look);
                String agreement = mainActivity.getResources().getString(R.string.sdk_privacy_tips_key);
                // Finds the link phrase inside the full sentence; the three spans below colour it
                // blue, size it at 14 dip and make it open privacyUrl.
                int startIndex = text.indexOf(agreement);
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(new ForegroundColorSpan(mainActivity.getResources().getColor(R.color.colorBlue)), startIndex, startIndex + agreement.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(14, true), startIndex, startIndex + agreement.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {

                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        showPrivacyPolicy(mainActivity, privacyUrl);
                    }
                }, startIndex, startIndex + agreement.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                privacy_btn.setHighlightColor(Color.TRANSPARENT); // 替换透明的颜色
                // Without LinkMovementMethod the TextView would not pass taps to the
                // ClickableSpan.
                privacy_btn.setMovementMethod(LinkMovementMethod.getInstance());
                privacy_btn.setText(spannableString);


                //设置宽度
                Display defaultDisplay = mainActivity.getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                // Sets the dialog to 90% of the display width, e.g. 972 px on a 1080 px display.
                params.width = (int) (defaultDisplay.getWidth() * 0.9);
                dialog.getWindow().setAttributes(params);
                exit_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaving the dialog ends the process, so the game cannot start without
                        // consent.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                enter_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Consent is stored only after an accepted press, so the dialog comes back
                        // on every launch until the user agrees.
                        if (isAgreed) {
                            dialog.dismiss();
                            listener.onSuccess(null);

                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("isShowPrivacy", true);
                            editor.apply();
                        } else {
                            Toast.makeText(mainActivity, "请查看并同意隐私政策才能进入游戏哦~", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } else {
                listener.onSuccess(null);
            }
        }
    }


    /**
     * 显示年龄隐私
     *
     * @param mainActivity
     */
    public static void showAgePrivacy(final Activity mainActivity, final IAPICallListener listener) {
        // Shows the age question once per install. Both answers store the flag and continue in the
        // same way, so the reply is not recorded, only that the user answered.
        if (mainActivity != null) {
            final SharedPreferences sp = mainActivity.getSharedPreferences("data_cache", Context.MODE_PRIVATE);
            boolean isShowAgePrivacy = sp.getBoolean("isShowAgePrivacy", false);
            if (!isShowAgePrivacy) {
                AlertDialog.Builder normalDialog =
                        new AlertDialog.Builder(mainActivity);
                normalDialog.setMessage("Are you over 18 years old?");
                normalDialog.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onSuccess(null);

                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean("isShowAgePrivacy", true);
                                editor.apply();
                            }
                        });
                normalDialog.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onSuccess(null);

                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean("isShowAgePrivacy", true);
                                editor.apply();
                            }
                        });
                // Non-cancelable, so back presses and outside taps cannot dismiss it; one of the
                // two buttons has to be chosen.
                normalDialog.setCancelable(false);
                normalDialog.show();
            } else {
                listener.onSuccess(null);
            }
        }
    }

    /**
     * Scales by screen density and rounds half up, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 =
     * 28 px.
     */
    public static int dip2px(Activity act, float dipValue) {
        float m = act.getResources().getDisplayMetrics().density;
        return (int) (dipValue * m + 0.5f);
    }

    /**
     * Saves without a snapshot by passing a null remark and a snapshot value of 0.
     */
    public static void updateArchiveInfo(JSONObject archiveInfo, int version, boolean isForce, IAPICallListener listener) {
        updateArchiveInfo(archiveInfo, version, null, 0, isForce, listener);
    }

    /**
     * A non-zero snapshot asks the backend to keep a snapshot of the archive; the reply data then
     * carries its snapshot_id.
     */
    public static void updateArchiveInfo(JSONObject archiveInfo, int version, String snapshotRemark, int snapshot,
                                         boolean isForce, IAPICallListener listener) {
        // BasicAPI takes isForce before snapshot and remark, so the arguments are passed in a
        // different order from this method's parameters.
        BasicAPI.updateArchiveInfo(archiveInfo, version, isForce, snapshot, snapshotRemark, listener);
    }

    public static void openMarketWithPkgName(String packageName) {
        // The market: scheme opens the app store page for the package in any app that handles it.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // NEW_TASK starts the store in its own task instead of stacking it on the game's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {}
        Activity activity = getGameActivity();
        // Uses the Activity stored by init as the launching context.
        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
    }

    // Logs the call through SafeDK, then starts the activity when an intent is given
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Passes the stage outcome, score, stars and reward count to BasicAPI unchanged.
     */
    public static void reportEndStage(int stageId, int stageResult, int score, int starNum, int rewardNum, IAPICallListener listener) {
        BasicAPI.reportEndStage(stageId, stageResult, score, starNum, rewardNum, listener);
    }

    public static void reportEnterStage(int stageId, IAPICallListener listener) {
        BasicAPI.reportEnterStage(stageId, listener);
    }

    public static void reportSkipGuide(int guideId, IAPICallListener listener) {
        BasicAPI.reportSkipGuide(guideId, listener);
    }

    public static void reportUserGuide(int guideId, IAPICallListener listener) {
        BasicAPI.reportUserGuide(guideId, listener);
    }

    public static void getClientIp(IAPICallListener listener) {
        BasicAPI.getClientIp(listener);
    }

    public static void getClientIPAndRegion(IAPICallListener listener) {
        BasicAPI.getClientIPAndRegion(listener);
    }

    public static void verifyApkSign(IAPICallListener listener) {
        BasicAPI.verifyApkSign(listener);
    }

    public static void checkAndroidUpdate(IAPICallListener listener) {
        BasicAPI.checkAndroidUpdate(listener);
    }

    /**
     * Reads the backend's per-day counter for the tag; incrDailyCount below raises it.
     */
    public static void getDailyCount(String tag, IAPICallListener listener) {
        BasicAPI.getDailyCount(tag, listener);
    }

    public static void incrDailyCount(String tag, IAPICallListener listener) {
        BasicAPI.incrDailyCount(tag, listener);
    }

    public static void setGaid(String gaid) {
        LWSDK.gaid = gaid;
    }

    public static String getGaid() {
        return gaid;
    }

    public static void setSdkKey(String sdkKey) {
        LWSDK.sdkKey = sdkKey;
    }

    public static String getSdkKey(){
        return sdkKey;
    }

    public static String getPrivacyUrl() {
        return privacyUrl;
    }

    public static void setPrivacyUrl(String privacyUrl) {
        LWSDK.privacyUrl = privacyUrl;
    }

    public static void setAuditStatus(boolean auditStatus) {
        LWSDK.auditStatus = auditStatus;
    }

    public static boolean isAuditStatus() {
        return auditStatus;
    }

    public static void setFirebaseAnalytics(FirebaseAnalytics firebaseAnalytics) {
        mFirebaseAnalytics = firebaseAnalytics;
    }

    public static FirebaseAnalytics getFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    /**
     * 上报 firebase 事件
     *
     * @param eventName
     * @param common
     * @param value
     */
    public static void reportFirebaseEvent(String eventName, JSONArray common, JSONArray value) {
        // Builds default parameters for every later Firebase event: the payment totals from Pay,
        // an isPay flag of 1 when the total is above 0 and 0 otherwise, and typed entries from
        // common. These defaults are applied only when common has at least one entry.
        try {
            Bundle commonParam = new Bundle();
            commonParam.putDouble("cumulativePayment", Pay.getCumulativePayment());
            commonParam.putDouble("maxPurchase", Pay.getMaxPurchase());

            if (Pay.getCumulativePayment() > 0) {
                commonParam.putDouble("isPay", 1);
            } else {
                commonParam.putDouble("isPay", 0);
            }
            if (common != null && common.length() > 0) {
                for (int i = 0; i < common.length(); i++) {
                    // Entries with an empty key or type are skipped without a log. An element that
                    // is not a JSON object makes this read throw, and the catch below abandons the
                    // defaults.
                    JSONObject object = common.optJSONObject(i);
                    String key = object.optString("key");
                    String type = object.optString("type");
                    Log.i("LWSDK", "key:" + key + ", type:" + type);
                    if (!key.isEmpty() && !type.isEmpty()) {
                        if (type.equals("string")) {
                            commonParam.putString(key, object.optString("value"));
                        } else if (type.equals("double")) {
                            // Only string, double and long are accepted here; double defaults to 0
                            // when the value is missing, and long to 0.
                            commonParam.putDouble(key, object.optDouble("value", 0));
                        } else if (type.equals("long")) {
                            commonParam.putLong(key, object.optLong("value"));
                        } else {
                            Log.i("LWSDK", "commonArray type 字段不是符合的类型（string，double，long 之一），无法进行上报");
                            continue;
                        }
                    }
                }
                if (!commonParam.isEmpty()) {
                    mFirebaseAnalytics.setDefaultEventParameters(commonParam);
                }
            }
        } catch (Exception e) {
            Log.e("LWSDK", "firebase setDefaultEventParameters 失败");
        }

        try {
            // Event values accept int, string, float and double. A missing value gives 0 for int
            // and float but NaN for double, because optDouble without a default returns NaN.
            Bundle eventValue = new Bundle();
            if (value != null && value.length() > 0) {
                for (int i = 0; i < value.length(); i++) {
                    JSONObject object = value.optJSONObject(i);
                    String key = object.optString("key");
                    String type = object.optString("type");
                    Log.i("LWSDK", "key:" + key + ", type:" + type);
                    if (!key.isEmpty() && !type.isEmpty()) {
                        if (type.equals("int")) {
                            eventValue.putInt(key, object.optInt("value"));
                        } else if (type.equals("string")) {
                            eventValue.putString(key, object.optString("value"));
                        } else if (type.equals("float")) {
                            eventValue.putFloat(key, (float) object.optDouble("value", 0));
                        } else if (type.equals("double")) {
                            eventValue.putDouble(key, object.optDouble("value"));
                        } else {
                            Log.i("LWSDK", "此对象 type 字段不是符合的类型（int，string，double，float 之一），无法进行上报");
                            continue;
                        }
                    }
                }
                // No event is logged when value is null or empty, or when every entry is skipped,
                // so eventName alone is never sent.
                if (!eventValue.isEmpty()) {
                    mFirebaseAnalytics.logEvent(eventName, eventValue);
                }
            }
        } catch (Exception e) {
            Log.e("LWSDK", "firebase 上报失败");
        }
    }

    /**
     * 上报广告信息
     *
     * @param adValue
     * @param totalAdsRevenue
     * @param precisionType
     * @param network
     */
    public static void reportADFireBase(double adValue, double totalAdsRevenue, String precisionType, String network) {
        // The per-impression value is always logged in USD together with its precision type and
        // network.
        Bundle adBundle = new Bundle();
        adBundle.putDouble("value", adValue);
        adBundle.putString("precisionType", precisionType);
        adBundle.putString("currency", "USD");
        adBundle.putString("adNetwork", network);
        mFirebaseAnalytics.logEvent("Ad_Impression_Revenue", adBundle);
        // The total is logged only from one cent upward, e.g. 0.004 is skipped while 0.012 is sent
        // as Total_Ads_Revenue_001.
        if (totalAdsRevenue >= 0.01) {
            Bundle totalAdsRevenueBundle = new Bundle();
            totalAdsRevenueBundle.putString("currency", "USD");
            totalAdsRevenueBundle.putDouble("value", totalAdsRevenue);
            mFirebaseAnalytics.logEvent("Total_Ads_Revenue_001", totalAdsRevenueBundle);
        }
    }

    /**
     * 上报广告状态
     *
     * @param eventName
     * @param result
     * @param loadTime
     * @param location
     * @param isLoaded
     * @param network
     */
    public static void reportADFirebase(String eventName, String result, int loadTime,
                                        String location, String isLoaded, String network) {
        // Only five event names are recognised and each sends its own subset of arguments;
        // Ads_Request sends an empty bundle, and any other name logs nothing.
        if (eventName.equals("Ads_Request")) {
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent(eventName, bundle);
        } else if (eventName.equals("Ads_Loaded")) {
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            bundle.putInt("loadTime", loadTime);
            mFirebaseAnalytics.logEvent(eventName, bundle);
        } else if (eventName.equals("Ads_Click")) {
            Bundle bundle = new Bundle();
            bundle.putString("location", location);
            bundle.putString("isLoaded", isLoaded);
            mFirebaseAnalytics.logEvent(eventName, bundle);
        } else if (eventName.equals("Ads_Show")) {
            Bundle bundle = new Bundle();
            bundle.putString("network", network);
            bundle.putString("location", location);
            mFirebaseAnalytics.logEvent(eventName, bundle);
        } else if (eventName.equals("Ads_Complete")) {
            Bundle bundle = new Bundle();
            bundle.putString("network", network);
            bundle.putString("location", location);
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    public static void reportPurchaseFirebase(String orderId, String productID, double bundle_price,
                                              String currency, String result, String failedcode) {
        Bundle bundle = new Bundle();
        bundle.putString("orderID", orderId);
        bundle.putString("productId", productID);
        bundle.putDouble("bundlePrice", bundle_price);
        bundle.putString("currency_code", currency);
        bundle.putString("result", result);
        // The failure code is attached only when result is exactly "failed".
        if (result.equals("failed")) {
            bundle.putString("iap_failedcode", failedcode);
        }
        mFirebaseAnalytics.logEvent("inapp_Purchase", bundle);
    }

    public static void trackAdRevenue(MaxAd ad) {
        // AppLovin
        AdjustAdRevenue revenue = new AdjustAdRevenue("applovin_max_sdk");
        revenue.setRevenue(ad.getRevenue(), "USD");
        revenue.setAdRevenueNetwork(ad.getNetworkName());
        revenue.setAdRevenueUnit(ad.getAdUnitId());
        revenue.setAdRevenuePlacement(ad.getPlacement());
        Adjust.trackAdRevenue(revenue);
    }

    public static void trackAdjustEvent(String eventToken) {
        // Sends an Adjust event with only its token and no revenue or order data.
        AdjustEvent event = new AdjustEvent(eventToken);
        Adjust.trackEvent(event);
    }

    public static void trackAdjustPay(String eventToken, String orderId, double revenue, String currency) {
        Log.i("LWSDK", "调用trackAdjustPay," + eventToken + "," + revenue + "," + currency +","+orderId);
        AdjustEvent event = new AdjustEvent(eventToken);
        // The order ID lets Adjust tie the revenue to a specific purchase.
        event.setRevenue(revenue, currency);
        event.setOrderId(orderId);
        Adjust.trackEvent(event);
    }
}
