/*
 * Runs SDK calls against the local GameBackend after a login and checks each answer against what
 * that backend computes. Each call goes through GameExample.call, which takes a lambda that hands
 * an SDK method its answer callback and returns an Answer; the assertions read its success, code,
 * msg and response.data. The first test walks successful LWSDK and BasicAPI calls. The second
 * checks that refusals arrive with the backend's code and message, including after the token is
 * blanked or the account is removed.
 */
package com.valvivio.gsdk;

import static com.valvivio.gsdk.example.GameExample.await;
import static com.valvivio.gsdk.example.GameExample.call;
import static com.valvivio.gsdk.example.GameExample.launch;
import static com.valvivio.gsdk.example.GameExample.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.valvivio.gsdk.api.APIInfo;
import com.valvivio.gsdk.api.BasicAPI;
import com.valvivio.gsdk.example.GameExample.Answer;
import com.valvivio.gsdk.netwok.HttpMethod;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import backend.GameBackend;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest extends GameTest {

    @Before
    public void setUp() throws Exception {
        start(GameBackend.defaultSettings(), launch("server-device"));
        // Login comes after start so the calls below carry a token the backend issued; every
        // token-checked path refuses without one.
        login();
    }

    @Test
    public void backendCallsAnswerThroughTheEncryptedProtocol() throws Exception {
        long time = Long.parseLong(call(LWSDK::getServeTime).response.data.getString("timestamp"));
        // Server time is in seconds, so local milliseconds are divided by 1000; five seconds
        // leaves room for the round trip.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time) < 5);
        assertEquals("127.0.0.1", call(LWSDK::getClientIp).response.data.getString("ip"));
        // The backend answers region local for a loopback address, and the test reaches it over
        // 127.0.0.1.
        assertEquals("{\"ip\":\"127.0.0.1\",\"region\":\"local\"}", call(LWSDK::getClientIPAndRegion).response.data.toString());
        assertTrue(call(LWSDK::verifyApkSign).response.data.getBoolean("valid"));
        // need_update is true only when the client's version_code is below the apk version in the
        // backend settings.
        assertTrue(call(LWSDK::checkAndroidUpdate).response.data.getBoolean("need_update"));

        // A counter starts at 0 for each UTC day and key; get reads without adding, so two
        // increments give 2 and the read after them stays 2.
        assertEquals(0, call(answer -> LWSDK.getDailyCount("spin", answer)).response.data.getDouble("count"), 0);
        call(answer -> LWSDK.incrDailyCount("spin", answer));
        assertEquals(2, call(answer -> LWSDK.incrDailyCount("spin", answer)).response.data.getDouble("count"), 0);
        assertEquals(2, call(answer -> LWSDK.getDailyCount("spin", answer)).response.data.getDouble("count"), 0);

        call(answer -> LWSDK.setUserLabels(new ArrayList<>(Arrays.asList("vip", "whale")), answer));
        assertEquals("[\"vip\",\"whale\"]", call(LWSDK::getUserLabels).response.data.getJSONArray("labels").toString());
        // A raw request to the labels path returns the same array that getUserLabels gave.
        Answer generic = call(answer -> BasicAPI.request("/api/user/labels", "{}", HttpMethod.HTTP_METHOD_POST, true, answer));
        assertEquals("[\"vip\",\"whale\"]", generic.response.data.getJSONArray("labels").toString());

        String page = call(answer -> BasicAPI.feedbackApply("5", "bug", "en", answer)).response.data.getString("feedback_page_url");
        assertTrue(page.startsWith(backend.url() + "/feedback/"));
        // This id passes the weighted check with X as its check character and has a 1949 birth
        // date, so the backend counts the user as adult.
        Answer verified = call(answer -> BasicAPI.antiAddictionRealNameVerify("Li Lei", "11010519491231002X", answer));
        assertTrue(verified.response.data.getBoolean("adult"));
        Answer online = call(answer -> BasicAPI.antiAddictionCheckOnlineTime("play-1", "start", answer));
        // start records the session at the current second and answers now minus that, which is 0.
        assertEquals(0, online.response.data.getLong("online_time"));
        JSONObject info = new JSONObject().put("fps", 60);
        assertTrue(call(answer -> BasicAPI.reportDebugInfo(info, answer)).success);
        // The backend keeps each request body by path, so the report can be read back with info
        // nested as it was sent.
        assertEquals(60, backend.received("/api/stat/report_debug_info").get(0).getJSONObject("info").getInt("fps"));
    }

    @Test
    public void refusedCallsReachOnFailWithTheBackendsCode() throws Exception {
        // This is the passing id from the first test but ending in 1, so the check character no
        // longer matches.
        Answer badId = call(answer -> BasicAPI.antiAddictionRealNameVerify("Li Lei", "110105194912310021", answer));
        assertEquals(GameBackend.BAD_ARGUMENT, badId.code);
        assertEquals("id_num is not valid", badId.msg);
        // An empty openid counts as missing.
        Answer noOpenid = call(answer -> BasicAPI.tryBindThirdAccount("example", "google_game", "player-1", "One", "", answer));
        assertEquals(GameBackend.BAD_ARGUMENT, noOpenid.code);
        assertEquals("openid is required", noOpenid.msg);
        assertEquals(GameBackend.BAD_ARGUMENT, call(answer -> LWSDK.incrDailyCount("", answer)).code);
        // end on a session that was never started is refused.
        assertEquals(GameBackend.BAD_ARGUMENT, call(answer -> BasicAPI.antiAddictionCheckOnlineTime("never-started", "end", answer)).code);

        String token = APIInfo.getToken();
        // A blank token matches no login and gives BAD_TOKEN; the saved token is put back so the
        // later calls still work.
        APIInfo.setToken("");
        assertEquals(GameBackend.BAD_TOKEN, call(LWSDK::getUserLabels).code);
        APIInfo.setToken(token);

        // Removal marks the account removed and drops its logins, so the same token is refused
        // afterwards.
        assertTrue(call(BasicAPI::removeUserInfo).success);
        Answer gone = call(LWSDK::getUserLabels);
        assertEquals(GameBackend.BAD_TOKEN, gone.code);
        assertEquals("token is not valid", gone.msg);

        LWSDK.removeUserInfo();
        // removeUserInfo without a callback reports the failure in a dialog; await waits until it
        // shows, and its message is the backend's refusal text.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("token is not valid", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("删除失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
