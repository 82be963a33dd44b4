/*
 * Shows the same kind of asset image screen as ImageDetailActivity, but with image number 2, and
 * its button leads to LoadingActivity. It adds a one-time rating prompt. onCreate records the open
 * time in seconds and compares it with a resource value to decide whether to call showRatePrompt.
 * That method checks a flag in a separate preference file, shows a dialog with a RatingBar, and
 * sets the flag so the prompt is not offered again. A rating of four or more opens the store
 * listing; a lower one only shows a toast. The menu and consent form behave as in
 * ImageDetailActivity.
 */
package com.weltalin.mutant_addon_mod;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class RatingImageDetailActivity extends AppCompatActivity {
    String folderName;
    /**
     * Gives asset paths such as "folder/c5uvkdhb2.jpg" and the "2" shown in the image label.
     */
    String imageNumber = "2";
    public static final String PREFS_NAME = "opdpes6omgbuq";
    /**
     * A separate preference file for the rated flag, independent of the consent file shared with
     * the other screens.
     */
    public static final String RATING_PREFS_NAME = "Cstrazsndwd1tqyuq";
    private static final String KEY_RATED = "Qwzuvwmzbxj4";
    private static final String KEY_CONSENT_PERSONALIZED = "Alf85xxsvy2";
    /**
     * Set once in onCreate and used only for the comparison that gates the rating prompt.
     */
    long openedAtSeconds;
    private ConsentForm consentForm;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qcs7ywavdu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.Bjfloafoapq) {
            Uri url = Uri.parse(getString(R.string.Tnjypvgkft0jb));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,url));
            } catch (Exception e) {
            }
            return true;
        }
        else if (id == R.id.bq336890bhprwwic) {
            try {
                // Exceptions while building or loading the form are swallowed, so the menu tap
                // silently does nothing on failure.
                loadConsentForm();
            } catch (Exception e) {
            }
            return true;
        }
        else if (id == R.id.pjglcerifszdc) {
            Uri url = Uri.parse(getString(R.string.Idbqwyxwvob));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,url));
            } catch (Exception e) {
            }
            return true;
        }
        return true;
    }

    private void loadConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Tnjypvgkft0jb));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus status, Boolean userPrefersAdFree) {
                        // Only PERSONALIZED stores true; every other status stores false, in the
                        // same entry ConsentSplashActivity writes.
                        if (status.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(KEY_CONSENT_PERSONALIZED, true).commit();
                        } else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(KEY_CONSENT_PERSONALIZED, false).commit();
                        }
                    }
                })
                .build();
        consentForm.load();
    }

    private void showRatePrompt() {
        // Defaults to false when never written, so the first opening that passes the time check
        // shows the prompt.
        boolean isRated = getSharedPreferences(RATING_PREFS_NAME, MODE_PRIVATE).getBoolean(KEY_RATED, false);
        if (!isRated) {
            try {
                AlertDialog.Builder ratePrompt = new AlertDialog.Builder(this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent because the dialog hosts it through setView.
                View layout = inflater.inflate(R.layout.diyfd9kr, null);
                final RatingBar ratingBar = layout.findViewById(R.id.ydcac89nnywht2at);
                ratePrompt.setMessage(getString(R.string.Lqpewvdps6rsswu));
                // Not cancelable, so Back and outside taps do not dismiss it; the single positive
                // button is the way out.
                ratePrompt.setCancelable(false);
                ratePrompt.setPositiveButton(getString(R.string.Lwvasb5), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The rating is a float. For example, 3.5 shows the toast, while 4.0 or
                        // more goes to the store.
                        if (ratingBar.getRating() < 4) {
                            Toast.makeText(RatingImageDetailActivity.this, getString(R.string.ukyosfnwsx86ewd), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                // Tries the store app's market scheme first; if no app handles it,
                                // ActivityNotFoundException leads to the web listing instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                            }
                        }
                    }
                });
                ratePrompt.setTitle(getString(R.string.P4qqaigpz1c11s5q));
                ratePrompt.setView(layout);
                ratePrompt.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set right after show returns, before the user answers, so the prompt appears at most
            // once whatever rating is given, or even if the dialog failed.
            getSharedPreferences(RATING_PREFS_NAME, MODE_PRIVATE).edit().putBoolean(KEY_RATED, true).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kdf02axb);
        folderName = getIntent().getStringExtra("Uthjhngi92tlkmsji");
        // A missing extra gives 0, a fully transparent color.
        final int bgColor = getIntent().getIntExtra("Lsfko0mnrpmphshj", 0);
        ConstraintLayout layout = findViewById(R.id.Di7ec6gmdwufy9jxi);
        layout.setBackgroundColor(bgColor);
        // Whole seconds. For example, 12,345,678 ms becomes 12,345.
        openedAtSeconds = System.currentTimeMillis() / 1000;
        Button skipRatingButton = findViewById(R.id.Isiyhaqkzzwbbvfm);
        skipRatingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike ImageDetailActivity, which targets ImageLoadingActivity, this button
                // targets LoadingActivity, with the same two extras.
                Intent intent = new Intent(RatingImageDetailActivity.this, LoadingActivity.class);
                intent.putExtra("Uthjhngi92tlkmsji", folderName);
                intent.putExtra("Lsfko0mnrpmphshj", bgColor);
                startActivity(intent);
            }
        });
        final TextView folderNameText = findViewById(R.id.Cdm7usc);
        folderNameText.setText(getString(R.string.akbrdyo4vno) + " " + folderName);
        final TextView imageCountText = findViewById(R.id.Iaxxf9vrybn);
        imageCountText.setText(getString(R.string.Sxbcarera1y) + " " + imageNumber);
        ImageView imageOfApp = findViewById(R.id.cwnlqzoezk5);
        imageOfApp.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageOfApp.setAdjustViewBounds(true);
        imageOfApp.setImageBitmap(loadBitmapFromAssets(RatingImageDetailActivity.this, folderName + "/c5uvkdhb" + imageNumber +".jpg"));
        // The rating prompt is only offered once the configured timestamp (in seconds) has passed
        if (openedAtSeconds > Long.parseLong(getString(R.string.Xus8wgn))) {
            showRatePrompt();
        }
    }

    /**
     * Same behaviour as the helper in ImageDetailActivity: it returns null when the asset cannot
     * be opened or decoded.
     */
    public static Bitmap loadBitmapFromAssets(Context context, String path) {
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
