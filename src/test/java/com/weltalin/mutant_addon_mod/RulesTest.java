/*
 * Covers the failure branches the jobs rest on by replacing parts of the ads and consent libraries
 * with Robolectric shadows, which each test enables through `@Config`. Every shadow reports its
 * failure synchronously, inside the call that triggers it, so a test can check the outcome right
 * after that call. The other tests reuse JobsTest's helpers and walk the real screens to reach the
 * case they need.
 */
package com.weltalin.mutant_addon_mod;

import static com.weltalin.mutant_addon_mod.JobsTest.app;
import static com.weltalin.mutant_addon_mod.JobsTest.choose;
import static com.weltalin.mutant_addon_mod.JobsTest.forward;
import static com.weltalin.mutant_addon_mod.JobsTest.home;
import static com.weltalin.mutant_addon_mod.JobsTest.idle;
import static com.weltalin.mutant_addon_mod.JobsTest.launch;
import static com.weltalin.mutant_addon_mod.JobsTest.next;
import static com.weltalin.mutant_addon_mod.JobsTest.start;
import static com.weltalin.mutant_addon_mod.JobsTest.storedPersonalized;
import static com.weltalin.mutant_addon_mod.JobsTest.walkTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The rules and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /** A consent lookup that fails, as it does offline. */
    @Implements(ConsentInformation.class)
    public static class FailingLookup {
        @Implementation
        protected void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
            // Answers every lookup with a failure before `requestConsentInfoUpdate` returns.
            listener.onFailedToUpdateConsentInfo("offline");
        }
    }

    /** A consent form that cannot load. */
    @Implements(ConsentForm.class)
    public static class FailingForm {
        @RealObject
        private ConsentForm form;

        @Implementation
        protected void load() {
            // Reads the private field named listener by reflection, so it depends on `ConsentForm`
            // keeping its listener there; the error is reported in place of any load.
            ReflectionHelpers.<ConsentFormListener>getField(form, "listener").onConsentFormError("no form");
        }
    }

    /** An interstitial request that gets no ad. */
    @Implements(InterstitialAd.class)
    public static class NoInterstitial {
        @Implementation
        protected static void load(Context context, String adUnitId, AdRequest request,
                InterstitialAdLoadCallback callback) {
            // In FolderPreviewActivity this failure leaves `interstitialAd` null and goes straight
            // on to the banner request.
            callback.onAdFailedToLoad(new LoadAdError("no fill"));
        }
    }

    /** A loaded interstitial that fails to show. */
    @Implements(InterstitialAd.class)
    public static class FailingShow {
        @RealObject
        private InterstitialAd ad;

        @Implementation
        protected void show(Activity activity) {
            // Calls the callback the app set. In FolderPreviewActivity that clears the ad and
            // calls `openNextOrFinish` before `show` returns.
            ReflectionHelpers.<FullScreenContentCallback>getField(ad, "fullScreenContentCallback")
                    .onAdFailedToShowFullScreenContent(new AdError("not shown"));
        }
    }

    /** Launches the app and checks that it goes home non-personalized with no new dialog. */
    private static void assertLaunchGoesHomeNonPersonalized() throws Exception {
        // Shown dialogs accumulate during a test, so only dialogs beyond this count fail the
        // check.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Activity splash = launch();
        idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(storedPersonalized());
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedConsentSkipsTheFormOnTheNextLaunch() throws Exception {
        // The first launch shows the form and stores false; the second launch must read that and
        // skip the form.
        launch();
        choose(DialogInterface.BUTTON_NEGATIVE);
        assertLaunchGoesHomeNonPersonalized();
    }

    @Test
    @Config(shadows = FailingLookup.class)
    public void failedConsentLookupGoesHomeNonPersonalized() throws Exception {
        // With the lookup failing, launch must store false and go home without a dialog.
        assertLaunchGoesHomeNonPersonalized();
    }

    @Test
    @Config(shadows = FailingForm.class)
    public void consentFormErrorGoesHomeNonPersonalized() throws Exception {
        // Same outcome when the form itself fails to load.
        assertLaunchGoesHomeNonPersonalized();
    }

    @Test
    public void everyScreensConsentItemStoresTheChoice() throws Exception {
        // Choosing negative and then positive on each screen shows that both values are written,
        // not just left at the default true.
        for (Class<?> screenClass : JobsTest.MENU_SCREENS) {
            Activity screen = start(new Intent(app(), screenClass).putExtra(JobsTest.FOLDER, "5"));
            shadowOf(screen).clickMenuItem(R.id.bq336890bhprwwic);
            choose(DialogInterface.BUTTON_NEGATIVE);
            assertFalse(screenClass.getName(), storedPersonalized());
            shadowOf(screen).clickMenuItem(R.id.bq336890bhprwwic);
            choose(DialogInterface.BUTTON_POSITIVE);
            assertTrue(screenClass.getName(), storedPersonalized());
        }
    }

    @Test
    public void aMenuLinkWithNoViewerIsSwallowed() throws Exception {
        // Makes `startActivity` throw `ActivityNotFoundException` when no activity resolves the
        // intent. The test has no asserts and passes if every menu tap swallows that exception.
        shadowOf((Application) app()).checkActivities(true);
        for (Class<?> screenClass : JobsTest.MENU_SCREENS) {
            Activity screen = start(new Intent(app(), screenClass).putExtra(JobsTest.FOLDER, "5"));
            shadowOf(screen).clickMenuItem(R.id.Bjfloafoapq);
            shadowOf(screen).clickMenuItem(R.id.pjglcerifszdc);
        }
    }

    @Test
    public void homeHidesTheSectionsAgainWhileANewAdLoadsAfterOne() throws Exception {
        Activity splash = launch();
        choose(DialogInterface.BUTTON_POSITIVE);
        // After one section has opened, pausing and resuming home starts a new ad load.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next(splash)).setup();
        Activity home = controller.get();
        home.findViewById(R.id.T6ynsflhqn24voxvj).performClick();
        idle();
        // The sections must stay hidden until idle lets that load end.
        controller.pause().resume();
        assertEquals(View.GONE, home.findViewById(R.id.ldzkf3gg2).getVisibility());
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ldzkf3gg2).getVisibility());
    }

    @Test
    @Config(shadows = NoInterstitial.class)
    public void homeWithoutAnAdShowsTheSectionsAndOpensOneAtOnce() throws Exception {
        // With `NoInterstitial` the failure arrives during load, so the section opens on the tap
        // itself, without idle.
        Activity home = home(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ldzkf3gg2).getVisibility());
        home.findViewById(R.id.x5jeune).performClick();
        assertEquals("5", next(home).getStringExtra(JobsTest.FOLDER));
    }

    @Test
    public void loadingScreenWithoutAnAdContinuesAndClosesAtOnce() throws Exception {
        Activity caller = walkTo(ImageDetailActivity.class);
        forward(caller);
        Intent intent = next(caller);
        // Built without idle, so no ad has loaded yet and the continue tap opens
        // SelectionFourActivity at once.
        Activity loading = Robolectric.buildActivity(ImageLoadingActivity.class, intent).create().start().resume().get();
        loading.findViewById(R.id.Isiyhaqkzzwbbvfm).performClick();
        assertEquals(SelectionFourActivity.class.getName(), next(loading).getComponent().getClassName());
        // A second instance in the same state finishes straight from `finish()`.
        loading = Robolectric.buildActivity(ImageLoadingActivity.class, intent).create().start().resume().get();
        loading.finish();
        assertTrue(loading.isFinishing());
    }

    @Test
    public void backOnALoadingScreenShowsTheLoadedAdThenCloses() throws Exception {
        Activity loading = walkTo(LoadingActivity.class);
        // Back ends in finish(); Robolectric's onBackPressed marks the activity finished without it.
        loading.finish();
        // `finish()` showed the loaded ad instead of finishing. Idle lets the ad close, and its
        // dismissal then finishes the screen without starting anything.
        assertFalse(loading.isFinishing());
        idle();
        assertTrue(loading.isFinishing());
        assertNull(next(loading));
    }

    @Test
    @Config(shadows = FailingShow.class)
    public void backOnALoadingScreenWhoseAdFailsToShowCloses() throws Exception {
        // Here `finish()` must have finished the screen before it returns. For
        // FolderPreviewActivity with an ad loaded, the path is: `finish` clears `launchPending`,
        // `show` fails inline, the callback clears the ad, and `openNextOrFinish` calls `finish`
        // again, which reaches `super.finish()`.
        for (Class<?> screenClass : Arrays.asList(
                FolderPreviewActivity.class, LoadingActivity.class, ImageLoadingActivity.class)) {
            Activity loading = start(new Intent(app(), screenClass).putExtra(JobsTest.FOLDER, "3"));
            loading.finish();
            assertTrue(screenClass.getName(), loading.isFinishing());
        }
    }

    @Test
    public void lowRatingShowsAToastAndOpensNothing() throws Exception {
        Activity screen = walkTo(RatingImageDetailActivity.class);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) prompt.findViewById(R.id.ydcac89nnywht2at)).setRating(3);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(app().getString(R.string.ukyosfnwsx86ewd), ShadowToast.getTextOfLatestToast());
        assertNull(next(screen));
    }

    @Test
    @Config(instrumentedPackages = "com.weltalin.mutant_addon_mod")
    public void ratingPromptWaitsForTheConfiguredTime() throws Exception {
        // Instrumenting the app package lets the app's own time reads follow the clock the test
        // sets.
        long configured = Long.parseLong(app().getString(R.string.Xus8wgn));
        // The resource is read as seconds. At exactly that time no prompt shows; one second later
        // exactly one does.
        SystemClock.setCurrentTimeMillis(configured * 1000);
        Intent intent = new Intent(app(), RatingImageDetailActivity.class).putExtra(JobsTest.FOLDER, "5");
        start(intent);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        SystemClock.setCurrentTimeMillis(configured * 1000 + 1000);
        start(intent);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
