/* Stand-in for Google's Mobile Ads SDK (not served here): why an ad failed. */
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    /**
     * The message is stored but no getter exposes it. The SDK's AdError also carries a code and a
     * domain, and all three can be read.
     */
    public AdError(String message) {
        this.message = message;
    }
}
