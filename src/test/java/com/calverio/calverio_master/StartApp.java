/*
 * Launches the app for a look by hand. A Python stub server is started as a child process on port
 * 8765, and calverio.server is pointed at it before LoginActivity is built. After a pause for
 * answers, the screen's visible texts are printed and the decor view is drawn into
 * target/screen.png. The server is stopped in finally, even when a step fails.
 */
package com.calverio.calverio_master;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calverio.calverio_master.Activity.LoginActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program (README): the replacement server on 127.0.0.1, then LoginActivity pointed at
 * it; prints the screen's texts, writes target/screen.png and stops the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Process server = new ProcessBuilder("python3", "stubs/server/server.py", "8765").start();
        try {
            // readLine blocks until the child prints its first line, so the activity is not
            // started before the script has written anything.
            System.out.println(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
            // Set before the activity is built, so the app's network code reads this address.
            System.setProperty("calverio.server", "http://127.0.0.1:8765");
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // Gives replies from the real server time to arrive, then idle runs the main-thread
            // work they queued.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // Drawing into a bitmap needs the laid-out size of the decor view; NATIVE graphics
            // mode makes the canvas render real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: target/screen.png");
        } finally {
            server.destroy();
        }
    }

    /**
     * Skips a hidden view together with its whole subtree. A TextView is printed with its hint in
     * brackets when one is set, and its children are not visited; other groups are walked in child
     * order.
     */
    private void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.getText() + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
