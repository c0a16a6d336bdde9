/*
 * Opens the configured file read-only with PdfRenderer and builds a pager over its page count
 * through PDFAdapter, passing itself as the IShowPage page source. The renderer is shared state:
 * it is created in onCreate, used by every showPage call and closed in onDestroy. In vertical mode
 * a ViewPager subclass swaps touch axes and counter-translates pages, so horizontal paging looks
 * and feels vertical.
 */
package com.bralavel.karnabooks.utill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.IOException;

/**
 * Shows the PDF named by the PDFConfig that PDFView put in the intent, one page a pager page,
 * swiped horizontally, or vertically when swipeorientation is 1.
 */
public class PDFViewActivity extends AppCompatActivity implements IShowPage {

    private PdfRenderer renderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is keyed by PDFConfig's simple class name, so the sender must put it under
        // that same key.
        PDFConfig config = (PDFConfig) getIntent().getSerializableExtra(PDFConfig.class.getSimpleName());
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(config.getFilepath()),
                    ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (IOException e) {
            // On an open failure the activity reports it and finishes. The return stops the pager
            // setup, which needs the renderer.
            Toast.makeText(this, "Cannot open PDF", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Only orientation 1 selects the vertical pager.
        ViewPager pager = config.getSwipeorientation() == 1 ? new VerticalViewPager(this) : new ViewPager(this);
        pager.setAdapter(new PDFAdapter(this, this, renderer.getPageCount()));
        setContentView(pager);
    }

    @Override
    public Bitmap showPage(int pageIndex) {
        // PdfRenderer allows one open page at a time, so the page is closed before the bitmap is
        // returned. The bitmap's size equals the page size in points.
        PdfRenderer.Page page = renderer.openPage(pageIndex);
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        // Rendering leaves unpainted areas transparent, so the bitmap is filled white first to
        // give pages a paper background.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        // Still null when opening failed, because onDestroy runs after the finish() in onCreate.
        if (renderer != null) {
            renderer.close();
        }
        super.onDestroy();
    }

    /**
     * A ViewPager turned on its side: pages stack vertically and touch axes are swapped.
     */
    static class VerticalViewPager extends ViewPager {

        VerticalViewPager(Context context) {
            super(context);
            setPageTransformer(true, new PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // Cancels the default sideways offset (−position × width) and shifts the page
                    // by position × height. Page 1 therefore sits below page 0 and moves up into
                    // view as the swipe advances.
                    page.setTranslationX(-position * page.getWidth());
                    page.setTranslationY(position * page.getHeight());
                }
            });
        }

        private MotionEvent swapXY(MotionEvent ev) {
            // Moves y onto the x axis and x onto the y axis, each scaled by the view's aspect, so
            // a vertical drag reads as a horizontal one. For example, in a 400×800 view, (100,
            // 400) becomes (400/800×400, 100/400×800) = (200, 200).
            ev.setLocation(ev.getY() / getHeight() * getWidth(), ev.getX() / getWidth() * getHeight());
            return ev;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
            // A second swap restores the original point because the two scalings cancel, so
            // children given the same event see true coordinates.
            swapXY(ev);
            return intercepted;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return super.onTouchEvent(swapXY(ev));
        }
    }
}
