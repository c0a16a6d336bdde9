package com.bralavel.karnabooks.utill;

import android.graphics.Bitmap;

/**
 * Source of page bitmaps; PDFAdapter calls it once per instantiated page.
 */
public interface IShowPage {

    /**
     * Implemented for translating page index to bitmap.
     */
    Bitmap showPage(int pageIndex);
}
