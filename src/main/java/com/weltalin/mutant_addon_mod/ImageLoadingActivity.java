/*
 * Shows one asset image from a folder named in the launching intent, runs a simulated percentage
 * count on a background thread, then opens SelectionFourActivity with the same folder and colour
 * extras, with AdMob banner and interstitial ads around it. An interstitial is loaded in onResume
 * whenever none is held, and its load callbacks then load the banner. The interstitial's
 * full-screen callbacks route through launchNextOrExit, which reads the shared pendingNavigation
 * and nextIntent: the open button sets both before showing the ad, while finish clears the flag so
 * leaving shows the ad and then closes. Ad personalization comes from a boolean in shared
 * preferences that the consent form writes and onCreate reads.
 */
package com.weltalin.mutant_addon_mod;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class ImageLoadingActivity extends AppCompatActivity {

    /**
     * Preference file holding the consent flag; the consent form writes it and onCreate reads it,
     * and it is public so it can be opened from outside this class.
     */
    public static final String PREFS_NAME = "opdpes6omgbuq";
    /**
     * Key of the stored consent flag; when it is absent, onCreate treats ads as personalized.
     */
    private static final String CONSENT_KEY = "Alf85xxsvy2";

    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private ConsentForm consentForm;
    /**
     * Copied from preferences only in onCreate, so a choice saved by the consent form changes ad
     * requests only once the activity is created again.
     */
    private boolean personalizedAds;

    String folderName;
    /**
     * Appended to the image name in onCreate; with "3" the asset path becomes folderName +
     * "/c5uvkdhb3.jpg".
     */
    String imageSuffix = "3";

    private Button openButton;
    private Button startButton;
    private ProgressBar progressBar;
    private TextView progressText;

    private Intent nextIntent;
    /**
     * When true, the interstitial's dismissal or show failure starts nextIntent; when false, it
     * ends the activity instead.
     */
    private boolean pendingNavigation;

    /**
     * Built while the activity is constructed on the main thread, so runnables posted from the
     * worker thread run on the UI thread and may touch views.
     */
    private final Handler mainHandler = new Handler();
    /**
     * Shared between the worker thread, which increments it, and UI-thread code, which reads it
     * and resets it to 0.
     */
    private int progress = 0;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qcs7ywavdu, menu);
        return true;
    }

    /**
     * Every path returns true, so any item, known or not, is reported as handled; exceptions from
     * startActivity, such as no app able to view the URI, are swallowed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.Bjfloafoapq) {
            Uri uri = Uri.parse(getString(R.string.Tnjypvgkft0jb));
            try {
                Intent visitPrivacyPolicy = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(visitPrivacyPolicy);
            } catch (Exception e) { }
            return true;
        }

        if (id == R.id.pjglcerifszdc) {
            Uri uri = Uri.parse(getString(R.string.Idbqwyxwvob));
            try {
                Intent visitWeb = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(visitWeb);
            } catch (Exception e) { }
            return true;
        }

        if (id == R.id.bq336890bhprwwic) {
            try { showConsentForm(); } catch (Exception e) { }
            return true;
        }

        return true;
    }

    /**
     * Called when the interstitial is dismissed or fails to show.
     * Launches the queued activity, or finishes when none is queued.
     */
    private void launchNextOrExit() {
        if (pendingNavigation) {
            startActivity(nextIntent);
        } else {
            // Goes through the overridden finish(); the ad was nulled when it showed or failed to
            // show, so this reaches super.finish() rather than showing again.
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (interstitialAd == null) {
            // no interstitial loaded (or it was already shown) — load one
            loadInterstitialAd();
        }
    }

    /**
     * Non-personalized requests carry the "npa"="1" extras bundle for the AdMob adapter; the
     * banner stays hidden until its load succeeds.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) { }
        });
    }

    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        // Either load callback then calls loadBannerAd, so one banner request follows each
        // interstitial load attempt.
        InterstitialAd.load(this, getString(R.string.dukwends), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Nulling on show lets onResume load a fresh ad when the activity
                                // returns to the foreground, and stops finish from showing the
                                // same ad again.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                launchNextOrExit();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // No nulling here, since onAdShowedFullScreenContent already
                                // cleared the field before dismissal.
                                launchNextOrExit();
                            }
                        });
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    /**
     * privacyUrl stays null if the resource string is not a valid URL; the form is shown from its
     * loaded callback, offering both ad options.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try { privacyUrl = new URL(getString(R.string.Tnjypvgkft0jb)); } catch (MalformedURLException e) { }

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() { consentForm.show(); }

                    @Override
                    public void onConsentFormOpened() { }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefsAdFree) {
                        // Only PERSONALIZED stores true; any other closing status stores false,
                        // and commit writes it synchronously.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(CONSENT_KEY, true).commit();
                        } else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(CONSENT_KEY, false).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) { }
                }).build();
        consentForm.load();
    }

    /**
     * The banner is hidden first so it is not visible behind or after the full-screen ad; with no
     * ad held, navigation happens at once.
     */
    private void showInterstitialThenNext() {
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            launchNextOrExit();
        }
    }

    @Override
    public void finish() {
        bannerAd.setVisibility(View.GONE);
        // Clearing the flag makes any later dismissal or show failure call finish again instead of
        // opening the queued activity, so back presses show the held ad before closing.
        pendingNavigation = false;
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fxwo72zjanxipx);

        bannerAd = findViewById(R.id.bannerAdView);
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults to true when no consent has been stored yet.
        personalizedAds = prefs.getBoolean(CONSENT_KEY, true);

        folderName = getIntent().getStringExtra("Uthjhngi92tlkmsji");
        // A missing extra gives colour 0, which is fully transparent as an ARGB value.
        int bgColor = getIntent().getIntExtra("Lsfko0mnrpmphshj", 0);

        LinearLayout rootLayout = findViewById(R.id.itukr6vax);
        rootLayout.setBackgroundColor(bgColor);

        TextView folderNameText = findViewById(R.id.Cdm7usc);
        folderNameText.setText(getString(R.string.akbrdyo4vno) + " " + folderName);

        ImageView imageView = findViewById(R.id.cwnlqzoezk5);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        // loadAssetBitmap returns null when the asset cannot be opened, which leaves the image
        // view empty.
        Bitmap bmp = loadAssetBitmap(this, folderName + "/c5uvkdhb" + imageSuffix + ".jpg");
        imageView.setImageBitmap(bmp);

        progressBar  = findViewById(R.id.Xlckyya8upr4m);
        progressText = findViewById(R.id.Whjzkazoggahgt);
        openButton   = findViewById(R.id.Isiyhaqkzzwbbvfm);
        startButton  = findViewById(R.id.Yqhjxkoivhrs9);

        progressBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.INVISIBLE);
        openButton.setVisibility(View.INVISIBLE);
        startButton.setVisibility(View.VISIBLE);

        // Waits 1479 ms, then makes 100 steps, each sleeping nextInt(509) + 11, i.e. 11 to 519 ms,
        // so a full run takes about 2.6 to 53.4 seconds on the worker thread.
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1479);
                while (progress < 100) {
                    progress++;
                    SystemClock.sleep(new Random().nextInt(509) + 11);
                    // The posted text reads progress when it runs, not when posted, so it may show
                    // a later value than the step that posted it.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressText.setText(String.valueOf(progress) + getString(R.string.Ibk5nem185lqptyq));
                        }
                    });
                }
                // Posted after the loop, so it follows every step update in the handler queue;
                // resetting progress here lets the next run count from 0 again.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        openButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        progress = 0;
                        progressText.setText("100% " + getString(R.string.Tdagwklo3c));
                    }
                });
            }
        };

        // Open button → show interstitial, then the next activity
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the start-button state before leaving, so coming back to this screen
                // offers a new run instead of the open button.
                startButton.setVisibility(View.VISIBLE);
                startButton.setEnabled(true);
                progressText.setText("");
                progressText.setVisibility(View.INVISIBLE);
                openButton.setVisibility(View.INVISIBLE);
                progress = 0;
                // Forwards the same folder and colour extras under the keys this activity reads in
                // onCreate.
                nextIntent = new Intent(ImageLoadingActivity.this, SelectionFourActivity.class);
                nextIntent.putExtra("Uthjhngi92tlkmsji", folderName);
                nextIntent.putExtra("Lsfko0mnrpmphshj", bgColor);
                pendingNavigation = true;
                showInterstitialThenNext();
            }
        });

        // Start button → initiate progress
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                // Disabling and hiding the start button keeps a second click from starting another
                // worker thread while one is counting.
                startButton.setEnabled(false);
                startButton.setVisibility(View.GONE);
                // A new thread per click runs the shared progressRunnable; its view updates go
                // through mainHandler.
                new Thread(progressRunnable).start();
            }
        });
    }

    /**
     * Returns null when the asset cannot be opened (the exception is only printed) or when
     * BitmapFactory cannot decode the stream.
     */
    public static Bitmap loadAssetBitmap(Context ctx, String filename) {
        AssetManager assets = ctx.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = assets.open(filename);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
