/*
 * One stat event: its action, Unix time in seconds and extra JSON data.
 */
package com.valvivio.gsdk.api;

import org.json.JSONObject;

public final class StatEventParam {

    public String action;
    public long timestamp;
    public JSONObject ext;
}
