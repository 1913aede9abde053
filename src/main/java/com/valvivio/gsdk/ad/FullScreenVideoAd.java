/*
 * Abstract base for one fullscreen video placement, shaped like RewardVideoAd: subclasses load
 * and show it and report through the stored IFullScreenVideoAdListener.
 */
package com.valvivio.gsdk.ad;

public abstract class FullScreenVideoAd {
    protected String platform;
    protected String loc;
    protected String adId;
    protected IFullScreenVideoAdListener listener;

    public abstract void loadAd();

    public abstract void showAd();

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setListener(IFullScreenVideoAdListener listener) {
        this.listener = listener;
    }
}
