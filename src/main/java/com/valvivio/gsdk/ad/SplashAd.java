/*
 * Abstract base for one splash placement: subclasses load and show it and report through the
 * stored ISplashAdListener.
 */
package com.valvivio.gsdk.ad;

public abstract class SplashAd {
    protected String platform;
    protected ISplashAdListener listener;

    public abstract void loadAd();

    public abstract void showAd();

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setListener(ISplashAdListener listener) {
        this.listener = listener;
    }
}
