/*
 * Shows a web page in a WebView once a background check finds a connected network and a server URL
 * that answers 200. onCreate sets the URL to a decoded default and then to the "link" argument
 * stored by newInstance. onViewCreated builds one progress dialog and starts an AsyncTask:
 * doInBackground sets isNetAvail, and onPostExecute either loads link or shows a toast. The
 * WebViewClient then shows the same dialog while each page loads and hides it when loading ends,
 * and every show or dismiss first checks isShowing.
 */
package com.bralavel.karnabooks.fragment;

import Decoder.BASE64Decoder;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bralavel.karnabooks.MyApplication;
import com.bralavel.karnabooks.R;
import com.github.ybq.android.spinkit.style.Wave;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LinkOpenFragment extends Fragment {

    WebView webview;

    String link;

    ProgressDialog pDialog;
    ProgressDialog progress;

    String dLink="dW-1lvlmOjoZnTUJ4oM5Wdt4Cg1j0ki7xzBZ3QigSAIr3Yo-R_e7bCcPzBMSjt7jPxg4GxnV0JDr7qMFGdb9nw==";

    /**
     * Written on the AsyncTask's worker thread and read in onPostExecute on the main thread. It
     * stays false if the check throws.
     */
    boolean isNetAvail;

    /**
     * decValues reads key. keyold and value are not read anywhere in this class.
     */
    String key, keyold;

    String value;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            dLink=MyApplication.decrypt(dLink);
            link=dLink;
            // The "link" argument overrides the decoded default. If there are no arguments, the
            // exception is swallowed and link keeps the decoded value. If the arguments lack
            // "link", link becomes null.
            link = getArguments().getString("link");

        }catch (Exception e){

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.advertisefrag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webview = view.findViewById(R.id.webAdvertise);

        progress = new ProgressDialog(getLifecycleActivity());


        Wave waves = new Wave();
        waves.setColor(Color.parseColor("#000000"));
        // One dialog serves both the connectivity check and page loading, with a Wave drawable as
        // its spinner. Being cancelable, the user can hide it during a slow load.
        pDialog = new ProgressDialog(getLifecycleActivity(), R.style.Theme_MyDialog);
        pDialog.setMessage("Connecting...");
        pDialog.setCancelable(true);
        pDialog.setIndeterminateDrawable(waves);


        // execute() is called from onViewCreated on the main thread, which is where AsyncTask must
        // be started.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(!pDialog.isShowing()){
                    pDialog.setMessage("Connecting....");
                    pDialog.show();
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(pDialog.isShowing()){
                    pDialog.dismiss();
                }
                // The page loads only after the check passes. The toast is skipped when the
                // fragment has been detached.
                if (isNetAvail)
                    webview.loadUrl(link);
                else if (getLifecycleActivity() != null)
                    Toast.makeText(getLifecycleActivity(), "No internet connection...", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Any exception, for example a null activity after detach, leaves isNetAvail
                    // false, so onPostExecute shows the toast.
                    isNetAvail = isConnected(getLifecycleActivity());
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();

        webview.getSettings().setJavaScriptEnabled(true);

        // Force links and redirects to open in the WebView instead of in a browser
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows the dialog at the start of each page or redirect unless it is already up.
                // onPageFinished dismisses it.
                if(!pDialog.isShowing()){
                    pDialog.setMessage("Connected....");
                    pDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(pDialog.isShowing()){
                    pDialog.dismiss();
                }
            }
        });

    }



    /**
     * Stores link under "link", the key that onCreate reads back.
     */
    public static LinkOpenFragment newInstance(String link) {

        Bundle args = new Bundle();
        args.putString("link", link);

        LinkOpenFragment fragment = new LinkOpenFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Runs one ping and blocks until the process exits. Exit code 0 counts as connected. The
     * command text is fixed.
     */
    public boolean isConnected() throws InterruptedException, IOException {
        String command = "ping -i 3 -c 1 google.com";
        return Runtime.getRuntime().exec(command).waitFor() == 0;
    }

    /**
     * Builds an AES key from the UTF-8 bytes of key, Base64-decodes val, and decrypts it. The
     * result is decoded with the platform default charset. Any failure is printed and returns
     * null.
     */
    String decValues(String val) {

        try {

            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            // decrypt
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encrypted = new BASE64Decoder().decodeBuffer(val);
            byte[] original = cipher.doFinal(encrypted);
            return new String(original);
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    // Checks whether a network is connected and the internet is reachable.
    public boolean isConnected(Context mContext) {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only an active, connected network gets the HTTP probe. Otherwise the method returns
        // false without touching the network.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            try {
                HttpURLConnection urlc = (HttpURLConnection)
                        (new URL(mContext.getString(R.string.server_url))
                                .openConnection());
                urlc.setRequestProperty("User-Agent", "test");
                urlc.setRequestProperty("Connection", "close");
                // Only the connect step has a 1000 ms limit. A slow response can still hold the
                // worker thread in getResponseCode.
                urlc.setConnectTimeout(1000);
                urlc.connect();
                try {
                    // Only status 200 counts as reachable. A redirect or an error status returns
                    // false, and the connection is closed either way.
                    return (urlc.getResponseCode() == 200);
                } finally {
                    urlc.disconnect();
                }
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns getActivity(), which can be null after detach. onPostExecute checks for this before
     * showing the toast.
     */
    FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
