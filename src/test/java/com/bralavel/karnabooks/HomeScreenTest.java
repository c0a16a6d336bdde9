/*
 * Robolectric tests of the home screen using the real MainActivity. They cover the tile images,
 * the offline tile click, the rate and night-mode menu items, the version-based update prompts,
 * and the FileProvider address for app files. State is set up through the same "prefs" file and
 * connectivity service the app reads, before launching where the start-up path depends on it.
 */
package com.bralavel.karnabooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import com.bralavel.karnabooks.utill.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * NATIVE graphics mode gives decoded bitmaps real sizes and pixels, which the image checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {
    /**
     * The twelve book tiles plus the ad tile. The first test expects each one to show a distinct
     * image.
     */
    private static final int[] TILES = {R.id.ivTSGrewal, R.id.ivDKGoel, R.id.ivKeraKannad, R.id.ivKeraTamil,
            R.id.ivKarnaTelu, R.id.ivKeraEng, R.id.ivSyllabus, R.id.ivKeraSol, R.id.ivKeraPrevPap, R.id.ivNotes,
            R.id.ivImpQueBank, R.id.ivNCERTSol, R.id.imgAds1};

    private final Context app = RuntimeEnvironment.getApplication();

    private static Bitmap bitmapOf(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Returns null for any drawable that is not a BitmapDrawable, so callers treat such a tile
        // as not loaded yet.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Test
    public void startShowsHomeWithTwelveBooksAndTheAdEachWithItsAssetImage() throws Exception {
        final MainActivity activity = TestApp.launch();
        assertEquals("Home", activity.getTitle().toString());
        // Images arrive asynchronously. The wait ends only when every tile holds a bitmap exactly
        // 240 pixels wide, not just any drawable.
        TestApp.waitFor(() -> {
            for (int id : TILES) {
                Bitmap bitmap = bitmapOf(activity.findViewById(id));
                if (bitmap == null || bitmap.getWidth() != 240) return false;
            }
            return true;
        });
        // Samples pixel (2, 2) of each tile. Thirteen different colours mean no two tiles share an
        // image.
        Set<Integer> colours = new HashSet<>();
        for (int id : TILES) {
            colours.add(bitmapOf(activity.findViewById(id)).getPixel(2, 2));
        }
        assertEquals("each tile shows its own image", TILES.length, colours.size());
    }

    @Test
    public void bookTileWithoutConnectionSaysSoAndOpensNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the tile click take the offline path.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = TestApp.launch();
        activity.findViewById(R.id.ivDKGoel).performClick();
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // An empty book id shows the offline click stored nothing.
        assertEquals("", new Prefs(app).getBookId());
    }

    @Test
    public void menuRatesTheAppAndFlipsStoredNightModeWhichStartAppliesAgain() throws Exception {
        MainActivity activity = TestApp.launch();
        // action_star must open the store page for this app's own package.
        shadowOf(activity).clickMenuItem(R.id.action_star);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.bralavel.karnabooks"), rate.getData());

        // action_addgroup must both store night mode as true and apply MODE_NIGHT_YES straight
        // away.
        shadowOf(activity).clickMenuItem(R.id.action_addgroup);
        assertTrue(new Prefs(app).getNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // Resetting the mode and then rerunning MyApplication.onCreate shows that the stored flag,
        // not the current mode, decides the start-up mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        ((MyApplication) app).onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void oldVersionsGetTheMandatoryOrTheOptionalUpdatePrompt() throws Exception {
        // commit() writes synchronously, so the values are in place before launch. With minVersion
        // 2, launching must show the mandatory prompt.
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putInt("minVersion", 2).putInt("curVersion", 3).commit();
        MainActivity activity = TestApp.launch();
        AlertDialog must = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please update app", shadowOf(must).getMessage().toString());
        // Mandatory means there is no negative button, and a back press must leave the dialog
        // showing.
        assertEquals(View.GONE, must.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        must.onBackPressed();
        assertTrue(must.isShowing());
        must.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any main-thread work queued by the click before the started intent is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=com.bralavel.karnabooks"),
                shadowOf(activity).getNextStartedActivity().getData());

        // Lowering minVersion to 1 while curVersion stays 3 must turn the prompt optional, with a
        // "Later" button.
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putInt("minVersion", 1).commit();
        TestApp.launch();
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update available please update app", shadowOf(optional).getMessage().toString());
        assertEquals("Later", optional.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void fileProviderGivesContentAddressesForAppFiles() {
        // The authority must match the app's provider. The file need not exist, since only the
        // address is built.
        Uri uri = FileProvider.getUriForFile(app, "com.bralavel.karnabooks.provider", new File(app.getFilesDir(), "book.pdf"));
        assertEquals("content://com.bralavel.karnabooks.provider/files/book.pdf", uri.toString());
    }
}
