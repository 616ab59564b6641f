package com.symerio.platform;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: what the host does when the user opens the app. Starts the server stand-in, resolves
 * the launcher activity from the manifest, launches it and lets the welcome screen run into the
 * main screen as its own timer and first-launch logic decide (a first launch goes through the
 * guide, whose last page leads on). Prints the visible texts of the screen it reaches and saves a
 * picture of it to target/start-screen.png.
 * Not a test (mvn test does not pick it up): run it with  mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("server stand-in at " + AppRun.server().url());
        AppRun.device();
        Activity screen = AppRun.startFromLauncher(true);
        AppRun.elapse(1000);
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("texts: " + AppRun.texts(screen.getWindow().getDecorView()));
        Dialog dialog = AppRun.dialog();
        if (dialog != null) {
            System.out.println("dialog: " + AppRun.texts(dialog.getWindow().getDecorView()));
        }
        save(screen, dialog, new File("target/start-screen.png"));
    }

    private static void save(Activity screen, Dialog dialog, File out) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("picture: " + out.getPath());
    }
}
