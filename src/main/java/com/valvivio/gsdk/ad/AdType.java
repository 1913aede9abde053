/*
 * Kinds of ad an AdBackend lists from getBackendAbility, plus UNKNOWN.
 */
package com.valvivio.gsdk.ad;

public enum AdType {
    UNKNOWN,
    BANNER,
    FEED,
    FULLSCREEN_VIDEO,
    REWARD_VIDEO,
    SPLASH,
    INTERACTION
}
