/*
 * Process-wide backend settings: channel, debug switch and hosts copied from the game's
 * InitParam, the login token and session, and the attribution mode. Token and session are loaded
 * from the "data_cache" preferences by init and written back by saveLoginSession, so a later
 * launch can check the stored session instead of logging in again.
 */
package com.valvivio.gsdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.valvivio.gsdk.InitParam;

public class APIInfo {
    private static String chn = "";
    private static boolean debug = false;
    private static String host = "";
    private static String debugHost = "";
    private static String resourceHost = "";
    private static String token = "";
    private static String session = "";
    private static String attributionMode = "client";

    public static void init(InitParam param, Activity activity) {
        chn = param.chn;
        debug = param.debug;
        host = param.host;
        debugHost = param.debugHost;
        resourceHost = param.resourceHost;
        SharedPreferences sp = activity.getSharedPreferences("data_cache", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        session = sp.getString("session", "");
    }

    public static void saveLoginSession(Activity activity) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("data_cache", Context.MODE_PRIVATE).edit();
        editor.putString("token", token);
        editor.putString("session", session);
        editor.apply();
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        APIInfo.token = token;
    }

    public static String getSession() {
        return session;
    }

    public static void setSession(String session) {
        APIInfo.session = session;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getChn() {
        return chn;
    }

    public static String getHost() {
        return host;
    }

    public static String getDebugHost() {
        return debugHost;
    }

    public static String getResourceHost() {
        return resourceHost;
    }

    public static String getAttributionMode() {
        return attributionMode;
    }

    public static void setAttributionMode(String attributionMode) {
        APIInfo.attributionMode = attributionMode;
    }
}
