/*
 * Plain data holder for consent settings: whether the user is in the EEA, plus one flag per
 * data-use purpose, all false until set.
 */
package com.valvivio.gsdk;

public class Authority {
    public boolean isEEA;
    public boolean storeOrAccessInformation;
    public boolean createProfilesToPersonaliseContent;
    public boolean useProfilesToSelectPersonalisedContent;
    public boolean createProfilesForPersonalisedAdvertising;
    public boolean useProfilesToSelectPersonalisedAdvertising;
    public boolean useLimitedAataToSelectAdvertising;
    public boolean measureAdvertisingPerformance;
    public boolean measureContentPerformance;
}
