/* Stand-in for Google's consent SDK (not served here). There is no consent server: the status is
 * kept in this stand-in's own preferences, UNKNOWN until a consent form stores a choice, and with
 * no server the location is unknown, so the request counts as from the EEA or unknown. Results
 * come later on the main looper. */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static final String PREFS_NAME = "consent_sdk_stand_in";
    private static final String KEY_STATUS = "consent_status";
    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new object, unlike the SDK, which returns one shared instance. All of
     * these objects read the same preferences file, so a status stored through one is seen by the
     * others.
     */
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (String publisherId : publisherIds) {
            if (!publisherId.matches("pub-\\d+")) {
                mainHandler.post(() -> listener.onFailedToUpdateConsentInfo(
                        "Malformed publisher id: " + publisherId));
                return;
            }
        }
        ConsentStatus status = getConsentStatus();
        mainHandler.post(() -> listener.onConsentInfoUpdated(status));
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString(KEY_STATUS, status.name()).commit();
    }
}
