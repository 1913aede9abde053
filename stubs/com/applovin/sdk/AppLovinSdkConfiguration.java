/*
 * Stand-in for the configuration AppLovin MAX hands back once initialized; nothing of it is read.
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
