package com.solmetec.stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmetec.apps.ctlaugh.MainActivity;
import com.solmetec.apps.ctlaugh.config.AppConfig;
import com.solmetec.apps.ctlaugh.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start: the stub content server on 127.0.0.1 (port from -Dport, 8765 by default),
 * then the app from its launcher activity under Robolectric, as a user starts it. It agrees to
 * the privacy prompt, waits for the main screen's lists, prints the texts shown on each screen
 * and writes a picture of the main screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        ContentServer server = ContentServer.start(Integer.getInteger("port", 8765));
        AppConfig.serverUrl = server.baseUrl();
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            idle(0);
            Dialog consent = ShadowDialog.getLatestDialog();
            if (consent instanceof AlertDialog) {
                System.out.println("== consent dialog ==");
                print(consent.getWindow().getDecorView());
                ((AlertDialog) consent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            idle(1500);
            Intent next = shadowOf(splash).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            for (int i = 0; i < 100; i++) {
                idle(50);
            }
            System.out.println("== main screen ==");
            print(main.getWindow().getDecorView());
            View root = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void idle(long sleepMs) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(sleepMs));
        Thread.sleep(sleepMs);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
