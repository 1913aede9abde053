/*
 * The start: a game's part, played under Robolectric as the Android host. It starts the backend
 * stand-in on 127.0.0.1, makes a plain Activity, gives the device the facts Robolectric lacks (an
 * Android ID and a signing certificate), inits the SDK and taps Enter on the privacy dialog, inits
 * the ads, logs in, shows a rewarded video, asks product details and pays, printing what each call
 * answered.
 * Run it with: mvn -q test -Dtest=GameExample
 */
package com.valvivio.gsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;

import com.valvivio.gsdk.AdInitParam;
import com.valvivio.gsdk.InitParam;
import com.valvivio.gsdk.LWSDK;
import com.valvivio.gsdk.R;
import com.valvivio.gsdk.ad.AdModule;
import com.valvivio.gsdk.ad.IRewardVideoAdListener;
import com.valvivio.gsdk.ad.RewardVideoAd;
import com.valvivio.gsdk.api.APIResponse;
import com.valvivio.gsdk.api.IAPICallListener;
import com.valvivio.gsdk.pay.IPayListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.GameBackend;

@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /** What one call answered: onSuccess's response, or onFail's code and message. */
    public static class Answer implements IAPICallListener, IPayListener {
        public volatile boolean done;
        public volatile boolean success;
        public volatile APIResponse response;
        public volatile int code;
        public volatile String msg;

        @Override
        public void onSuccess(APIResponse apiResponse) {
            response = apiResponse;
            success = true;
            done = true;
        }

        @Override
        public void onFail(int code, String msg) {
            this.code = code;
            this.msg = msg;
            done = true;
        }

        @Override
        public String toString() {
            return !done ? "no answer" : !success ? "fail " + code + " " + msg
                    : "success" + (response == null ? "" : " " + (response.data != null ? response.data : response.strData));
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Answer await(Answer answer) throws InterruptedException {
        await(() -> answer.done);
        return answer;
    }

    /** A game activity on a device with an Android ID and a signing certificate. */
    public static ActivityController<Activity> launch(String androidId) {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.signatures = new Signature[]{new Signature("6578616d706c652d7369676e696e672d63657274")};
        return controller;
    }

    public static InitParam initParam(GameBackend backend) {
        InitParam param = new InitParam();
        param.chn = "example";
        param.host = backend.url();
        param.debugHost = backend.url();
        param.resourceHost = backend.url();
        return param;
    }

    /** Inits the SDK for the activity, tapping Enter on the privacy dialog when it shows. */
    public static Answer init(GameBackend backend, Activity activity) throws InterruptedException {
        Answer answer = new Answer();
        LWSDK.init(initParam(backend), activity, answer);
        if (!answer.done) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
        }
        return await(answer);
    }

    /** Makes a call with a new Answer and waits for it. */
    public static Answer call(Consumer<Answer> call) throws InterruptedException {
        Answer answer = new Answer();
        call.accept(answer);
        return await(answer);
    }

    public static Answer login() throws InterruptedException {
        Answer answer = new Answer();
        LWSDK.login(answer);
        return await(answer);
    }

    @Test
    public void play() throws Exception {
        GameBackend backend = new GameBackend(GameBackend.defaultSettings());
        backend.start(0);
        Activity activity = launch("example-android-id").get();
        System.out.println("init: " + init(backend, activity));
        AdInitParam adParam = new AdInitParam();
        System.out.println("ad init: " + call(answer -> AdModule.init(adParam, activity, answer)));
        System.out.println("login: " + login() + ", uid " + LWSDK.getUid());
        AdModule.getInstance().prepareAllVideoAd();
        System.out.println("video loaded: " + call(answer -> AdModule.getInstance().registerRewardVideoCallback("reward_main", answer)));
        boolean[] verified = new boolean[1];
        AdModule.getInstance().showRewardVideo("reward_main", new IRewardVideoAdListener() {
            public void onAdLoaded(RewardVideoAd ad) { }
            public void onAdShow(RewardVideoAd ad) { }
            public void onError(RewardVideoAd ad, int code, String message) {
                System.out.println("video error: " + code + " " + message);
            }
            public void onAdClose(RewardVideoAd ad) { }
            public void onAdComplete(RewardVideoAd ad) { }
            public void onAdVerify(RewardVideoAd ad, boolean verify) {
                verified[0] = verify;
            }
            public void onAdClick(RewardVideoAd ad) { }
        });
        await(() -> verified[0]);
        System.out.println("rewarded video verified: " + verified[0]);

        System.out.println("product details: " + call(answer -> LWSDK.getProductIDDetails(new String[]{"gems_small", "gems_large"}, answer)));
        Answer pay = new Answer();
        LWSDK.pay("gems_small", "shop", "{\"slot\":1}", pay);
        System.out.println("pay: " + await(pay));
        backend.stop();
    }

}
