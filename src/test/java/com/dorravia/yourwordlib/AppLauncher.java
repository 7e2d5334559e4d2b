/*
 * A JUnit test under Robolectric that starts whichever activity the package manager gives as the
 * launch intent and lets it run for three seconds of looper time. It then prints the board as text
 * and renders the window into a PNG. The clock setup must come before the activity is built, and
 * the screenshot needs the window already laid out.
 */
package com.dorravia.yourwordlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import app.board.Cell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, from the manifest's MAIN/LAUNCHER activity, under Robolectric;
 * prints what the board shows and writes a screenshot to target/screenshot.png. Not part of the
 * normal test run: README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Animation frames come only as the clock is advanced, so the timed mode's bar runs in time.
        ShadowChoreographer.setPaused(true);
        // Robolectric's MediaPlayer plays only sources it has been told about: every recording plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        final Context context = RuntimeEnvironment.getApplication();
        // The launch intent's component names the launcher class, which is loaded by reflection,
        // so the launcher need not be known at compile time.
        final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so it has a window
        // and a layout.
        final Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        // Thirty steps of 100 ms give 3 s of main-looper time; the 20 ms real sleep in each step
        // lets work on other threads move on in between.
        for (int i = 0; i < 30; i++) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        if (activity instanceof BoardActivity) {
            final BoardActivity board = (BoardActivity) activity;
            System.out.println("Level: " + board.levelText.getText());
            System.out.println("Score: " + board.scoreText.getText());
            System.out.println("Message: " + board.messageText.getText());
            for (final Cell[] row : board.board.cells) {
                final StringBuilder line = new StringBuilder();
                for (final Cell cell : row) {
                    // '#' marks a cell whose flag is 2, '.' an empty cell, otherwise the letter is
                    // shown, each followed by one space.
                    line.append(cell.getFlag() == 2 ? '#' : cell.getChar() == ' ' ? '.' : cell.getChar()).append(' ');
                }
                System.out.println(line);
            }
        }
        final View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a width or height of 0 would make
        // createBitmap throw.
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // The quality of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
