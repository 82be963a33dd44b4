/*
 * Acts as a startup gate that settles the ad-consent choice before the main screen opens. onCreate
 * asks the consent SDK for the user's status. Depending on region and status, it either decides at
 * once or loads and shows the consent form. Each handled outcome ends in initializeAds with a
 * personalized flag. That method starts the Mobile Ads SDK and, only after it reports completion,
 * stores the flag in the preference file and key the detail screens also use, then opens
 * MainActivity and finishes.
 */
package com.weltalin.mutant_addon_mod;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentSplashActivity extends AppCompatActivity {
    public static final String PREFS_NAME = "opdpes6omgbuq";
    private static final String KEY_CONSENT_PERSONALIZED = "Alf85xxsvy2";
    /**
     * Kept as a field so the listener's onConsentFormLoaded can show the same instance that is
     * built and loaded here.
     */
    private ConsentForm consentForm;

    private void loadConsentForm() {
        URL privacyUrl = null;
        try {
            // If the string is not a valid URL, the exception is swallowed and privacyUrl stays
            // null, and is passed to the builder as is.
            privacyUrl = new URL(getString(R.string.Tnjypvgkft0jb));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form error falls back to non-personalized ads, so the splash still
                        // moves on to the main screen.
                        initializeAds(false);
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus status, Boolean userPrefersAdFree) {
                        // Only PERSONALIZED yields true; every other status, including
                        // NON_PERSONALIZED and UNKNOWN, yields false. userPrefersAdFree is not
                        // used.
                        if (status.equals(ConsentStatus.PERSONALIZED)) {
                            initializeAds(true);
                        } else {
                            initializeAds(false);
                        }
                    }

                    @Override
                    public void onConsentFormLoaded() {
                        // The form can only be shown after the load started at the end of this
                        // method reports success through this callback.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }
                })
                .build();
        // Starts fetching the form; nothing is displayed until onConsentFormLoaded runs.
        consentForm.load();
    }

    private void requestConsentInfo() {
        String[] publisherIds = {getString(R.string.C9up8y3i9hjh2fxve)};
        ConsentInformation.getInstance(this).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Outside the EEA, with a known location, the stored status is not consulted and
                // personalized ads are used without asking.
                if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    switch (consentStatus) {
                        case NON_PERSONALIZED:
                            initializeAds(false);
                            break;
                        case PERSONALIZED:
                            initializeAds(true);
                            break;
                        case UNKNOWN:
                            // UNKNOWN means no choice is recorded yet, so the form is shown and
                            // its callbacks continue the flow to initializeAds.
                            loadConsentForm();
                            break;
                        // Any other status makes no call, so neither ad initialization nor
                        // navigation happens from this callback.
                        default:
                            break;
                    }
                } else {
                    initializeAds(true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // If the status cannot be fetched, non-personalized ads are used so startup is not
                // blocked.
                initializeAds(false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tnxemrn);
        // The splash layout stays on screen until initializeAds navigates away.
        requestConsentInfo();
    }

    private void initializeAds(boolean isConsentPersonalized) {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The flag is written before MainActivity starts; commit writes synchronously, so
                // the value is persisted by the time the next activity is launched.
                getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                        .edit()
                        .putBoolean(KEY_CONSENT_PERSONALIZED, isConsentPersonalized)
                        .commit();
                Intent mainActivityIntent = new Intent(ConsentSplashActivity.this, MainActivity.class);
                startActivity(mainActivityIntent);
                // Finishing removes the splash from the back stack, so Back does not return to it.
                finish();
            }
        });
    }
}
