/*
 * Drives the real screens in Robolectric as a user would. Started activities are only recorded, so
 * each test follows them by hand with `start(next(...))`. The static helpers are shared with
 * RulesTest: `launch` and `home` go through the consent form, `walkTo` and `forward` move along
 * the screen chain, and `count` runs a loading screen's worker until its continue button appears.
 * Most steps call `idle` so that work posted to the main looper, such as ad callbacks and the
 * worker's updates, runs before the next check.
 */
package com.weltalin.mutant_addon_mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One test for each of the app's jobs, through the screens as the app joins them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {
    /**
     * These are the intent extra keys FolderPreviewActivity reads for the section folder and the
     * background colour.
     */
    static final String FOLDER = "Uthjhngi92tlkmsji";
    static final String COLOUR = "Lsfko0mnrpmphshj";
    /**
     * Order in which screens follow one another from a section; the image test expects exactly
     * this order.
     */
    static final List<Class<?>> CHAIN = Arrays.asList(SelectionOneActivity.class,
            FolderPreviewActivity.class, RatingImageDetailActivity.class, LoadingActivity.class,
            ImageDetailActivity.class, ImageLoadingActivity.class, SelectionFourActivity.class);
    /** Every screen with the menu: the chain and the home screen. */
    static final List<Class<?>> MENU_SCREENS = new ArrayList<>(CHAIN);

    static {
        // Copied into an `ArrayList` because `Arrays.asList` is fixed-size and would reject the
        // add.
        MENU_SCREENS.add(MainActivity.class);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs everything queued on the main looper, including the posts from
        // FolderPreviewActivity's worker thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity start(Intent intent) throws Exception {
        // Builds whatever class the intent names and takes it through Robolectric's `setup`
        // lifecycle. A null intent throws `NullPointerException` here.
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Activity launch() throws Exception {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    static Intent next(Activity screen) {
        // Removes and returns the oldest recorded started intent, so each call consumes one. It
        // returns null when nothing is left.
        return shadowOf(screen).getNextStartedActivity();
    }

    static boolean storedPersonalized() {
        // Same preferences file, key and default true as FolderPreviewActivity's `PREFS_NAME` and
        // `CONSENT_KEY`; mode 0 is `MODE_PRIVATE`.
        return app().getSharedPreferences("opdpes6omgbuq", 0).getBoolean("Alf85xxsvy2", true);
    }

    /** Taps a button of the open consent form. */
    static void choose(int button) {
        // The first idle lets the form load and show. The second lets the close listener store the
        // choice and run whatever it starts.
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** Launches the app, makes a consent choice and opens the home screen it leads to. */
    static Activity home(int choice) throws Exception {
        Activity splash = launch();
        idle();
        choose(choice);
        Activity home = start(next(splash));
        idle();
        return home;
    }

    /** Walks from the home screen's first section to the given screen. */
    static Activity walkTo(Class<?> target) throws Exception {
        Activity screen = home(DialogInterface.BUTTON_POSITIVE);
        // Taps the home screen's first section. The section intent is recorded only after idle, so
        // `next` is called after it.
        screen.findViewById(R.id.T6ynsflhqn24voxvj).performClick();
        idle();
        // Each pass starts the next recorded screen. If a screen started nothing, `next` returns
        // null and `start` throws, so the target must lie on the chain.
        for (screen = start(next(screen)); !target.isInstance(screen); screen = start(next(screen))) {
            forward(screen);
        }
        return screen;
    }

    /** Runs a loading screen's count until continue shows and returns the progress text. */
    static TextView count(Activity screen) throws Exception {
        // Clicks whichever of the three start ids the screen has; `torjzknkchz` is
        // FolderPreviewActivity's load button.
        for (int id : new int[] {R.id.torjzknkchz, R.id.Unvcqmgqm, R.id.Yqhjxkoivhrs9}) {
            if (screen.findViewById(id) != null) {
                screen.findViewById(id).performClick();
            }
        }
        View next = screen.findViewById(R.id.Isiyhaqkzzwbbvfm);
        // Polls at most 2000 times with a 5 ms sleep, and idle between polls delivers the worker's
        // posts. It gives up after at least 10 s of sleeping and returns the text view either way.
        for (int wait = 0; wait < 2000 && next.getVisibility() != View.VISIBLE; wait++) {
            Thread.sleep(5);
            idle();
        }
        return screen.findViewById(R.id.Whjzkazoggahgt);
    }

    /** Leaves a screen by its button, running the count first on a loading screen. */
    static void forward(Activity screen) throws Exception {
        // Only loading screens have the progress text view.
        if (screen.findViewById(R.id.Whjzkazoggahgt) != null) {
            count(screen);
        }
        // Screens without the continue id are left through the other button id.
        View button = screen.findViewById(R.id.Isiyhaqkzzwbbvfm);
        (button != null ? button : screen.findViewById(R.id.Gm7swob3lpmuy85)).performClick();
        idle();
    }

    @Test
    public void launchAsksForConsentStoresTheChoiceAndOpensHome() throws Exception {
        Activity splash = launch();
        idle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // In this environment the negative button is the non-personalized choice, so false must be
        // stored.
        choose(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(false, storedPersonalized());
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeShowsSectionsAfterTheAdRequestAndOpensOneAfterTheAd() throws Exception {
        Activity splash = launch();
        idle();
        choose(DialogInterface.BUTTON_POSITIVE);
        // Driven through create, start and resume without idle, so the first checks see the screen
        // before queued main-looper work runs.
        Activity home = Robolectric.buildActivity(MainActivity.class, next(splash)).create().start().resume().get();
        View sections = home.findViewById(R.id.ldzkf3gg2);
        assertEquals(View.GONE, sections.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.xfs0clzw96ol8).getVisibility());
        idle();
        assertEquals(View.VISIBLE, sections.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.xfs0clzw96ol8).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.bannerAdView).getVisibility());
        home.findViewById(R.id.Jpaisxttwi6qm).performClick();
        // The tap alone starts nothing; the section opens only once idle has run the queued work.
        assertNull(next(home));
        idle();
        Intent section = next(home);
        assertEquals(SelectionOneActivity.class.getName(), section.getComponent().getClassName());
        assertEquals("4", section.getStringExtra(FOLDER));
        assertEquals(app().getColor(R.color.wofj11kv5x5xyl3dz), section.getIntExtra(COLOUR, 0));
    }

    @Test
    public void imageScreensShowTheSectionsImagesOnItsColour() throws Exception {
        Activity screen = home(DialogInterface.BUTTON_POSITIVE);
        screen.findViewById(R.id.dhp33bb98bn).performClick();
        idle();
        // Counts the numbered image screens. The final 5 means four of them, showing images 1 to 4
        // of folder "3".
        int image = 1;
        for (Class<?> expected : CHAIN) {
            screen = start(next(screen));
            assertEquals(expected, screen.getClass());
            TextView label = screen.findViewById(R.id.Cdm7usc);
            assertEquals(app().getString(R.string.akbrdyo4vno) + " 3", label.getText().toString());
            assertEquals(app().getColor(R.color.vgucwzsus4x6drhh),
                    ((ColorDrawable) ((View) label.getParent()).getBackground()).getColor());
            // Only screens with the number view show an image, and it must match the decoded asset
            // pixel for pixel.
            if (screen.findViewById(R.id.Iaxxf9vrybn) != null) {
                TextView number = screen.findViewById(R.id.Iaxxf9vrybn);
                assertEquals(app().getString(R.string.Sxbcarera1y) + " " + image, number.getText().toString());
                ImageView view = screen.findViewById(R.id.cwnlqzoezk5);
                assertTrue(BitmapFactory.decodeStream(app().getAssets().open("3/c5uvkdhb" + image++ + ".jpg"))
                        .sameAs(((BitmapDrawable) view.getDrawable()).getBitmap()));
            }
            forward(screen);
        }
        assertEquals(5, image);
        // The last screen of the chain leads back to home.
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void loadingScreenCountsToTheEndThenContinuesThroughTheAd() throws Exception {
        Activity loading = walkTo(FolderPreviewActivity.class);
        View next = loading.findViewById(R.id.Isiyhaqkzzwbbvfm);
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals("100% " + app().getString(R.string.qw0tj6e30), count(loading).getText().toString());
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        // The tap shows the loaded interstitial, so the next screen is recorded only after idle
        // lets it close.
        assertNull(next(loading));
        idle();
        Intent rating = next(loading);
        assertEquals(RatingImageDetailActivity.class.getName(), rating.getComponent().getClassName());
        // `walkTo` used the first section, so "1" is the folder passed through.
        assertEquals("1", rating.getStringExtra(FOLDER));
    }

    @Test
    public void ratingPromptShowsOnceAndSendsHighRatingsToTheStore() throws Exception {
        Activity screen = walkTo(RatingImageDetailActivity.class);
        androidx.appcompat.app.AlertDialog prompt = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        ((RatingBar) prompt.findViewById(R.id.ydcac89nnywht2at)).setRating(4);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + app().getPackageName(), next(screen).getDataString());
        int shown = ShadowDialog.getShownDialogs().size();
        // Starting the same screen again must add no shown dialog.
        start(screen.getIntent());
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void everyScreensMenuOpensTheTwoLinks() throws Exception {
        for (Class<?> screenClass : MENU_SCREENS) {
            // The folder extra gives screens that read it a folder, "2", to open with.
            Activity screen = start(new Intent(app(), screenClass).putExtra(FOLDER, "2"));
            // `clickMenuItem` runs `onOptionsItemSelected`, and each `next` consumes the link that
            // tap recorded.
            shadowOf(screen).clickMenuItem(R.id.Bjfloafoapq);
            Intent link = next(screen);
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(app().getString(R.string.Tnjypvgkft0jb), link.getDataString());
            shadowOf(screen).clickMenuItem(R.id.pjglcerifszdc);
            assertEquals(app().getString(R.string.Idbqwyxwvob), next(screen).getDataString());
        }
    }

    @Test
    public void consentChangeFromTheMenuDecidesNpaForScreensCreatedAfter() throws Exception {
        // Logs are cleared so only this run's entries count. After a personalized choice every
        // "Ads" entry must end in "npa=1: false".
        ShadowLog.clear();
        Activity home = home(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().allMatch(log -> log.msg.endsWith("npa=1: false")));
        shadowOf(home).clickMenuItem(R.id.bq336890bhprwwic);
        choose(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(false, storedPersonalized());
        ShadowLog.clear();
        // Only a newly created home screen reads the stored false. It must log exactly two "Ads"
        // entries, both ending in "npa=1: true".
        start(new Intent(app(), MainActivity.class));
        idle();
        assertEquals(2, ShadowLog.getLogsForTag("Ads").size());
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().allMatch(log -> log.msg.endsWith("npa=1: true")));
    }
}
