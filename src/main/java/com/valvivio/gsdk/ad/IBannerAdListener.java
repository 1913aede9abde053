/*
 * Listener a game hands to AdModule.createBanner; the banner's backend reports through it.
 */
package com.valvivio.gsdk.ad;

public interface IBannerAdListener {
}
