/*
 * Drives the app from its launch screen to the first screen that stays open, then writes PNG
 * snapshots of that screen and of any open dialog. `main` wraps the JUnit run so a plain command
 * gets an exit status, `start` follows the screens the way the system would, and `save` turns a
 * view into a file.
 */
package com.weltalin.mutant_addon_mod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (not a test): Robolectric is the app's host here, and this does the host's part.
 * It asks the package manager for the launch intent, starts that activity, lets the main looper
 * run, and saves screenshots of the screen and of an open dialog under target/.
 * Run with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Failures are printed as stack traces to standard error. Otherwise the exit status, 0 or 1,
     * is the only result.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity;
        // Starts the launch activity, then, as the system would, each screen a finished one hands
        // over to.
        do {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        } while (activity.isFinishing() && (intent = shadowOf(activity).getNextStartedActivity()) != null);
        // The loop stopped at the first screen that is not finishing, or at a finishing one that
        // started nothing, so the last screen built is the one reported.
        System.out.println("Showing " + activity.getClass().getName());
        System.out.println("Screen: " + save(activity.getWindow().getDecorView(), "start-screen.png"));
        // `getLatestDialog` returns the most recent dialog even after it closes, so it is checked
        // with `isShowing` before the snapshot.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + save(dialog.getWindow().getDecorView(), "start-dialog.png"));
        }
    }

    private static String save(View view, String name) throws Exception {
        // A window that was never laid out has zero width. Measuring at the display width, with
        // unspecified height, lays it out at its natural height.
        if (view.getWidth() == 0) {
            int width = view.getResources().getDisplayMetrics().widthPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory is relative to the working directory and must already exist,
        // because `FileOutputStream` does not create it.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
