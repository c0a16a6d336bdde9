/*
 * Checks for a working connection off the main thread, then handles the tap of one view id. The
 * constructor builds a non-cancelable progress dialog with a black Wave spinner. onPreExecute
 * shows it, doInBackground runs isConnected, and onPostExecute opens the screen tied to the id or
 * shows a toast when offline. onPostExecute and onCancelled both close the dialog. Most ids store
 * a book id through Prefs and open ListClassActivity with limit, type and title extras; one opens
 * a store listing instead.
 */
package com.bralavel.karnabooks.utill;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bralavel.karnabooks.ListClassActivity;
import com.bralavel.karnabooks.R;
import com.github.ybq.android.spinkit.style.Wave;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class CheckNetMainFrag extends AsyncTask<Void, Void, Boolean> {
    /**
     * Used for the dialog owner, Prefs, the Intents, the toast and the connectivity check.
     */
    AppCompatActivity mContext;
    Wave wave;
    ProgressDialog pDialog;
    Activity activity;
    /**
     * A view id matched against R.id values in onPostExecute; an id with no case only closes the
     * dialog.
     */
    int id;
    Prefs prefs;
    String packLink1,packLink2;

    public CheckNetMainFrag(int id,AppCompatActivity context) {
        prefs = new Prefs(context);
        this.id = id;
        this.mContext = context;
        wave = new Wave();
        wave.setColor(Color.parseColor("#000000"));
        // The owner set on the next line is read back into activity at the end of the constructor.
        pDialog = new ProgressDialog(mContext, R.style.Theme_MyDialog);
        pDialog.setOwnerActivity(mContext);
        pDialog.setMessage("Wait loading...");
        // The user cannot dismiss it, so only onPostExecute or onCancelled close it.
        pDialog.setCancelable(false);
        pDialog.setIndeterminateDrawable(wave);
        activity=pDialog.getOwnerActivity();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The guard avoids showing it twice; the message set in the constructor is replaced here.
        if (!pDialog.isShowing()) {
            pDialog.setMessage("Loading....");
            pDialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Runs on a worker thread because isConnected does network I/O, which Android rejects on
        // the main thread.
        return isConnected(mContext);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // aBoolean is isConnected's result: navigation happens only when the server answered 200.
        if (aBoolean) {
            switch (id) {
                case R.id.ivDKGoel:
                    Intent dkGoel = new Intent(mContext, ListClassActivity.class);
                    // Each ListClassActivity case stores its book id through Prefs before starting
                    // the activity.
                    prefs.addBookId("387");
                    // limit is passed as a string: "3" here and for ivTSGrewal, "2" for ivNotes,
                    // "1" for the rest.
                    dkGoel.putExtra("limit","3");
                    dkGoel.putExtra("type","sub");
                    dkGoel.putExtra("title","Old NCERT Books");
                    mContext.startActivity(dkGoel);
                    break;
                case R.id.imgAds1:
                    // Opens a store page through ACTION_VIEW and leaves Prefs unchanged.
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.devloperhub.gkandcurrentaffair"));
                    mContext.startActivity(viewIntent);
                    break;
                case R.id.ivKeraKannad:
                    Intent keraKannad = new Intent(mContext, ListClassActivity.class);
                    prefs.addBookId("2275");
                    keraKannad.putExtra("limit","1");
                    keraKannad.putExtra("type","sub");
                    keraKannad.putExtra("title","Kannada Medium");
                    mContext.startActivity(keraKannad);
                    break;
                case R.id.ivKeraEng:
                    Intent keraEng = new Intent(mContext, ListClassActivity.class);
                    prefs.addBookId("2264");
                    keraEng.putExtra("limit","1");
                    keraEng.putExtra("type","sub");
                    keraEng.putExtra("title","English Medium");
                    mContext.startActivity(keraEng);
                    break;
                case R.id.ivKeraTamil:
                    Intent keraTamil = new Intent(mContext, ListClassActivity.class);
                    prefs.addBookId("2363");
                    keraTamil.putExtra("limit","1");
                    keraTamil.putExtra("type","sub");
                    keraTamil.putExtra("title","Tamil Medium");
                    mContext.startActivity(keraTamil);
                    break;
                case R.id.ivKarnaTelu:
                    Intent karnaTelu = new Intent(mContext, ListClassActivity.class);
                    prefs.addBookId("2374");
                    karnaTelu.putExtra("limit","1");
                    karnaTelu.putExtra("type","sub");
                    karnaTelu.putExtra("title","Telugu Medium");
                    mContext.startActivity(karnaTelu);
                    break;
                case R.id.ivNCERTSol:
                    Intent ncertSol = new Intent(mContext, ListClassActivity.class);
                    prefs.addBookId("14106");
                    ncertSol.putExtra("limit","1");
                    ncertSol.putExtra("type","sub");
                    ncertSol.putExtra("title","Model Paper");
                    mContext.startActivity(ncertSol);
                    break;
                case R.id.ivSyllabus:
                    Intent syll = new Intent(mContext, ListClassActivity.class);
                    prefs.addBookId("13972");
                    syll.putExtra("limit","1");
                    syll.putExtra("type","sub");
                    syll.putExtra("title","Syllabus");
                    mContext.startActivity(syll);
                    break;
                case R.id.ivImpQueBank:
                    Intent impQueBank = new Intent(mContext, ListClassActivity.class);
                    prefs.addBookId("28039");
                    impQueBank.putExtra("limit","1");
                    impQueBank.putExtra("type","sub");
                    impQueBank.putExtra("title","Imp Que");
                    mContext.startActivity(impQueBank);
                    break;
                case R.id.ivKeraSol:
                    Intent keraSol = new Intent(mContext, ListClassActivity.class);
                    prefs.addBookId("16519");
                    keraSol.putExtra("limit","1");
                    keraSol.putExtra("type","sub");
                    keraSol.putExtra("title","Solutions");
                    mContext.startActivity(keraSol);
                    break;
                case R.id.ivKeraPrevPap:
                    Intent keraPrevPap = new Intent(mContext, ListClassActivity.class);
                    prefs.addBookId("28002");
                    keraPrevPap.putExtra("limit","1");
                    keraPrevPap.putExtra("type","sub");
                    keraPrevPap.putExtra("title","Previous Papers");
                    mContext.startActivity(keraPrevPap);
                    break;
                case R.id.ivTSGrewal:
                    Intent tsg = new Intent(mContext,ListClassActivity.class);
                    prefs.addBookId("18091");
                    tsg.putExtra("title","New NCERT Books (2021)");
                    tsg.putExtra("limit","3");
                    tsg.putExtra("type","sub");
                    mContext.startActivity(tsg);
                    break;
                case R.id.ivNotes:
                    Intent notes = new Intent(mContext,ListClassActivity.class);
                    prefs.addBookId("1002");
                    notes.putExtra("title","NCERT Notes");
                    notes.putExtra("limit","2");
                    notes.putExtra("type","sub");
                    mContext.startActivity(notes);
                    break;
            }
        } else {
            // Offline or a non-200 answer: only a toast, with no navigation.
            Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // Reached on both branches, so the dialog always closes after a finished task.
        if (pDialog.isShowing())
            pDialog.cancel();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (pDialog.isShowing())
            pDialog.cancel();
    }

    /**
     * Returns true only when an active network reports connected and a plain HTTP request to the
     * server setting answers 200 within a 1000 ms connect timeout. Any IOException gives false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // The network state is checked first, which avoids opening a connection when no network is
        // up.
        if (netInfo == null || !netInfo.isConnected()) {
            return false;
        }
        try {
            // The URL comes from the server_url string resource.
            HttpURLConnection urlc = (HttpURLConnection) (new URL(context.getString(R.string.server_url)).openConnection());
            urlc.setRequestProperty("User-Agent", "test");
            // Asks the server not to keep the connection alive after this single check.
            urlc.setRequestProperty("Connection", "close");
            // Only the connect timeout is set; reading the response uses the default read timeout.
            urlc.setConnectTimeout(1000);
            urlc.connect();
            try {
                // Only 200 counts; a final status such as 204 or 500 gives false.
                return (urlc.getResponseCode() == 200);
            } finally {
                // Runs whether getResponseCode returns or throws, so the connection is always
                // released.
                urlc.disconnect();
            }
        } catch (IOException e) {
            return (false);
        }
    }

}
