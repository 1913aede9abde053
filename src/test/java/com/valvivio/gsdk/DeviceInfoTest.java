/*
 * Checks which device facts reach request headers and which intents the SDK starts. The first test
 * points host at a throwaway loopback server, calls getServeTime and compares the captured headers
 * with Build, the display metrics and DeviceInfo. The second test reads the data of each intent
 * started after login.
 */
package com.valvivio.gsdk;

import static com.valvivio.gsdk.example.GameExample.await;
import static com.valvivio.gsdk.example.GameExample.call;
import static com.valvivio.gsdk.example.GameExample.initParam;
import static com.valvivio.gsdk.example.GameExample.launch;
import static com.valvivio.gsdk.example.GameExample.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.valvivio.gsdk.example.GameExample.Answer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import backend.GameBackend;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest extends GameTest {

    @Before
    public void setUp() throws Exception {
        start(GameBackend.defaultSettings(), launch("device-info-device"));
    }

    @Test
    public void requestHeadersCarryWhatDeviceInfoRead() throws Exception {
        Headers[] seen = new Headers[1];
        // Port 0 lets the OS pick a free port, which is read back through getAddress to build the
        // host URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            seen[0] = exchange.getRequestHeaders();
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            // The reply is a one-byte plain text body, with its length declared as 1 to match the
            // single byte written.
            exchange.sendResponseHeaders(200, 1);
            exchange.getResponseBody().write('1');
            exchange.close();
        });
        server.start();
        InitParam param = initParam(backend);
        // Only host is redirected; debugHost and resourceHost still point at the backend.
        param.host = "http://127.0.0.1:" + server.getAddress().getPort();
        // This Answer is never awaited. The getServeTime call that follows makes the request whose
        // headers are captured.
        LWSDK.init(param, activity, new Answer());
        call(LWSDK::getServeTime);
        server.stop(0);

        Headers headers = seen[0];
        assertEquals(Build.MODEL, headers.getFirst("model"));
        assertEquals(Build.BRAND, headers.getFirst("brand"));
        assertEquals(String.valueOf(activity.getResources().getDisplayMetrics().widthPixels), headers.getFirst("screen-width"));
        assertEquals(DeviceInfo.getNetwork(), headers.getFirst("network"));
        assertEquals("4.5.0", headers.getFirst("app-ver"));
        assertEquals("example", headers.getFirst("chn"));
        // channel-class is sent even when it is empty.
        assertEquals("", headers.getFirst("channel-class"));
        // The expected device ID is the full 32-hex-digit MD5 of the Android ID that launch set,
        // unlike MD5Manager.MD5_16, which keeps only the middle 16 digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest("device-info-device".getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5, DeviceInfo.getDeviceID());
        // The fingerprint comes from the signing certificate that launch installs, written as
        // uppercase bytes separated by colons.
        assertEquals("3C:22:94:66:D0:DE:53:42:D8:13:E3:81:67:E1:2D:A3:D5:D5:BB:2F", DeviceInfo.getSha1Sign());
    }

    @Test
    public void intentsOpenTheMarketThePolicyAndFeedback() throws Exception {
        login();
        LWSDK.openMarketWithPkgName("com.example.game");
        // getNextStartedActivity hands out intents in start order, so each check consumes one.
        assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());

        LWSDK.showPrivacyPolicy(activity, "https://privacy.example.com/en/privacy.html");
        assertEquals("https://privacy.example.com/en/privacy.html", shadowOf(activity).getNextStartedActivity().getDataString());

        // When given a URL, feedbackApply starts an intent for that URL at once.
        LWSDK.feedbackApply(5, "https://feedback.example.com/form", "");
        assertEquals("https://feedback.example.com/form", shadowOf(activity).getNextStartedActivity().getDataString());

        // With no URL but some text, the intent starts only after an asynchronous step. The test
        // therefore polls until one appears, and its URL lies under the backend's /feedback/ path.
        LWSDK.feedbackApply(1, "", "the shop is slow");
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertTrue(started[0].getDataString().startsWith(backend.url() + "/feedback/"));
    }
}
