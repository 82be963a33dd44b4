/*
 * Shows image number 4 of an asset folder on a colored background, with one label for the folder
 * and one for the image number. The folder name and color arrive as intent extras and are read
 * once in onCreate, which builds the asset path and decodes it with loadAssetBitmap. A button
 * opens MainActivity. The options menu opens two links from string resources in another app, or
 * loads the ad consent form and saves the user's choice as a boolean in shared preferences.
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

public class SelectionFourActivity extends AppCompatActivity {
    /**
     * Used both in the preview label and in the asset file name, so with folder "x" the file read
     * is "x/c5uvkdhb4.jpg".
     */
    String imageNumber = "4";
    String folderName;
    /**
     * The consent boolean is saved under this key in the PREFS_NAME file, and SelectionOneActivity
     * declares the same two values, so both screens write the same entry.
     */
    private static final String CONSENT_KEY = "Alf85xxsvy2";
    public static final String PREFS_NAME = "opdpes6omgbuq";
    private ConsentForm consentForm;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qcs7ywavdu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.pjglcerifszdc:
                // The link comes from a string resource and is opened with ACTION_VIEW; if
                // startActivity throws, for instance when no app can handle the link, the
                // exception is caught and the item still counts as handled.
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
    private void showConsentForm() {

        // Stays null when the privacy-policy string cannot be parsed as a URL, because the
        // MalformedURLException is dropped.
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
                        // The form is shown from this callback because load() below only starts
                        // loading; consentForm is already assigned here since load() runs after
                        // build() returns.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
                        // Only ConsentStatus.PERSONALIZED stores true; any other status, such as
                        // NON_PERSONALIZED or UNKNOWN, stores false, and commit() writes it
                        // synchronously.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d0h8xc18d);

        folderName = getIntent().getStringExtra("Uthjhngi92tlkmsji");

        // Get the background color from the intent's extras
        int backgroundColor = getIntent().getIntExtra("Lsfko0mnrpmphshj", 0);

// Set the background color to the preview area ConstraintLayout
        ConstraintLayout constraintLayout = findViewById(R.id.epgmtdt);
        // backgroundColor is 0 when the extra is missing, which is a fully transparent ARGB value,
        // so no color is painted.
        constraintLayout.setBackgroundColor(backgroundColor);

        Button exportPackButton = findViewById(R.id.Gm7swob3lpmuy85);

        // Opens MainActivity without passing the folder name or color on.
        exportPackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SelectionFourActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        TextView folderNameText = findViewById(R.id.Cdm7usc);
        folderNameText.setText(getString(R.string.akbrdyo4vno) + " " + folderName);

        TextView previewText = findViewById(R.id.Iaxxf9vrybn);
        previewText.setText(getString(R.string.Sxbcarera1y) + " " + imageNumber);

        ImageView previewImageView = findViewById(R.id.cwnlqzoezk5);
        // FIT_CENTER keeps the image's aspect ratio, and adjustViewBounds lets the view resize to
        // match it.
        previewImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        previewImageView.setAdjustViewBounds(true);
        Bitmap bitmap = loadAssetBitmap(this, folderName + "/c5uvkdhb" + imageNumber + ".jpg");
        previewImageView.setImageBitmap(bitmap);
    }

    /**
     * Opens the asset at a path relative to the assets root, decodes it and closes the stream; an
     * IOException, such as a missing file, is printed and null is returned, and decodeStream also
     * returns null for data it cannot decode, which leaves the ImageView without an image.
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
