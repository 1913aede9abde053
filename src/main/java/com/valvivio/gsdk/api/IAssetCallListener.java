/*
 * Callback for asset calls: success delivers an APIResponse, and failure delivers a code, a
 * message and JSON data.
 */
package com.valvivio.gsdk.api;

import org.json.JSONObject;

public interface IAssetCallListener {

    public abstract void onSuccess(APIResponse apiResponse);

    public abstract void onFail(int code, String msg, JSONObject data);
}
