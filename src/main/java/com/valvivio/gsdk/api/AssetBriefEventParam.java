/*
 * Mutable pair of a version number and an asset-brief JSON object.
 */
package com.valvivio.gsdk.api;

import org.json.JSONObject;

public final class AssetBriefEventParam {

    public int version;
    public JSONObject assetBrief;
}
