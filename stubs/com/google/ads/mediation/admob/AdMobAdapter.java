/* Stand-in for Google's AdMob adapter (not served here): only a key for an ad request's network
 * extras. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
