/*
 * A parsed backend reply with the same four fields as APIResponse: code, message, JSON data and
 * string data.
 */
package com.valvivio.gsdk.netwok;

import org.json.JSONObject;

public class LWHttpResponse {
    public int code;
    public String message;
    public JSONObject data;
    public String strData;

    public LWHttpResponse(int code, String message, JSONObject data, String strData) {
        this.code = code;
        this.message = message;
        this.data = data;
        this.strData = strData;
    }
}
