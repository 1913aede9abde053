/*
 * Result handed to listeners: the backend's code and message, its data object, and the raw text
 * of a reply whose data is not an object.
 */
package com.valvivio.gsdk.api;

import org.json.JSONObject;

public class APIResponse {
    public int code;
    public String message;
    public JSONObject data;
    public String strData;

    public APIResponse(int code, String message, JSONObject data) {
        this(code, message, data, null);
    }

    public APIResponse(int code, String message, JSONObject data, String strData) {
        this.code = code;
        this.message = message;
        this.data = data;
        this.strData = strData;
    }
}
