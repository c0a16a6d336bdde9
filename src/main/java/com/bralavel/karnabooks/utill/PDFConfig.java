/*
 * Serializable so the file path and swipe orientation can travel together as one intent extra.
 */
package com.bralavel.karnabooks.utill;

import java.io.Serializable;

/**
 * What PDFView hands to PDFViewActivity: the file and the swipe orientation (0 horizontal,
 * 1 vertical).
 */
public class PDFConfig implements Serializable {
    private String filepath;
    /**
     * PDFViewActivity treats only 1 as vertical. Any other value, including the default 0, gives
     * horizontal paging.
     */
    private int swipeorientation;

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public int getSwipeorientation() {
        return swipeorientation;
    }

    public void setSwipeorientation(int swipeorientation) {
        this.swipeorientation = swipeorientation;
    }
}
