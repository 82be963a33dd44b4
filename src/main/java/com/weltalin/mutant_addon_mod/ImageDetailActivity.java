/*
 * Shows one image from the app's assets, picked by a folder name passed in the intent, over a
 * background color also passed in. Labels show the folder name and a fixed image number. A button
 * forwards the same folder and color extras to ImageLoadingActivity. The options menu opens one of
 * two links or reopens the consent form. The form's result is saved to the same preference file
 * and key that ConsentSplashActivity writes. loadBitmapFromAssets decodes an asset path into a
 * Bitmap, or returns null if the asset cannot be opened.
 */
package com.weltalin.mutant_addon_mod;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageDetailActivity extends AppCompatActivity {
    /**
     * Read from the intent in onCreate; if the extra is absent it is null, so the label shows
     * "null" and the asset path starts with "null/".
     */
    String folderName;
    /**
     * Used both in the label and in the asset file name. For example, folder "x" gives the path
     * "x/c5uvkdhb3.jpg".
     */
    String imageNumber = "3";
    /**
     * These values must match ConsentSplashActivity so both screens read and write the same
     * consent entry.
     */
    public static final String PREFS_NAME = "opdpes6omgbuq";
    private static final String KEY_CONSENT_PERSONALIZED = "Alf85xxsvy2";
    private ConsentForm consentForm;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qcs7ywavdu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each recognised item returns true, and unrecognised items also return true at the end,
        // so no selection is passed on to the superclass.
        if (id == R.id.Bjfloafoapq) {
            Uri url = Uri.parse(getString(R.string.Tnjypvgkft0jb));
            try {
                // Any exception, such as no app able to handle the link, is swallowed and the menu
                // still reports the item as handled.
                startActivity(new Intent(Intent.ACTION_VIEW,url));
            } catch (Exception e) {
            }
            return true;
        }
        else if (id == R.id.bq336890bhprwwic) {
            try {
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
                        if (status.equals(ConsentStatus.PERSONALIZED)) {
                            // Only PERSONALIZED stores true; any other closing status stores
                            // false.
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(KEY_CONSENT_PERSONALIZED, true).commit();
                        } else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(KEY_CONSENT_PERSONALIZED, false).commit();
                        }
                    }
                })
                .build();
        consentForm.load();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fxwo72zjanxip);
        folderName = getIntent().getStringExtra("Uthjhngi92tlkmsji");
        // A missing extra gives 0, which as an ARGB color is fully transparent.
        final int bgColor = getIntent().getIntExtra("Lsfko0mnrpmphshj", 0);
        ConstraintLayout layout = findViewById(R.id.Rlwamksf1l7jksub8);
        layout.setBackgroundColor(bgColor);
        Button skipRatingButton = findViewById(R.id.Isiyhaqkzzwbbvfm);
        // Forwards the folder and color under the same extra keys this activity reads them from.
        skipRatingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ImageDetailActivity.this, ImageLoadingActivity.class);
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
        // If the asset cannot be opened, the helper returns null and the view shows no image.
        imageOfApp.setImageBitmap(loadBitmapFromAssets(ImageDetailActivity.this, folderName + "/c5uvkdhb" + imageNumber +".jpg"));
    }

    /**
     * An IOException from open, for example when the path does not exist, is printed and null is
     * returned. decodeStream can also return null when the data is not a decodable image.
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
