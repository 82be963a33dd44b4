/*
 * Everything here runs on the main thread except one worker thread, which counts `progress` and
 * posts each step to `handler`; its last post reveals the start button. The ad flow is chained:
 * `onResume` requests an interstitial whenever none is held, and that request's callback then
 * requests the banner. The consent flag read in `onCreate` decides whether either request carries
 * npa=1. Before the interstitial shows, `launchPending` and `nextIntent` record what its closing
 * should do, and `openNextOrFinish` reads them once the ad is dismissed or fails to show.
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

/**
 * Shows a section's preview image and a simulated progress count, then opens
 * RatingImageDetailActivity. A loaded interstitial is shown before this screen is left, whichever
 * way it is left.
 */
public class FolderPreviewActivity extends AppCompatActivity {

    /**
     * Section id from the caller's intent. It names the asset folder, fills the title and is
     * passed on. If the extra is missing it is null, and string concatenation turns it into "null"
     * in both the title and the asset path.
     */
    String imageDir;
    private Button loadButton;
    private TextView progressText;
    private ProgressBar progressBar;
    /**
     * Created during construction on the main thread, so the no-argument constructor binds it to
     * the main looper, and runnables the worker thread posts through it run on the main thread.
     */
    private final Handler handler = new Handler();
    private Button startButton;
    /**
     * Only read while `launchPending` is true, and the start button sets both before it shows any
     * ad.
     */
    private Intent nextIntent;
    /**
     * Set only by the start button. It decides whether an ad's dismissal opens nextIntent or ends
     * this activity.
     */
    private boolean launchPending;
    //Progress bar
    private int progress = 0;

    //Ads code
    private InterstitialAd interstitialAd;
    /**
     * Hidden on both leaving paths and made visible only when a banner load succeeds.
     */
    private AdView bannerAd;
    /**
     * Kept in a field so the load listener can call `show()` on the same form once it has loaded.
     * Each menu tap replaces it with a new form.
     */
    private ConsentForm consentForm;
    /**
     * These two keys must match MainActivity's so both screens read the same stored consent flag.
     */
    private static final String CONSENT_KEY = "Alf85xxsvy2";
    public static final String PREFS_NAME = "opdpes6omgbuq";
    /**
     * Shared by `loadBannerAd` and `loadInterstitial`, so both requests of one screen instance
     * carry the same npa choice.
     */
    private boolean personalizedAds;

    /**
     * Selects the first image file inside the section's asset folder.
     */
    String imageIndex = "1";

    /**
     * Returning true makes the inflated menu appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qcs7ywavdu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both link branches build an `ACTION_VIEW` intent from a string resource and hand it to
        // whatever app resolves it.
        int id = item.getItemId();

        switch (id) {
            case R.id.pjglcerifszdc:
                Uri website = Uri.parse(getString(R.string.Idbqwyxwvob));
                Intent visitWeb = new Intent(Intent.ACTION_VIEW, website);
                // Any failure to start a viewer, such as no app handling the link, is swallowed so
                // a menu tap cannot crash the screen.
                try {
                    startActivity(visitWeb);
                } catch (Exception e) {
                }
                break;
            case R.id.Bjfloafoapq:
                Uri privacyPolicy = Uri.parse(getString(R.string.Tnjypvgkft0jb));
                Intent visitPrivacyPolicy = new Intent(Intent.ACTION_VIEW, privacyPolicy);
                try {
                    startActivity(visitPrivacyPolicy);
                } catch (Exception e) {
                }
                break;

            // The form loads asynchronously. An exception while building or starting the load is
            // dropped, and the choice itself is stored later by the form's close listener.
            case R.id.bq336890bhprwwic:
                try{ showConsentForm(); }catch (Exception e) {
                }
                break;
            default:
                break;
        }

        // Returns true even for unrecognised items.
        return true;
    }

    /**
     * Called from the interstitial callbacks and when no ad is loaded. With launchPending clear,
     * this goes through the overridden finish().
     */
    private void openNextOrFinish() {
        // When true, this screen is not finished; it stays under the next one, and `onResume`
        // requests a new ad when the user comes back.
        if (launchPending) {
            startActivity(nextIntent);
        } else {
            finish();
        }
    }

    /**
     * Reload the interstitial ad
     */

    @Override
    public void onResume() {
        // `onResume` also follows `onCreate`, so each instance's first interstitial request starts
        // here, after `personalizedAds` has been read.
        super.onResume();
        // The reference is cleared once an ad shows, so returning here after an ad loads a fresh
        // one.
        if (interstitialAd == null) {
            loadInterstitial();
        }
    }

    /**
     * Called once after every interstitial load attempt, so the banner is requested again on each
     * ad cycle, not only once per screen.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        // The flag is the one the consent form stores as true for a personalized choice, and it is
        // true when nothing is stored. When it is true the request has no extras; otherwise it
        // carries "npa" = "1".
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // The listener is attached right after `loadAd`. A failed load leaves the banner's
        // visibility as it was.
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    /**
     * The request is built exactly as the banner's is, and the ad unit id comes from a string
     * resource.
     */
    private void loadInterstitial() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // The banner is requested only after this attempt ends, loaded or failed, so the two
        // requests never start together.
        InterstitialAd.load(this,
                getString(R.string.dukwends),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Held so `showAdThenNext` and `finish()` can show it. The callback set
                        // next decides where control goes once it closes.
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing here lets finish() reach super.finish() after the ad
                                // closes instead of showing the same ad again.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Clearing before `openNextOrFinish` matters. With `launchPending`
                                // false that call reaches `finish()`, which would otherwise try to
                                // show this same failed ad again.
                                interstitialAd = null;
                                openNextOrFinish();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // After the start button, `launchPending` is still true here, so
                                // RatingImageDetailActivity opens over this screen. After a back
                                // press, `finish()` had cleared it, so this ends the screen.
                                openNextOrFinish();
                            }
                        });
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // With no ad held, both leaving paths skip the ad, and `onResume` retries
                        // when the screen is resumed again.
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    /**
     * Both ad options are offered, and the form is only shown once it has loaded, from
     * `onConsentFormLoaded`.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Tnjypvgkft0jb));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(FolderPreviewActivity.this, privacyUrl)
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
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // commit writes synchronously, but the flag is read only in onCreate. The
                        // choice therefore applies to requests made after the activity is created
                        // again.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(CONSENT_KEY, true).commit();
                        } else {
                            // Every other status, `NON_PERSONALIZED` or `UNKNOWN`, stores false.
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(CONSENT_KEY, false).commit();
                        }
                    }

                    // A form that fails to load is never shown, and nothing is stored.
                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .build();
        consentForm.load();
    }

    /**
     * The banner is hidden before the interstitial covers the screen. With no ad loaded the next
     * step runs at once, so a start tap never waits for an ad.
     */
    private void showAdThenNext() {
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            openNextOrFinish();
        }
    }


    /**
     * Clearing `launchPending` first means any ad shown from here ends in finishing. Example:
     * start is tapped, an ad shows and the next screen opens; back on this screen, a fresh ad
     * loads and back is pressed. `finish()` shows that ad, and its dismissal ends this screen
     * instead of reopening RatingImageDetailActivity.
     */
    @Override
    public void finish() {
        bannerAd.setVisibility(View.GONE);
        launchPending = false;
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x4etkalo);

        bannerAd = findViewById(R.id.bannerAdView);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        personalizedAds = settings.getBoolean(CONSENT_KEY, true);

        // The extras come from the caller and use the same keys MainActivity writes. A missing
        // colour extra gives 0, which is fully transparent.
        imageDir = getIntent().getStringExtra("Uthjhngi92tlkmsji");
        int bgColor = getIntent().getIntExtra("Lsfko0mnrpmphshj", 0);
        LinearLayout layout = findViewById(R.id.Qgmioe7x2r);
        layout.setBackgroundColor(bgColor);

        TextView folderNameText = findViewById(R.id.Cdm7usc);

        // The title is a string resource, a space and the section id; for section "3" it ends in "
        // 3".
        folderNameText.setText(getString(R.string.akbrdyo4vno) + " " + imageDir);

        ImageView imageView = findViewById(R.id.cwnlqzoezk5);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        // The section id is the asset folder name. For example, "3" gives the path
        // "3/c5uvkdhb1.jpg".
        Bitmap bitmap = loadAssetBitmap(this, imageDir + "/c5uvkdhb" + imageIndex + ".jpg");
        // If the asset cannot be opened or decoded, the bitmap is null and the view is given null.
        imageView.setImageBitmap(bitmap);

        // Only the load button starts visible. The progress views and the start button stay hidden
        // until a count begins or ends.
        progressBar = findViewById(R.id.Xlckyya8upr4m);
        progressBar.setVisibility(View.INVISIBLE);
        progressText = findViewById(R.id.Whjzkazoggahgt);
        progressText.setVisibility(View.INVISIBLE);
        startButton = findViewById(R.id.Isiyhaqkzzwbbvfm);
        startButton.setVisibility(View.INVISIBLE);
        loadButton = findViewById(R.id.torjzknkchz);
        loadButton.setVisibility(View.VISIBLE);

        //Progress bar
        final Runnable r = new Runnable() {
            public void run() {
                // There is a 1479 ms start delay, then 100 steps of 11 to 580 ms each. The whole
                // count takes between 2579 ms and 59479 ms.
                SystemClock.sleep(1479);
                while (progress < 100) {
                    progress += 1;
                    // nextInt(570) yields 0..569, and adding 11 gives 11..580 ms.
                    SystemClock.sleep(new Random().nextInt(570) + 11);
                    // Views may only be touched on the main thread, so each update is posted. The
                    // posted code reads progress when it runs, not when it was posted.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressText.setText(String.valueOf(progress) + getString(R.string.v98wy8p));
                        }
                    });
                }
                // Resetting progress to 0 lets the next load cycle count from zero again.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The handler runs posts in order, and every per-step post was queued
                        // before this one, so no late step can overwrite the final text.
                        startButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        progress = 0;
                        progressText.setText("100% " + getString(R.string.qw0tj6e30));
                    }
                });
            }
        };


        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Restores the initial button state so that coming back to this screen allows
                // another load.
                loadButton.setVisibility(View.VISIBLE);
                loadButton.setEnabled(true);
                progressText.setText("");
                progressText.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.INVISIBLE);
                progress = 0;
                // Both fields must be set before showAdThenNext, because the ad callbacks read
                // them to open RatingImageDetailActivity.
                launchPending = true;
                nextIntent = new Intent(FolderPreviewActivity.this, RatingImageDetailActivity.class);
                nextIntent.putExtra("Uthjhngi92tlkmsji", imageDir);
                // `bgColor` is captured from this method's local, so the next screen gets the same
                // colour this one was opened with.
                nextIntent.putExtra("Lsfko0mnrpmphshj", bgColor);
                showAdThenNext();
            }
        });

        loadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hiding and disabling the load button keeps a second worker thread from starting
                // while a count runs.
                startButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                loadButton.setEnabled(false);
                loadButton.setVisibility(View.GONE);
                // Each tap starts a new thread running the same Runnable. The shared `progress`
                // field continues from whatever it holds, which the final post and the start
                // button reset to 0.
                new Thread(r).start();
            }
        });

    }

    //get bitmap from assets
    public static Bitmap loadAssetBitmap(Context ctx, String name) {
        // Returns null either when the asset cannot be opened, in which case the `IOException` is
        // printed, or when `BitmapFactory` cannot decode the stream.
        AssetManager am = ctx.getResources().getAssets();
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = am.open(name);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
