/*
 * Home screen with five section buttons, each of which opens SelectionOneActivity with a section
 * string from "1" to "5" and its own color, passing through an interstitial ad on the way. While
 * an interstitial request is in flight, loadingContainer is shown and adContainer is hidden. When
 * the request finishes, whether it succeeds or fails, the two swap and a banner is requested. Ads
 * are non-personalized when the stored consent choice says so, and the consent form in the menu
 * saves that choice under the same preference keys LoadingActivity reads.
 */
package com.weltalin.mutant_addon_mod;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {

    private Button sectionButton1;
    private Button sectionButton2;
    private Button sectionButton3;
    private Button sectionButton4;
    private Button sectionButton5;
    /**
     * Set by a section button just before showAdThenNext, which passes control to openNext either
     * directly or after the ad.
     */
    private Intent nextIntent;

    //Ads code
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    private ConsentForm consentForm;
    private static final String CONSENT_KEY = "Alf85xxsvy2";
    public static final String PREFS_NAME = "opdpes6omgbuq";
    /**
     * Read only in onCreate, with a default of true when nothing is stored, so a consent choice
     * made here applies once the activity is created again.
     */
    private boolean personalizedAds;

    private LinearLayout loadingContainer;
    private LinearLayout adContainer;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qcs7ywavdu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same three actions as the LoadingActivity menu: exceptions from starting the view intent
        // or showing the consent form are dropped, and every item id returns true.
        int id = item.getItemId();

        switch (id) {
            case R.id.pjglcerifszdc:
                Uri website = Uri.parse(getString(R.string.Idbqwyxwvob));
                Intent visitWeb = new Intent(Intent.ACTION_VIEW, website);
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

            case R.id.bq336890bhprwwic:
                try{ showConsentForm(); }catch (Exception e) {
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Starts the intent stored by the last section button; this activity is not finished, so it
     * reappears when the user comes back.
     */
    private void openNext() {
        startActivity(nextIntent);
    }

    /**
     * Reload the interstitial ad
     */

    @Override
    public void onResume() {
        super.onResume();
        // Showing an ad cleared the field, so coming back hides adContainer behind the loading
        // view until a new request completes.
        if (interstitialAd == null) {
            adContainer.setVisibility(View.GONE);
            loadingContainer.setVisibility(View.VISIBLE);
            loadInterstitial();
        }
    }

    /**
     * Requested after every finished interstitial request; a successful load makes the banner
     * visible and a failure leaves it as it is.
     */
    private void loadBannerAd() {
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
     * Both outcomes hide loadingContainer and show adContainer, so the screen waits only for the
     * request's result; only a loaded ad is kept for showAdThenNext.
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
        InterstitialAd.load(this,
                getString(R.string.dukwends),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        loadingContainer.setVisibility(View.GONE);
                        interstitialAd = ad;
                        adContainer.setVisibility(View.VISIBLE);
                        // Clearing the field on show makes the next onResume request a new ad;
                        // dismissal and a failed show both go on to the stored screen.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                openNext();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                openNext();
                            }
                        });
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        loadingContainer.setVisibility(View.GONE);
                        interstitialAd = null;
                        adContainer.setVisibility(View.VISIBLE);
                        loadBannerAd();
                    }
                });
    }

    /**
     * privacyUrl stays null when the resource is not a valid URL. Closing the form stores true
     * only for PERSONALIZED and false for any other status, and commit writes the value before it
     * returns.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Tnjypvgkft0jb));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(MainActivity.this, privacyUrl)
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
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(CONSENT_KEY, true).commit();
                        } else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(CONSENT_KEY, false).commit();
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
     * The banner is hidden on both paths; without a loaded interstitial the section opens at once.
     */
    private void showAdThenNext() {
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            openNext();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme comes before setContentView so the inflated views take this theme.
        setTheme(R.style.zk2ayikjbbu07eug);

        setContentView(R.layout.activity_main);

        loadingContainer = findViewById(R.id.xfs0clzw96ol8);
        bannerAd = findViewById(R.id.bannerAdView);
        // onResume runs after onCreate and uses both containers, so they must be looked up here.
        adContainer = findViewById(R.id.ldzkf3gg2);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        personalizedAds = settings.getBoolean(CONSENT_KEY, true);

        sectionButton1 = findViewById(R.id.T6ynsflhqn24voxvj);
        sectionButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The five buttons differ only in the section string and the color resource; the
                // two extra keys are the same strings LoadingActivity reads for its folder and
                // background color.
                nextIntent = new Intent(MainActivity.this, SelectionOneActivity.class);
                nextIntent.putExtra("Uthjhngi92tlkmsji", "1");
                int color = ContextCompat.getColor(MainActivity.this, R.color.Gcmliqvsu1ynzemmr);
                nextIntent.putExtra("Lsfko0mnrpmphshj", color);
                showAdThenNext();
            }
        });

        sectionButton2 = findViewById(R.id.kzqp5gh);
        sectionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextIntent = new Intent(MainActivity.this, SelectionOneActivity.class);
                nextIntent.putExtra("Uthjhngi92tlkmsji", "2");
                int color = ContextCompat.getColor(MainActivity.this, R.color.ze99etswytcff);
                nextIntent.putExtra("Lsfko0mnrpmphshj", color);
                showAdThenNext();
            }
        });

        sectionButton3 = findViewById(R.id.dhp33bb98bn);
        sectionButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextIntent = new Intent(MainActivity.this, SelectionOneActivity.class);
                nextIntent.putExtra("Uthjhngi92tlkmsji", "3");
                int color = ContextCompat.getColor(MainActivity.this, R.color.vgucwzsus4x6drhh);
                nextIntent.putExtra("Lsfko0mnrpmphshj", color);
                showAdThenNext();
            }
        });

        sectionButton4 = findViewById(R.id.Jpaisxttwi6qm);
        sectionButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextIntent = new Intent(MainActivity.this, SelectionOneActivity.class);
                nextIntent.putExtra("Uthjhngi92tlkmsji", "4");
                int color = ContextCompat.getColor(MainActivity.this, R.color.wofj11kv5x5xyl3dz);
                nextIntent.putExtra("Lsfko0mnrpmphshj", color);
                showAdThenNext();
            }
        });

        sectionButton5 = findViewById(R.id.x5jeune);
        sectionButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextIntent = new Intent(MainActivity.this, SelectionOneActivity.class);
                nextIntent.putExtra("Uthjhngi92tlkmsji", "5");
                int color = ContextCompat.getColor(MainActivity.this, R.color.Ipyijbjist);
                nextIntent.putExtra("Lsfko0mnrpmphshj", color);
                showAdThenNext();
            }
        });
    }
}
