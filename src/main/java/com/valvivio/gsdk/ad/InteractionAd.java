/*
 * Abstract base for one interstitial placement: subclasses load it at the given size, show it
 * and report through the stored IInteractionAdListener.
 */
package com.valvivio.gsdk.ad;

public abstract class InteractionAd {
    protected String platform;
    protected IInteractionAdListener listener;

    public abstract void loadAd(float width, float height);

    public abstract void showAd();

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setListener(IInteractionAdListener listener) {
        this.listener = listener;
    }
}
