/* Stand-in for Google's consent SDK (not served here): the ad consent a user gave. */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
