/*
 * Runs LWSDK's login flow against a local GameBackend and checks which requests reach it and what
 * the SDK keeps afterwards. Each test launches an activity under its own device name, then serves
 * the settings and inits the SDK through GameTest.start. It drives login with GameExample.login
 * and reads requests back with backend.received. The cases cover a first device login with its
 * account bind, reuse of a saved session token, openid conflicts on bind, login with no active
 * network, a removed account, and the lifecycle actions reported as stat events.
 */
package com.valvivio.gsdk;

import static com.valvivio.gsdk.example.GameExample.await;
import static com.valvivio.gsdk.example.GameExample.call;
import static com.valvivio.gsdk.example.GameExample.init;
import static com.valvivio.gsdk.example.GameExample.launch;
import static com.valvivio.gsdk.example.GameExample.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Process;
import android.provider.Settings;

import com.valvivio.gsdk.ad.AdModule;
import com.valvivio.gsdk.api.APIInfo;
import com.valvivio.gsdk.api.BasicAPI;
import com.valvivio.gsdk.example.GameExample.Answer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

import backend.GameBackend;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends GameTest {
    /**
     * Endpoint paths as the backend records them; the sizes of these lists show how often the SDK
     * called each step.
     */
    private static final String BIND = "/api/auth/try_bind_third_account";
    private static final String LOGIN = "/api/auth/client/login_v2";
    private static final String CHECK_SESSION = "/api/auth/check_session/v2";

    @Test
    public void loginSignsInBindsAndAppliesTheAnswer() throws Exception {
        // skip_ad and preload_show in the served settings should come back through login as
        // getSkipAd 1 and getIsPreLoad 0.
        JSONObject settings = GameBackend.defaultSettings().put("skip_ad", 1);
        settings.getJSONObject("conf").getJSONArray("game_conf").getJSONObject(0).getJSONObject("value").put("preload_show", 0);
        start(settings, launch("login-device"));
        // AdModule is inited before login, because the reward_main loc config from login is
        // checked below.
        call(answer -> AdModule.init(new AdInitParam(), activity, answer));

        Answer login = login();
        assertTrue(login.success);
        assertEquals(login.response.data.getString("hashed_uid"), LWSDK.getUid());
        assertEquals(1, LWSDK.getSkipAd());
        assertEquals(0, LWSDK.getIsPreLoad());
        assertNotNull(ClassifyConfManager.getInstance().getLocConfig("reward_main"));
        // On a first login the device id is the openid for both the google_game bind and the
        // login_v2 request.
        JSONObject bind = backend.received(BIND).get(0);
        assertEquals("google_game", bind.getString("third_platform"));
        assertEquals(DeviceInfo.getDeviceID(), bind.getString("openid"));
        assertEquals(DeviceInfo.getDeviceID(), backend.received(LOGIN).get(0).getString("openid"));
        // The device_info update arrives in the background, so it is awaited before its gaid is
        // compared.
        await(() -> backend.received("/api/user/device_info/update").size() == 1);
        assertEquals(LWSDK.getGaid(), backend.received("/api/user/device_info/update").get(0).getString("gaid"));

        // Saving the archive with version 3 and logging in again must bring back asset version 3.
        call(answer -> LWSDK.updateArchiveInfo(new JSONObject(), 3, true, answer));
        login();
        assertEquals(3, LWSDK.getAssetVersion());
    }

    @Test
    public void theSavedSessionIsCheckedAndAnUnknownOneFallsBackToLogin() throws Exception {
        ActivityController<Activity> game = launch("session-device");
        start(GameBackend.defaultSettings(), game);
        String uid = login().response.data.getString("hashed_uid");
        // Pausing the game activity writes the current token to the data_cache preferences.
        game.pause();
        String token = APIInfo.getToken();
        SharedPreferences prefs = game.get().getSharedPreferences("data_cache", Context.MODE_PRIVATE);
        assertEquals(token, prefs.getString("token", null));

        // Clearing the in-memory token and re-initing makes the SDK use the saved token, which
        // goes to check_session; login_v2 stays at one call.
        APIInfo.setToken("");
        init(backend, game.get());
        assertEquals(uid, login().response.data.getString("hashed_uid"));
        assertEquals(token, backend.received(CHECK_SESSION).get(0).getString("token"));
        assertEquals(1, backend.received(LOGIN).size());

        // An unknown saved token does not pass check_session, so the SDK falls back to login_v2
        // and both counts reach 2.
        prefs.edit().putString("token", "unknown").commit();
        init(backend, game.get());
        assertTrue(login().success);
        assertEquals(2, backend.received(CHECK_SESSION).size());
        assertEquals(2, backend.received(LOGIN).size());
    }

    @Test
    public void aPlayerBoundToAnotherOpenidLogsInWithIt() throws Exception {
        start(GameBackend.defaultSettings(), launch("first-device"));
        String uid = login().response.data.getString("hashed_uid");
        String firstOpenid = DeviceInfo.getDeviceID();

        // A new ANDROID_ID gives a new device id on re-init, yet the last login must still use the
        // first openid, which the player was bound to.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "second-device");
        init(backend, activity);
        assertNotEquals(firstOpenid, DeviceInfo.getDeviceID());
        assertEquals(uid, login().response.data.getString("hashed_uid"));
        assertEquals(firstOpenid, last(backend.received(LOGIN)).getString("openid"));
    }

    @Test
    public void anOpenidBoundToAnotherPlayerBindsAgainWithANewOne() throws Exception {
        start(GameBackend.defaultSettings(), launch("taken-device"));
        String taken = DeviceInfo.getDeviceID();
        // Binding the device id to another player first forces the login to make a new
        // 32-character openid, which it both binds and logs in with.
        call(answer -> BasicAPI.tryBindThirdAccount("example", "google_game", "another-player", "Other", taken, answer));

        assertTrue(login().success);
        String openid = last(backend.received(LOGIN)).getString("openid");
        assertNotEquals(taken, openid);
        assertEquals(openid, last(backend.received(BIND)).getString("openid"));
        assertEquals(32, openid.length());
    }

    @Test
    public void aFailedPlayerLookupFallsBackToTheDeviceLogin() throws Exception {
        start(GameBackend.defaultSettings(), launch("offline-device"));
        login();
        // With no active network, login still succeeds, with no second bind and no second session
        // check.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertTrue(login().success);
        assertEquals(1, backend.received(BIND).size());
        assertEquals(1, backend.received(CHECK_SESSION).size());
    }

    @Test
    public void aRemovedAccountGetsTheExitDialogInsteadOfOnFail() throws Exception {
        start(GameBackend.defaultSettings(), launch("removed-device"));
        login();
        // removeUserInfo ends the process; ShadowProcess only records the kill, so the test keeps
        // running.
        LWSDK.removeUserInfo();
        await(() -> ShadowProcess.wasKilled(Process.myPid()));

        Answer again = new Answer();
        // A login after the removal shows the exit dialog and leaves the answer unanswered instead
        // of calling onFail.
        LWSDK.login(again);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("this account has been removed", shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());
        assertFalse(again.done);
    }

    @Test
    public void onlyTheGameActivityLifecycleReachesLWSDK() throws Exception {
        ActivityController<Activity> game = launch("lifecycle-device");
        // A second activity, whose lifecycle must not produce stat actions or touch the saved
        // token.
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        start(GameBackend.defaultSettings(), game);
        game.pause().stop();
        game.restart().resume();
        login();

        // The other activity is torn down first, so any enter_bg or exit it produced would show up
        // in the counts below.
        other.pause().stop().destroy();
        game.pause();
        assertEquals(APIInfo.getToken(), game.get().getSharedPreferences("data_cache", Context.MODE_PRIVATE).getString("token", null));
        game.stop();
        await(() -> actions().contains("enter_bg"));
        game.destroy();
        await(() -> actions().contains("exit"));
        List<String> actions = actions();
        // Each action is sent once, and exit comes right after enter_bg.
        assertEquals(actions.indexOf("enter_bg"), actions.lastIndexOf("enter_bg"));
        assertEquals(actions.indexOf("exit"), actions.lastIndexOf("exit"));
        assertEquals(actions.indexOf("enter_bg") + 1, actions.indexOf("exit"));
    }

    /**
     * Collects the action of the first data entry in each /api/stat/event request, in the order
     * received.
     */
    private List<String> actions() {
        List<String> actions = new ArrayList<>();
        for (JSONObject event : backend.received("/api/stat/event")) {
            actions.add(event.optJSONArray("data").optJSONObject(0).optString("action"));
        }
        return actions;
    }

    /**
     * Expects a non-empty list; an empty one makes get(-1) throw.
     */
    private static JSONObject last(List<JSONObject> list) {
        return list.get(list.size() - 1);
    }
}
