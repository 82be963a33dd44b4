/* Stand-in for Google's Mobile Ads SDK (not served here): what initialisation reports. */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
