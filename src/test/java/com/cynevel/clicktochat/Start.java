/*
 * Runs one launch from start to finish: it starts the server, sets the property that ApiClient
 * reads, builds the launcher activity, then prints the visible text, the toolbar's menu titles and
 * a PNG of the window. The property is set before the activity is built because retrofit() reads
 * it each time a service is created.
 */
package com.cynevel.clicktochat;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cynevel.clicktochat.network.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import apiserver.ApiServer;

/**
 * The start (README): runs the app in its host, Robolectric, as a user starts it. It starts the
 * stub API server, points the app at it, launches the manifest's launcher activity, prints what
 * the screen shows and saves a screenshot to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(0).start();
        System.setProperty(ApiClient.API_URL_PROPERTY, server.baseUrl());
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is looked up by name from the launch intent, so the test follows
        // whatever activity the manifest marks as launcher; setup takes it through create, start
        // and resume and makes it visible.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs posted main-thread work, including replies delivered through ApiClient's
        // main-looper executor, before the screen is read.
        shadowOf(getMainLooper()).idle();

        System.out.println("== " + activity.getTitle() + " (" + launch.getComponent().getShortClassName() + ")");
        print(activity.getWindow().getDecorView());
        Menu menu = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu item: " + menu.getItem(i).getTitle());
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap has the size of the laid-out window; xhdpi is 2x density, so 360 by 640 dp
        // gives at most 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
        server.stop();
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text view without a hint is left out; a printed line shows the text and
            // then any hint in brackets, e.g. "EditText:  [Name]".
            if (text.getText().length() > 0 || text.getHint() != null) {
                System.out.println(view.getClass().getSimpleName() + ": " + text.getText()
                        + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
