/*
 * Runs the app once in Robolectric for a visible check. It starts a ClassServer, launches
 * MainActivity and waits until every image in the home grid has loaded. It then prints the title
 * and each tile's resource name, bitmap size and sample colour, and renders the whole window to a
 * PNG. The server is stopped in finally, even when waiting or writing fails.
 */
package com.bralavel.karnabooks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import stubs.ClassServer;

/**
 * The start command (see README): launches the app from its launcher intent in Robolectric, beside
 * the server stand-in, prints the home screen's title and tiles and saves target/home.png.
 * Not part of `mvn test`: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ClassServer server = new ClassServer(RuntimeEnvironment.getApplication().getString(R.string.server_url),
                Paths.get("stubs/classes.txt"));
        try {
            MainActivity activity = TestApp.launch();
            // The grid is taken as the parent of the ad tile, so every child of that parent is
            // treated as a tile and cast to ImageView.
            ViewGroup grid = (ViewGroup) activity.findViewById(R.id.imgAds1).getParent();
            TestApp.waitFor(() -> {
                for (int i = 0; i < grid.getChildCount(); i++) {
                    // A tile counts as loaded once its drawable is at least 100 pixels wide.
                    if (((ImageView) grid.getChildAt(i)).getDrawable().getIntrinsicWidth() < 100) return false;
                }
                return true;
            });
            System.out.println("Title: " + activity.getTitle());
            for (int i = 0; i < grid.getChildCount(); i++) {
                ImageView tile = (ImageView) grid.getChildAt(i);
                Bitmap image = ((BitmapDrawable) tile.getDrawable()).getBitmap();
                // %-14s pads names to 14 characters so the columns line up. The & 0xFFFFFF mask
                // drops alpha, so 0xFF3366CC prints as #3366CC.
                System.out.printf("Tile %-14s image %dx%d colour #%06X%n", activity.getResources().getResourceEntryName(tile.getId()),
                        image.getWidth(), image.getHeight(), image.getPixel(2, 2) & 0xFFFFFF);
            }
            View screen = activity.getWindow().getDecorView();
            // The decor view covers the whole window, including the action bar, so the picture
            // shows the title as well.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // The path is relative to the working directory, so target/ must already exist.
            // try-with-resources closes the file even when compressing fails.
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/home.png");
        } finally {
            server.stop();
        }
    }
}
