package com.veldatia.mylockscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.veldatia.mylockscreen.ui.SplashActivity;
import com.veldatia.mylockscreen.ui.UserSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as its users do (the launcher screen, first run, the replacement server up), prints each screen
 * it shows and writes a picture of where it stops (-Dstart.png, default target/start.png). Not part of the normal
 * test run: mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // The server starts first so that requests made while the screens set up can reach it.
        TestSupport.startServer();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(screen);
        UserSteps.passSplash(screen);
        // Only the screen the splash started is followed. It is built from that same intent, so it
        // gets the extras.
        Intent next = shadowOf(screen).getNextStartedActivity();
        screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        show(screen);

        View root = screen.getWindow().getDecorView();
        // setup() has laid out the decor view, so it has a size to draw at. NATIVE graphics mode
        // gives real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start.png"));
        // mkdirs runs on the absolute file, so a bare file name with no parent still works.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private static void show(Activity screen) {
        System.out.println("on screen: " + screen.getClass().getSimpleName() + "\n  text: "
                + UserSteps.visibleText(screen.getWindow().getDecorView()));
    }
}
