/*
 * Shows a preview image and background color for the folder passed in the launching intent, runs a
 * simulated progress count on a worker thread, and then opens ImageDetailActivity behind an
 * interstitial ad. onResume requests the interstitial, and each finished request, whether it
 * succeeds or fails, then requests the banner. Both requests carry the non-personalized flag when
 * the stored consent choice says so. The begin button starts the count, and the start button
 * appears when the count reaches 100. pendingLaunch tells proceed whether a closed ad leads
 * forward or out through finish.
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

import androidx.annotation.NonNull;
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

public class LoadingActivity extends AppCompatActivity {

    /**
     * Fixed suffix of the preview asset name; with folder "3" onCreate builds the path
     * "3/c5uvkdhb2.jpg".
     */
    String imageNumber = "2";
    String folderName;

    private Button beginButton;

    private ProgressBar progressBar;
    private TextView progressText;
    private Button startButton;

    /**
     * Built by the start button with the folder and color extras copied from this activity's own
     * intent, and launched by proceed.
     */
    private Intent nextIntent;

    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * True only from a start-button click until finish clears it, so an ad closed while backing
     * out ends the activity instead of opening the next screen.
     */
    private boolean pendingLaunch;

    /**
     * The key and file name match those in MainActivity, so a consent choice saved by either
     * activity is read by both.
     */
    private static final String CONSENT_KEY = "Alf85xxsvy2";
    public static final String PREFS_NAME = "opdpes6omgbuq";
    private ConsentForm consentForm;
    /**
     * Assigned only in onCreate, so a choice saved through the consent form here takes effect the
     * next time the activity is created.
     */
    private boolean personalizedAdsAllowed;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qcs7ywavdu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Each item either opens a string resource as a view intent or shows the consent form.
            // Any exception, such as no app handling the intent, is dropped, and every item id,
            // known or not, is reported as handled.
            case R.id.pjglcerifszdc:
                Uri website = Uri.parse(getString(R.string.Idbqwyxwvob));
                try{
                    Intent newIntent = new Intent(Intent.ACTION_VIEW, website);
                    startActivity(newIntent);
                } catch (Exception e){

                }
                return true;
            case R.id.bq336890bhprwwic:
                try{
                    showConsentForm();
                } catch (Exception e){

                }
                return true;
            case R.id.Bjfloafoapq:
                Uri privacyPolicy = Uri.parse(getString(R.string.Tnjypvgkft0jb));
                try{
                    Intent newIntent = new Intent(Intent.ACTION_VIEW, privacyPolicy);
                    startActivity(newIntent);
                } catch (Exception e){

                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Created with the activity on the main thread, so the worker thread's posts run there;
     * progress is read and written by both threads.
     */
    private final Handler handler = new Handler();
    private int progress = 0;
    /**
     * Runs when an interstitial is dismissed or fails to show, or at once when none is loaded.
     * With no launch pending it calls finish, which by then finds the ad field cleared and ends
     * the activity.
     */
    private void proceed() {
        // Launch the pending screen if one was requested
        if (pendingLaunch) {
            startActivity(nextIntent);
        } else {
            // Finish if no action is needed
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field is null before the first load, after a failed load and once an ad has been
        // shown, so returning to the foreground in any of those states requests a new one.
        if (interstitialAd == null) {
            loadInterstitial();
        }
    }

    /**
     * Called only from the interstitial callbacks, so a banner is requested after every finished
     * interstitial request; it is made visible only when its own load succeeds.
     */
    private void loadBanner() {
        AdRequest adRequest;
        if (personalizedAdsAllowed) {
            adRequest = new AdRequest.Builder().build();

        } else {
            // If personalized ads are not allowed, create a Bundle with "npa" parameter set to "1"
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            // Create an AdRequest.Builder and add the extras bundle
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

            // Build the non-personalized AdRequest
            adRequest = adRequestBuilder.build();
        }
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }

    private void loadInterstitial() {
        AdRequest adRequest;
        if (personalizedAdsAllowed) {

            adRequest = new AdRequest.Builder().build();
        } else {
            // If personalized ads are not allowed, create a Bundle with "npa" parameter set to "1"
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            // Create an AdRequest.Builder and add the extras bundle
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

            // Build the non-personalized AdRequest
            adRequest = adRequestBuilder.build();
        }

        // The ad unit id comes from a string resource. A loaded ad is kept and its callbacks are
        // set: showing clears the field so showInterstitial and finish cannot show it twice, and
        // dismissal or a failed show continues through proceed.
        InterstitialAd.load(this, getString(R.string.dukwends), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                proceed();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                proceed();
                            }
                        });
                        loadBanner();
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBanner();
                    }
                });
    }

    private void showConsentForm() {

        // Stays null if the resource is not a well-formed URL, and the form is still built with
        // it.
        URL privacyUrl = null;

        try {
            privacyUrl = new URL(getString(R.string.Tnjypvgkft0jb));
        } catch (MalformedURLException e) {
        }
        // Offers both ad choices, shows itself as soon as it loads, and on closing stores true
        // only for PERSONALIZED; every other status stores false.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)){
                            editor.putBoolean(CONSENT_KEY, true);
                            editor.commit();
                        } else {
                            editor.putBoolean(CONSENT_KEY, false);
                            editor.commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {

                    }
                })
                .build();
        consentForm.load();
    }

    /**
     * The banner is hidden before the full-screen ad or the next screen appears; with no loaded ad
     * the screen moves on at once.
     */
    private void showInterstitial() {
        adView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceed();
        }
    }

    /**
     * Each call, including the one from proceed, first shows any loaded interstitial. Dismissing
     * it calls proceed, which calls finish again, and that second call finds the field cleared by
     * onAdShowedFullScreenContent and really finishes.
     */
    @Override
    public void finish() {
        adView.setVisibility(View.GONE);
        pendingLaunch = false;
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ljnteu6j34sbrfm);

        adView = findViewById(R.id.bannerAdView);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        personalizedAdsAllowed = prefs.getBoolean(CONSENT_KEY, true);

        // A missing extra leaves folderName null; concatenation then writes "null" into the label,
        // and the asset path starts with "null/", which fails to open.
        folderName = getIntent().getStringExtra("Uthjhngi92tlkmsji");

        // Get the background color from the intent's extras
        int backgroundColor = getIntent().getIntExtra("Lsfko0mnrpmphshj", 0);

        // Set the background color to the preview area LinearLayout
        LinearLayout loadingLayout = findViewById(R.id.Kycp93yrmbgqmjl0);
        // An absent color extra gives 0, which as an ARGB color is fully transparent.
        loadingLayout.setBackgroundColor(backgroundColor);

        TextView folderNameText = findViewById(R.id.Cdm7usc);
        folderNameText.setText(getString(R.string.akbrdyo4vno) + " " + folderName);

        ImageView previewImageView = findViewById(R.id.cwnlqzoezk5);
        previewImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        previewImageView.setAdjustViewBounds(true);
        Bitmap bitmap = loadAssetBitmap(this, folderName + "/c5uvkdhb" + imageNumber + ".jpg");
        previewImageView.setImageBitmap(bitmap);

        // At start, the bar, the count text and the start button are hidden and only the begin
        // button shows, giving the first of three states: ready, counting and done.
        progressBar = findViewById(R.id.Xlckyya8upr4m);
        progressBar.setVisibility(View.INVISIBLE);
        progressText = findViewById(R.id.Whjzkazoggahgt);
        progressText.setVisibility(View.INVISIBLE);
        startButton = findViewById(R.id.Isiyhaqkzzwbbvfm);
        startButton.setVisibility(View.INVISIBLE);
        beginButton = findViewById(R.id.Unvcqmgqm);
        beginButton.setVisibility(View.VISIBLE);

        // Runs on the thread the begin button starts. After a fixed 1479 ms pause, each step adds
        // one and sleeps 11 to 613 ms, since nextInt(603) gives 0 to 602; 100 steps take about 31
        // s on average.
        Runnable progressRunnable = new Runnable() {

            @Override
            public void run() {

                SystemClock.sleep(1479);

                while (progress < 100) {
                    progress++;

                    SystemClock.sleep(new Random().nextInt(603) + 11);

                    handler.post(new Runnable() {

                        public void run() {
                            progressText.setText(String.valueOf(progress) + getString(R.string.Fjbbkatcjaggc));
                        }
                    });
                }

                // Posted once the loop ends: it shows the start button, removes the bar and resets
                // progress so a later run counts from 0.
                handler.post(new Runnable() {
                    public void run() {

                        startButton.setVisibility(View.VISIBLE);

                        progressBar.setVisibility(View.GONE);

                        progress = 0;

                        progressText.setText("100% " + getString(R.string.Blrwufrdkzps7));

                    }
                });
            }
        };

        // Puts the views back in the ready state so the count can run again on return. It then
        // sets pendingLaunch and builds nextIntent before showInterstitial, because proceed reads
        // both.
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                beginButton.setVisibility(View.VISIBLE);

                beginButton.setEnabled(true);
                progressText.setText("");
                progressText.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.INVISIBLE);

                progress = 0;

                // Proceed to ImageDetailActivity
                pendingLaunch = true;
                nextIntent = new Intent(LoadingActivity.this, ImageDetailActivity.class);
                nextIntent.putExtra("Uthjhngi92tlkmsji", folderName);
                nextIntent.putExtra("Lsfko0mnrpmphshj", backgroundColor);
                showInterstitial();
            }
        });

        // Disabling and removing the begin button keeps a second click from starting another
        // counting thread.
        beginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                startButton.setVisibility(View.INVISIBLE);

                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                beginButton.setEnabled(false);

                beginButton.setVisibility(View.GONE);

                new Thread(progressRunnable).start();
            }
        });
    }

    /**
     * Opens a path inside the app's assets and decodes it. An IOException is printed and yields
     * null, and decodeStream returns null for data it cannot decode, so callers get null instead
     * of an exception.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = assetManager.open(path);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
