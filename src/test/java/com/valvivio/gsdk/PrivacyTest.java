/*
 * Checks the privacy consent dialog that LWSDK.init shows before it answers, and the age prompt.
 * setUp only serves the settings and launches the activity, so each test calls init itself and
 * works the dialog views by their ids. Consent is remembered: a second init or age prompt answers
 * at once. The tests check this by comparing the latest dialog object, which must be the first
 * one.
 */
package com.valvivio.gsdk;

import static com.valvivio.gsdk.example.GameExample.await;
import static com.valvivio.gsdk.example.GameExample.initParam;
import static com.valvivio.gsdk.example.GameExample.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valvivio.gsdk.api.APIInfo;
import com.valvivio.gsdk.example.GameExample.Answer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import backend.GameBackend;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest extends GameTest {

    @Before
    public void setUp() throws Exception {
        serve(GameBackend.defaultSettings());
        activity = launch("privacy-device").get();
    }

    @Test
    public void consentDialogGatesInitAndIsAcceptedOnce() throws Exception {
        Answer answer = new Answer();
        LWSDK.init(initParam(backend), activity, answer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The policy link is a ClickableSpan inside the text; clicking it and idling the main
        // looper starts an intent for the privacy page.
        TextView policy = dialog.findViewById(R.id.tv_privacy_btn);
        Spanned text = (Spanned) policy.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(policy);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://privacy.example.com/en/privacy.html", shadowOf(activity).getNextStartedActivity().getDataString());

        CheckBox box = dialog.findViewById(R.id.agree_checkbox);
        // Entering with the box unchecked only shows the toast asking for consent, and the dialog
        // stays open with init unanswered.
        box.setChecked(false);
        dialog.findViewById(R.id.btn_enter).performClick();
        assertEquals("请查看并同意隐私政策才能进入游戏哦~", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(answer.done);

        box.setChecked(true);
        dialog.findViewById(R.id.btn_enter).performClick();
        assertTrue(answer.success);
        assertFalse(dialog.isShowing());
        // After consent, init completes: the host is the backend url, the channel is example, a
        // device id is set and the AppLovin SDK is initialized with the configured key.
        assertEquals(backend.url(), APIInfo.getHost());
        assertEquals("example", LWSDK.getChn());
        assertNotNull(DeviceInfo.getDeviceID());
        assertTrue(Logged.has("AppLovinSdk", "initialize sdkKey=example-applovin-sdk-key mediationProvider=max"));

        Answer again = new Answer();
        LWSDK.init(initParam(backend), activity, again);
        assertTrue(again.success);
        // No new dialog was built, so the latest one is still the first.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void exitEndsTheProcess() {
        LWSDK.init(initParam(backend), activity, new Answer());
        // The exit button kills the process, which ShadowProcess records.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void agePromptAsksOnce() throws Exception {
        Answer first = new Answer();
        LWSDK.showAgePrivacy(activity, first);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(first.done);
        // The answer only comes after the positive button is clicked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(first);
        assertTrue(first.success);

        Answer second = new Answer();
        LWSDK.showAgePrivacy(activity, second);
        assertTrue(second.success);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
