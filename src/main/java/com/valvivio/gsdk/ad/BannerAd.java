/*
 * Abstract base for one banner placement; the caller loads and shows it.
 */
package com.valvivio.gsdk.ad;

public abstract class BannerAd {
    protected String platform;
    protected IBannerAdListener listener;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setListener(IBannerAdListener listener) {
        this.listener = listener;
    }
}
