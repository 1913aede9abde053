/*
 * Stand-in for the Play Games SDK start, a sign-in service that is not rebuilt here.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.util.Log;

public class PlayGamesSdk {
    public static void initialize(Context context) {
        Log.i("PlayGames", "initialize " + context.getPackageName());
    }
}
