/*
 * Covers archive saves and stat reports made after a login against a local backend whose recorded
 * bodies come from GameTest's backend. The first test saves an archive with and without a snapshot
 * and checks the version the backend assigns. The second test sends each kind of report and
 * compares, in call order, the bodies that reach /api/stat/event.
 */
package com.valvivio.gsdk;

import static com.valvivio.gsdk.example.GameExample.call;
import static com.valvivio.gsdk.example.GameExample.launch;
import static com.valvivio.gsdk.example.GameExample.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvivio.gsdk.api.BasicAPI;
import com.valvivio.gsdk.api.ModuleEventParam;
import com.valvivio.gsdk.api.StatEventParam;
import com.valvivio.gsdk.api.UTMEventParam;
import com.valvivio.gsdk.example.GameExample.Answer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.GameBackend;

@RunWith(RobolectricTestRunner.class)
public class ArchiveAndReportsTest extends GameTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh backend with default settings and a device whose Android ID is
        // archive-device. Login runs first, so every call here is made as a logged-in user.
        start(GameBackend.defaultSettings(), launch("archive-device"));
        login();
    }

    @Test
    public void archiveIsKeptUnderTheClientOrNextVersionWithItsSnapshot() throws Exception {
        JSONObject archive = new JSONObject().put("coins", 5);
        // The client version is 3 and the flag is false, yet the reply's version is 1, the
        // backend's own number for a first save.
        Answer saved = call(answer -> LWSDK.updateArchiveInfo(archive, 3, false, answer));
        assertEquals(1, saved.response.data.getInt("version"));
        assertFalse(saved.response.data.has("snapshot_id"));
        // received lists the bodies posted to that path in order, so index 0 is this first save,
        // and its ext carries the archive itself.
        JSONObject kept = backend.received("/api/user/asset/update").get(0);
        assertEquals(5, kept.getJSONObject("ext").getInt("coins"));
        assertFalse(kept.getBoolean("use_client_version"));

        // This overload adds a remark and a further int before the flag. With a remark, the reply
        // gains a snapshot_id that the first save lacked.
        Answer snapshot = call(answer -> LWSDK.updateArchiveInfo(archive, 4, "before pay", 1, false, answer));
        assertTrue(snapshot.response.data.getString("snapshot_id").length() > 0);
        assertEquals("before pay", backend.received("/api/user/asset/update").get(1).getString("snapshot_remark"));

        // With true, the backend keeps the client's version 7. The next save with false ignores
        // its 2 and gets 8, one past the last stored version.
        assertEquals(7, call(answer -> LWSDK.updateArchiveInfo(archive, 7, true, answer)).response.data.getInt("version"));
        assertEquals(8, call(answer -> LWSDK.updateArchiveInfo(archive, 2, false, answer)).response.data.getInt("version"));
    }

    @Test
    public void reportsReachStatEventWithTheBodiesTheCodeBuilds() throws Exception {
        // The timestamp is in seconds. The same event object is reused in several reports below,
        // so their bodies can be compared.
        StatEventParam event = new StatEventParam();
        event.action = "open_shop";
        event.timestamp = 100;
        event.ext = new JSONObject().put("from", "menu");
        // A single event still goes out as a one-element array under USER_ACTION.
        call(answer -> LWSDK.reportEvent(event, answer));
        call(answer -> LWSDK.reportEvent(new StatEventParam[]{event, event}, answer));
        // BasicAPI.reportEvent puts the given name, SHOP, in event_id instead of USER_ACTION.
        call(answer -> BasicAPI.reportEvent(event, "SHOP", answer));
        // Stage and guide reports are built into an action plus an ext. For example,
        // reportEndStage(3, 1, 200, 4, 60) gives ext stage 3, status 1, continue_times 200,
        // op_times 4 and cost_t 60.
        call(answer -> LWSDK.reportEnterStage(3, answer));
        call(answer -> LWSDK.reportEndStage(3, 1, 200, 4, 60, answer));
        call(answer -> LWSDK.reportUserGuide(7, answer));
        call(answer -> LWSDK.reportSkipGuide(8, answer));
        JSONObject brief = new JSONObject().put("gold", 10);
        // The brief goes out under RECORD_ASSET_BRIEF as a one-element array that pairs version 5
        // with the brief.
        call(answer -> BasicAPI.recordAssetBrief(5, brief, answer));
        ModuleEventParam module = new ModuleEventParam();
        module.timestamp = 101;
        module.action = "close";
        module.duration = 30;
        module.modSession = "m-1";
        module.module = "shop";
        // Module fields keep their names, except modSession, which is sent as mod_session.
        call(answer -> BasicAPI.reportEvent(new ModuleEventParam[]{module}, "MODULE", answer));
        UTMEventParam utm = new UTMEventParam();
        utm.referrerUrl = "utm_source=store";
        utm.referrerClickTime = 10;
        utm.appInstallTime = 20;
        utm.reqUtmDuration = 3;
        // The UTM data is a single object, not an array. reqUtmDuration becomes req_utm_duration,
        // while the other fields keep their camelCase names.
        call(answer -> BasicAPI.reportEvent(utm, "UTM", answer));

        List<String> sent = new ArrayList<>();
        for (JSONObject body : backend.received("/api/stat/event")) {
            // Bodies with event_id TIME_COST also arrive on this path and are filtered out,
            // leaving one entry for each report above.
            if (!body.getString("event_id").equals("TIME_COST")) {
                // Each entry is the event_id, a space, and the data as JSON text, so later checks
                // can compare or search whole strings.
                sent.add(body.getString("event_id") + " " + body.get("data"));
            }
        }
        // Ten reports were made, and each call is awaited before the next, so the entries follow
        // the call order.
        assertEquals(10, sent.size());
        assertEquals("USER_ACTION [{\"timestamp\":100,\"action\":\"open_shop\",\"ext\":{\"from\":\"menu\"}}]", sent.get(0));
        // The two-event report arrives as one body whose data array has both events.
        assertEquals(2, new JSONArray(sent.get(1).substring("USER_ACTION ".length())).length());
        assertTrue(sent.get(2).startsWith("SHOP [{\"timestamp\":100,\"action\":\"open_shop\""));
        assertTrue(sent.get(3).contains("\"action\":\"enter_stage\",\"ext\":{\"stage\":3}"));
        assertTrue(sent.get(4).contains("\"action\":\"end_stage\",\"ext\":{\"stage\":3,\"status\":1,\"continue_times\":200,\"op_times\":4,\"cost_t\":60}"));
        assertTrue(sent.get(5).contains("\"action\":\"new_user_guide\",\"ext\":{\"guide_id\":7}"));
        assertTrue(sent.get(6).contains("\"action\":\"skip_guide\",\"ext\":{\"guide_id\":8}"));
        assertEquals("RECORD_ASSET_BRIEF [{\"version\":5,\"brief\":{\"gold\":10}}]", sent.get(7));
        assertEquals("MODULE [{\"timestamp\":101,\"action\":\"close\",\"duration\":30,\"mod_session\":\"m-1\",\"module\":\"shop\"}]", sent.get(8));
        assertEquals("UTM {\"referrerUrl\":\"utm_source=store\",\"referrerClickTime\":10,\"appInstallTime\":20,"
                + "\"instantExperienceLaunched\":false,\"req_utm_duration\":3}", sent.get(9));
    }
}
