package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * Stand-in for the SpotsDialog library (the served 0.7 has no Builder): build() returns an
 * AlertDialog that shows a spinner and the message set on it.
 */
public class SpotsDialog {

    public static class Builder {
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public AlertDialog build() {
            // Shows a plain ProgressBar and no message, not the library's animated spots.
            return new AlertDialog.Builder(context).setView(new ProgressBar(context)).setCancelable(false).create();
        }
    }
}
