/*
 * Stand-in for the reward AppLovin MAX grants; nothing of it is read.
 */
package com.applovin.mediation;

public interface MaxReward {
}
