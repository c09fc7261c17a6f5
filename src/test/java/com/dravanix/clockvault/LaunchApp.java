/*
 * Drives the app's launch path under Robolectric. It resolves the package's launcher intent,
 * builds that activity, and advances the main looper three seconds so the splash can start its
 * successor. It then builds the activity the splash started, lays its decor view out at a fixed
 * 480 by 800 pixels, draws it into a bitmap and writes it as a PNG. start() is shared by both
 * launches and turns an intent's component class name into a fully set-up activity.
 */
package com.dravanix.clockvault;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app the way its launcher does, under Robolectric: not a test (Surefire's default
 * names leave it out). Run: mvn -B test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 * It prints the screen shown after the splash and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = start(launcher);
        System.out.println("Launcher screen: " + splash.getClass().getSimpleName());
        // Three seconds of virtual looper time. If the splash posts its hand-off for a longer
        // delay, getNextStartedActivity returns null and the next line throws a
        // NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity screen = start(shadowOf(splash).getNextStartedActivity());
        System.out.println("Screen shown: " + screen.getClass().getSimpleName());

        View decor = screen.getWindow().getDecorView();
        // EXACTLY specs size the view tree to the same 480 by 800 as the bitmap, so the drawing
        // fills the picture edge to edge.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so a target folder must
        // already exist or the stream cannot open.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Unchecked cast: nothing here verifies that the loaded class really extends Activity.
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
