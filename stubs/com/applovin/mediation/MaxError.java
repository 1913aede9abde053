/*
 * Stand-in for an AppLovin MAX error: its code and message, and those of the mediated network.
 */
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();

    int getMediatedNetworkErrorCode();

    String getMediatedNetworkErrorMessage();
}
