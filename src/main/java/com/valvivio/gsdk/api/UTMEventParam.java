/*
 * Install referrer details for the attribution stat.
 */
package com.valvivio.gsdk.api;

public final class UTMEventParam {

    public String referrerUrl;
    public long referrerClickTime;
    public long appInstallTime;
    public boolean instantExperienceLaunched;
    public long reqUtmDuration;
}
