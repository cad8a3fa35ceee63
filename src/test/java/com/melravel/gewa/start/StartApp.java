/*
 * Launches NormalPageActivity with a launcher intent, then keeps building each activity the
 * application asks to start until none is queued, so the last one built is the screen a first run
 * ends on. Its view tree is walked for visible texts, with hints used for empty fields, and is
 * drawn to a bitmap. The server is stopped in finally so that a failure does not leave it running.
 */
package com.melravel.gewa.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melravel.gewa.ecs.page.normalmode.NormalPageActivity;
import com.melravel.gewa.preferences.ConfigSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import standin.whale.WhaleServer;

/**
 * Starts the program here, as a new install would start: the backend stand-in on this machine,
 * then the launcher activity under Robolectric (the host), following each activity the app starts.
 * Prints the texts on the last screen, writes its picture to target/start-screen.png, and stops.
 * It does only the host's part: it points the server setting at the stand-in and sets nothing
 * else. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        final WhaleServer server = WhaleServer.start(0);
        try {
            ConfigSettings.SERVER_URL.set(server.url());
            Activity activity = Robolectric.buildActivity(NormalPageActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            Intent next;
            // getNextStartedActivity hands back each queued start once, so the loop ends when the
            // activities built here queue no further starts.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // setup runs the activity up to resumed and visible, so any activity it starts
                // during those steps is queued for the next pass.
                activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
            }
            // Lets posted work finish, so the printed texts and the picture show the settled
            // screen.
            shadowOf(Looper.getMainLooper()).idle();
            final View screen = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            printTexts(screen);
            writePicture(screen, new File("target/start-screen.png"));
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // buildActivity needs a class, so the class is loaded by the name in the intent's
            // component.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class named in the intent that cannot be loaded stops the run at once.
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE skips its whole subtree, so texts inside it are never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            final TextView text = (TextView) view;
            // Empty text falls back to the hint, e.g. an empty field with hint "Password" prints
            // "Password"; a view with neither prints nothing.
            final CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        // Children are visited depth-first in child order, so texts print in the order of the view
        // tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void writePicture(View view, File file) throws IOException {
        // The bitmap is sized from the laid-out decor view; the NATIVE graphics mode makes the
        // draw produce real pixels.
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates the target folder if it is missing; the result of mkdirs is not checked, so a
        // failure shows up as the FileOutputStream exception.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getPath());
    }
}
