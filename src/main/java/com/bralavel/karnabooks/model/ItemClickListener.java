/*
 * Callbacks for viewing or downloading a PDF at a path, with the item position.
 */
package com.bralavel.karnabooks.model;

public interface ItemClickListener {
    void onClickViewPDF(String path,int position);

    void  onClickDownPDF(String path, int position);

}
