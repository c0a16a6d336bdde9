/*
 * Checks that the PDF viewer shows a file as a pager with one page image per PDF page. PDFBox
 * writes a three-page PDF with each page filled in its own colour. The PDFView builder opens it
 * from the launcher activity, and PDFViewActivity is built from the intent that results.
 * ShadowPdfRenderer renders the pages through PDFBox, and native graphics mode gives real bitmap
 * pixels to sample.
 */
package com.bralavel.karnabooks.utill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bralavel.karnabooks.R;
import com.bralavel.karnabooks.TestApp;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.ShadowPdfRenderer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class PDFViewTest {
    private static final int[] PAGE_COLOURS = {Color.RED, Color.GREEN, Color.BLUE};

    private static File makePdf(File dir) throws Exception {
        File file = new File(dir, "pages.pdf");
        try (PDDocument document = new PDDocument()) {
            for (int colour : PAGE_COLOURS) {
                PDPage page = new PDPage(new PDRectangle(200, 300));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    // The mask drops the alpha byte because java.awt.Color(int) takes plain RGB,
                    // so Color.RED 0xFFFF0000 becomes 0xFF0000.
                    content.setNonStrokingColor(new java.awt.Color(colour & 0xFFFFFF));
                    content.addRect(0, 0, 200, 300);
                    content.fill();
                }
            }
            document.save(file);
        }
        return file;
    }

    private static ViewPager open(Activity caller, String path, boolean horizontal) {
        PDFView.with(caller).fromfilepath(path).swipeHorizontal(horizontal).start();
        // start() only fires an intent. The viewer is built from the intent Robolectric recorded
        // on the caller, so each call to open takes the next started one.
        PDFViewActivity viewer = Robolectric.buildActivity(PDFViewActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // The pager is taken to be the first view in the activity's content frame.
        return (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void pdfViewOpensTheFileOnePagePerPagerPageHorizontallyOrVertically() throws Exception {
        Activity caller = TestApp.launch();
        String path = makePdf(caller.getFilesDir()).getPath();

        ViewPager pager = open(caller, path, true);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(ViewPager.class, pager.getClass());
        // Only the shown page and one neighbour exist, so child i can be matched to
        // PAGE_COLOURS[i].
        assertEquals("the first page and the next one are made", 2, pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView image = pager.getChildAt(i).findViewById(R.id.image);
            Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // The centre pixel keeps the check away from page edges, where scaling could leave the
            // bitmap unfilled.
            assertEquals(PAGE_COLOURS[i], bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        }

        // Passing false gives the vertical pager subclass, while the horizontal run above got
        // exactly ViewPager.
        assertTrue(open(caller, path, false) instanceof PDFViewActivity.VerticalViewPager);
    }
}
