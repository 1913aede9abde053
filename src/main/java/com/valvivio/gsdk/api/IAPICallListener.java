/*
 * Callback for backend calls: success delivers an APIResponse, failure a code and a message. As
 * an asset listener it drops the failure data, so archive updates can answer it too.
 */
package com.valvivio.gsdk.api;

import org.json.JSONObject;

public interface IAPICallListener extends IAssetCallListener {

    public abstract void onSuccess(APIResponse apiResponse);

    public abstract void onFail(int code, String msg);

    @Override
    default void onFail(int code, String msg, JSONObject data) {
        onFail(code, msg);
    }
}
