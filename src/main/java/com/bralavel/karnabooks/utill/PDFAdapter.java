/*
 * ViewPager adapter that shows one PDF page per position. It gets each page's bitmap from an
 * IShowPage callback. instantiateItem inflates each_page, puts the bitmap from
 * listener.showPage(position) into its zoom image view, adds the view to the container and returns
 * it as the page key. destroyItem removes that view, and isViewFromObject matches by identity
 * because the view is its own key.
 */
package com.bralavel.karnabooks.utill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bralavel.karnabooks.R;

public class PDFAdapter extends PagerAdapter {

    private IShowPage listener;
    /**
     * Fixed when the adapter is built; showPage is asked only for positions 0 to page_count - 1.
     */
    private int page_count;
    private Context context;

    public PDFAdapter(Context context, IShowPage listener, int page_count) {
        this.context = context;
        this.listener= listener;
        this.page_count = page_count;
    }

    @Override
    public int getCount() {
        return page_count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = layoutInflater.inflate(R.layout.each_page, container, false);
        PDFZoomImageView pdfImageView = itemView.findViewById(R.id.image);
        pdfImageView.setImageBitmap(listener.showPage(position));
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of each_page to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
