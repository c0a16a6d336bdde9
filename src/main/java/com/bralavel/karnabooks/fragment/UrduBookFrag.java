/*
 * Loads and lists the classes of the book whose id is stored in Prefs, then opens the next screen
 * for a tapped class. onCreate reads the book id and the "type" argument and decrypts one of two
 * request URLs, chosen by that id. init sets up the list, a loading dialog and a Volley queue over
 * a TLS socket factory, then starts the request. startTaskGetMy posts bid and lang=3, and
 * setResponse parses the JSON into classList before attaching the adapter. onDestroyView cancels
 * pending requests and stops the queue, so no callback reaches a fragment without a view.
 */
package com.bralavel.karnabooks.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bralavel.karnabooks.ListChapterActivity;
import com.bralavel.karnabooks.ListSubjectActivity;
import com.bralavel.karnabooks.MyApplication;
import com.bralavel.karnabooks.R;
import com.bralavel.karnabooks.adapter.ClassListAdapter;
import com.bralavel.karnabooks.model.ClassModel;
import com.bralavel.karnabooks.utill.Prefs;
import com.bralavel.karnabooks.utill.RecyclerItemClickListener;

import dmax.dialog.SpotsDialog;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class UrduBookFrag extends Fragment {

    /**
     * Shown when a request starts; the success path, the error path and onDestroyView each dismiss
     * it.
     */
    AlertDialog spotsDialog;
    RecyclerView recyclerView;
    ClassListAdapter classListAdapter;
    HurlStack stack;
    RequestQueue requestQueue;
    /**
     * Filled only by setResponse; the click handler indexes it by adapter position, so its order
     * must match what the adapter shows.
     */
    ArrayList<ClassModel> classList;
    Prefs prefs;
    /**
     * bID comes from Prefs and type from the fragment arguments; both are forwarded unchanged as
     * Intent extras.
     */
    String bID,type;
    /**
     * Overwritten in onCreate with a decrypted value; if that block throws before the assignment,
     * this initial text is what startTaskGetMy posts to.
     */
    String classUrl="GaqVqXQs4Vft5NdFpsldyGa3RqoNPhdejo+MpNIe9tV4YScgDOnAUne8lgsuiekI";
    /**
     * Decrypted for the four special book ids; classUrl2 below is used for every other id.
     */
    String classURL1 = "8yGopxvAqpPB-lOj5GlWtidJGluA_eVc0FZupCjdMoGrr24wBdRmsveCky4SJ-7H";
    String classUrl2 = "8yGopxvAqpPB-lOj5GlWtmP-r6kw7x5BYTSQrA8Mbk9uBj0lLftDCikxForCRp_C";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception here is swallowed, for example from absent arguments, which leaves bID,
        // type and classUrl as they were.
        try {
            prefs = new Prefs(getLifecycleActivity());
            bID = prefs.getBookId();
            type = getArguments().getString("type");
            // The same four ids are checked again in onItemClick, so both checks must stay in
            // step; CheckNetMainFrag stores 387, 18091 and 1002 among its book ids, so those three
            // take this branch.
            if (bID.equalsIgnoreCase("18091") || bID.equalsIgnoreCase("387")
                    || bID.equalsIgnoreCase("1002") || bID.equalsIgnoreCase("505")) {
                classUrl = MyApplication.decrypt(classURL1);
            } else {
                classUrl = MyApplication.decrypt(classUrl2);
            }
        }catch (Exception e){}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout must contain listClassRecycle, which init looks up.
        return inflater.inflate(R.layout.listclassesfrag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init needs the inflated view for findViewById, so it runs here rather than in onCreate.
        init(view);
    }

    @Override
    public void onDestroyView() {
        // The view is gone: drop pending answers, so no callback runs without an activity.
        requestQueue.cancelAll(request -> true);
        // The queue is stopped, not reused; a recreated view gets a new queue from init.
        requestQueue.stop();
        // Dismissed here so the dialog does not stay open after its view is gone.
        spotsDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * Order matters: the dialog and queue must exist before startTaskGetMy, which shows one and
     * adds to the other.
     */
    void init(View view){
        classList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.listClassRecycle);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        spotsDialog = new SpotsDialog.Builder()
                .setContext(getLifecycleActivity())
                .build();
        spotsDialog.setMessage("loading");
        // A null URL rewriter leaves URLs unchanged; connections use the factory from
        // createSslSocketFactory.
        stack = new HurlStack(null, createSslSocketFactory());
        requestQueue = Volley.newRequestQueue(getLifecycleActivity(), stack);
        // Only starts the request; items appear once setResponse parses a "true" status and sets
        // the adapter.
        startTaskGetMy();

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getLifecycleActivity(), recyclerView
                , new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // For the four special ids every tap opens ListSubjectActivity with the class id
                // as cid.
                if (bID.equalsIgnoreCase("18091") || bID.equalsIgnoreCase("387")
                        || bID.equalsIgnoreCase("1002") || bID.equalsIgnoreCase("505")
                ) {
                    Intent intent = new Intent(getLifecycleActivity(), ListSubjectActivity.class);
                    intent.putExtra("cid", classList.get(position).getId());
                    intent.putExtra("type",type);
                    intent.putExtra("bid",bID);
                    intent.putExtra("title", classList.get(position).getName());
                    getLifecycleActivity().startActivity(intent);
                } else {
                    // isContent 1 opens chapters, with the id sent as sid; any other value opens
                    // subjects, including the 0 that setResponse stores when the field is missing.
                    if (classList.get(position).getIsContent() == 1) {
                        Intent intent = new Intent(getLifecycleActivity(), ListChapterActivity.class);
                        intent.putExtra("sid", classList.get(position).getId());
                        intent.putExtra("bid",bID);
                        intent.putExtra("title", "" + classList.get(position).getName());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getLifecycleActivity(), ListSubjectActivity.class);
                        intent.putExtra("cid", classList.get(position).getId());
                        intent.putExtra("type",type);
                        intent.putExtra("bid",bID);
                        intent.putExtra("title", classList.get(position).getName());
                        getLifecycleActivity().startActivity(intent);
                    }
                }
            }

            // Long presses are ignored.
            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    public void startTaskGetMy() {
        // Shown before queueing; each callback below dismisses it.
        spotsDialog.show();
        // trim strips surrounding whitespace from the decrypted URL before Volley uses it.
        StringRequest sr = new StringRequest(Request.Method.POST, classUrl.trim(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed before parsing so the dialog closes even if setResponse throws.
                    spotsDialog.dismiss();
                    setResponse(response);
                } catch (Exception e) {
                    spotsDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                spotsDialog.dismiss();
                // Every Volley error, including a timeout or a server error status, shows this
                // same message.
                Toast.makeText(getLifecycleActivity(), "Turn on internet", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields of the POST body: the book id and a fixed lang of "3".
                Map<String, String> val = new HashMap<String, String>();
                val.put("bid", bID);
                val.put("lang", "3");
                return val;
            }
        };
        // Each attempt waits up to 15000 ms; the retry count and backoff multiplier are Volley's
        // defaults.
        sr.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(sr);
    }

    /**
     * Expects {"status":"true","data":{"class":[{"cID":...,"cName":...,"isContent":...}]}}, where a
     * missing isContent counts as 0. Any other status leaves the list empty with no adapter set. A
     * missing cID or cName stops parsing: entries read so far stay in classList but are never shown.
     */
    void setResponse(String response) {
        JSONObject jObj;
        try {
            jObj = new JSONObject(response);
            // The status is compared as text, ignoring case, so "TRUE" also counts as success.
            if (jObj.getString("status").equalsIgnoreCase("true")) {
                JSONArray classArray = jObj.getJSONObject("data").getJSONArray("class");
                for (int i = 0; i < classArray.length(); i++) {
                    JSONObject job = classArray.getJSONObject(i);
                    String id = job.getString("cID");
                    String title = job.getString("cName");
                    ClassModel classModel = new ClassModel();
                    classModel.setId(id);
                    classModel.setName(title);
                    // optInt returns 0 when isContent is missing or not a number.
                    classModel.setIsContent(job.optInt("isContent"));
                    // Entries are appended and never cleared, so a second response would add
                    // duplicates after the first set.
                    classList.add(classModel);
                }
                // The adapter is built only after the whole loop, so the list appears all at once.
                classListAdapter = new ClassListAdapter(classList, getLifecycleActivity());
                recyclerView.setAdapter(classListAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static SSLSocketFactory createSslSocketFactory() {
        // Stays null if TLS is unavailable or init throws, and null is then returned.
        SSLSocketFactory ssfFactory = null;

        try {
            // Null trust managers select the platform's default certificate validation
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered.
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
        }

        return ssfFactory;
    }

    /**
     * Returns null once the fragment is detached, which is why onDestroyView cancels pending
     * callbacks that call it.
     */
    FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
