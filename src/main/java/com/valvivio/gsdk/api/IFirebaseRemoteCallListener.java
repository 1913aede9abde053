/*
 * Callback for remote config reads: success delivers {key: value}, failure a code and a message.
 */
package com.valvivio.gsdk.api;

import org.json.JSONObject;

public interface IFirebaseRemoteCallListener {

    public abstract void onSuccess(JSONObject data);

    public abstract void onFail(int code, String msg);
}
