/* Stand-in for Google's consent SDK (not served here). There is no hosted form: load() reports
 * loaded, or an error when the privacy URL is null; show() opens a plain dialog that names the
 * privacy URL and offers the options the builder enabled, and a tap stores that status in
 * ConsentInformation and reports the form closed with it. */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final Context context;
    private final URL privacyUrl;
    private final boolean personalizedOption;
    private final boolean nonPersonalizedOption;
    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        personalizedOption = builder.personalizedOption;
        nonPersonalizedOption = builder.nonPersonalizedOption;
        listener = builder.listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (privacyUrl == null) {
                listener.onConsentFormError("No privacy policy URL");
            } else {
                listener.onConsentFormLoaded();
            }
        });
    }

    /**
     * Nothing checks that load() was called or succeeded before the dialog opens. Google's consent
     * SDK instead reports onConsentFormError when show() is called on a form that is not loaded.
     */
    public void show() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle("Ad consent")
                .setMessage("How may ads be chosen for you? Privacy policy: " + privacyUrl)
                .setCancelable(false);
        if (personalizedOption) {
            dialog.setPositiveButton("Personalized ads", (d, which) -> close(ConsentStatus.PERSONALIZED));
        }
        if (nonPersonalizedOption) {
            dialog.setNegativeButton("Non-personalized ads",
                    (d, which) -> close(ConsentStatus.NON_PERSONALIZED));
        }
        dialog.show();
        listener.onConsentFormOpened();
    }

    private void close(ConsentStatus status) {
        ConsentInformation.getInstance(context).setConsentStatus(status);
        // The second argument is always false here, since this dialog has no ad-free option; in
        // Google's consent SDK it is true when the user picks the ad-free choice.
        listener.onConsentFormClosed(status, false);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedOption = true;
            return this;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
