/*
 * Privacy consent dialog that shows the SDK privacy layout in the PrivacyThemeDialog style.
 */
package com.valvivio.gsdk.Privacy;

import android.app.Dialog;
import android.content.Context;

import com.valvivio.gsdk.R;

public class PrivacyDialog extends Dialog {
    public PrivacyDialog(Context context) {
        super(context, R.style.PrivacyThemeDialog);
        setContentView(R.layout.dialog_privacy_sdk);
        // Back press and outside taps cannot close it, so it stays open until code dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
