/*
 * Abstract base for one rewarded-video placement: subclasses implement loading, showing and
 * releasing, and report progress through the stored IRewardVideoAdListener. The backend factory
 * fills adId and loc, and AdManager then sets platform and desc, so all four are set before a
 * caller gets the object.
 */
package com.valvivio.gsdk.ad;

public abstract class RewardVideoAd {
    protected String platform;
    protected String loc;
    protected String adId;
    protected String desc = "";
    protected IRewardVideoAdListener listener;

    public abstract void loadAd();

    public abstract void showAd();

    public abstract void releaseAd();

    public String getPlatform() {
        return platform;
    }

    public String getLoc() {
        return loc;
    }

    public String getAdId() {
        return adId;
    }

    public String getDesc() { return desc; }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setListener(IRewardVideoAdListener listener) {
        this.listener = listener;
    }
}
