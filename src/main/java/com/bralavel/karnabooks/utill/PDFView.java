/*
 * Opens a PDF viewer through a builder. with(activity) returns an ActivityBuilder, and its setters
 * write options into a PDFConfig. start puts that config in an Intent extra keyed by PDFConfig's
 * simple class name and launches PDFViewActivity. Options must be set before start, which reads
 * the config when it is called.
 */
package com.bralavel.karnabooks.utill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class PDFView {

    public static Builder with(Activity activity){
        return new ActivityBuilder(activity);
    }

    public static abstract class Builder extends BaseBuilder{

        public Builder(Activity activity) {
            super(activity);
        }

        public Builder(Fragment fragment){
            // Uses the fragment's host activity, which is null if the fragment is not attached.
            super(fragment.getActivity());
        }

        public Builder fromfilepath(String filepath) {
            config.setFilepath(filepath);
            return this;
        }

        public Builder swipeHorizontal(boolean isHorizontal) {
            // Orientation is stored as 0 for horizontal swiping and 1 for vertical.
            config.setSwipeorientation(isHorizontal ? 0 : 1);
            return this;
        }

        public abstract void start();
    }

    public static abstract class BaseBuilder {
        protected PDFConfig config;

        public BaseBuilder(Context context) {
            this.config = new PDFConfig();
        }
    }

    static class ActivityBuilder extends Builder {
        private Activity activity;

        public ActivityBuilder(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void start() {
            Intent starter = new Intent(activity, PDFViewActivity.class);
            // The key is the class's simple name, so the reading side must look up the same key.
            starter.putExtra(PDFConfig.class.getSimpleName(), config);
            activity.startActivity(starter);
        }
    }
}
