/*
 * Boots an in-process backend, points the app's base URL at it, then builds MainActivity under
 * Robolectric and follows each activity that a finishing activity started, so the captured screen
 * is wherever the start-up chain stops. After letting the main looper run for a while, it draws
 * that screen's decor view into a PNG and walks the view tree to print the visible texts. The base
 * URL is assigned before the first activity is built, so anything read from it during setup
 * already points at this backend.
 */
package com.veltetia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * Starts the app as its host does (README's start command, not part of the test run): the backend
 * replacement, then the Application and MainActivity under Robolectric, following the screens it
 * opens; saves target/screen.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        UrlConstants.Base_Http = server.baseUrl();
        System.out.println("backend: " + server.baseUrl());
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next;
        // The loop continues only while the current activity is finishing. An activity that
        // started another and closed itself is replaced by the one it started, built with that
        // intent so its extras survive. The loop stops at the first activity that stays open or
        // that started nothing.
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            // The started intent names its target only by class name, so the class is loaded by
            // reflection; asSubclass throws ClassCastException if the target is not an Activity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
        }
        // Twenty rounds of idling the main looper, with 50 ms sleeps between them (about one
        // second in all), give background responses time to post their results before the screen
        // is captured.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; if layout had left a width or height of
        // zero, createBitmap would throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target directory must
        // already exist or FileOutputStream throws FileNotFoundException.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + " (" + png.getAbsolutePath() + ")");
        printTexts(decor);
        server.stop();
    }

    /**
     * Depth-first walk over the view tree. A view that is not VISIBLE is skipped together with its
     * whole subtree, so texts inside hidden containers are not printed. Buttons and EditTexts
     * count here because they extend TextView.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Falls back to the hint when the text is empty; for example, an empty input field
            // that has a hint prints the hint. A view whose text and hint are both empty prints
            // nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
