/*
 * Abstract base for one feed placement; the caller loads and shows it.
 */
package com.valvivio.gsdk.ad;

public abstract class FeedAd {
    protected String platform;
    protected IFeedAdListener listener;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setListener(IFeedAdListener listener) {
        this.listener = listener;
    }
}
