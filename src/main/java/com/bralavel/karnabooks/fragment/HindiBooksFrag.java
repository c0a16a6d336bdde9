/*
 * Fetches the list of classes for the current book from a server with a Volley POST, shows them in
 * a RecyclerView, and opens a subject or chapter screen when a row is tapped. onCreate reads the
 * book id from Prefs and the "type" argument, and uses the book id to choose which stored endpoint
 * string to decode into classUrl. onViewCreated calls init, which builds the list, progress dialog
 * and request queue and then starts the request; the reply goes to setResponse, which fills
 * classList and attaches the adapter. onDestroyView stops the queue and dismisses the dialog that
 * init created, so it relies on init having run.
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

public class HindiBooksFrag extends Fragment {
    /**
     * Rows parsed from the server reply. The click listener reads it by adapter position, so it
     * must keep the same order the adapter was built with.
     */
    ArrayList<ClassModel> classList;
    RecyclerView recyclerView;
    AlertDialog spotsDialog;
    ClassListAdapter classListAdapter;
    Prefs prefs;

    /**
     * onCreate replaces this with a decoded value. If anything in onCreate throws before that
     * assignment, startTaskGetMy posts to this string as it stands.
     */
    String classUrl = "GaqVqXQs4Vft5NdFpsldyGa3RqoNPhdejo+MpNIe9tV4YScgDOnAUne8lgsuiekI";
    String classURL1 = "8yGopxvAqpPB-lOj5GlWtidJGluA_eVc0FZupCjdMoGrr24wBdRmsveCky4SJ-7H";
    String classUrl2 = "8yGopxvAqpPB-lOj5GlWtmP-r6kw7x5BYTSQrA8Mbk9uBj0lLftDCikxForCRp_C";

    RequestQueue requestQueue;
    HurlStack stack;
    /**
     * bID comes from Prefs and type from the fragment arguments. Both are set only in onCreate and
     * are passed on to the next screen.
     */
    String bID;
    String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception is swallowed here. bID or type can then stay null, and classUrl keeps its
        // initial value.
        try {
            prefs=new Prefs(getLifecycleActivity());
            bID = prefs.getBookId();
            type = getArguments().getString("type");
            // Four fixed book ids select classURL1, and every other id selects classUrl2. The
            // click listener in init checks the same four ids.
            if (bID.equalsIgnoreCase("18091") || bID.equalsIgnoreCase("387") || bID.equalsIgnoreCase("1002") || bID.equalsIgnoreCase("505")) {
                classUrl = MyApplication.decrypt(classURL1);
            }else {
                classUrl = MyApplication.decrypt(classUrl2);
            }
        }catch (Exception e){

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.listclassesfrag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    @Override
    public void onDestroyView() {
        // The view is gone: drop pending answers, so no callback runs without an activity.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
        spotsDialog.dismiss();
        super.onDestroyView();
    }

    void init(View view) {
        classList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.listClassRecycle);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The dialog is built here. startTaskGetMy shows it, and either request callback or
        // onDestroyView dismisses it.
        spotsDialog = new SpotsDialog.Builder().setContext(getLifecycleActivity()).build();
        spotsDialog.setMessage("loading");
        // The HurlStack has no URL rewriter and uses the socket factory from
        // createSslSocketFactory. Every request in this fragment goes through this one queue.
        stack = new HurlStack(null, createSslSocketFactory());
        requestQueue = Volley.newRequestQueue(getLifecycleActivity(), stack);

        // This must come after the dialog and queue are built, because startTaskGetMy uses both.
        startTaskGetMy();

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getLifecycleActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // For the four listed book ids, every row opens ListSubjectActivity with the row
                // id as "cid". For other books, isContent picks the screen: 1 opens
                // ListChapterActivity with the same id sent as "sid", and anything else opens
                // ListSubjectActivity.
                if (bID.equalsIgnoreCase("18091") || bID.equalsIgnoreCase("387") || bID.equalsIgnoreCase("1002") || bID.equalsIgnoreCase("505")){
                    Intent i = new Intent(getLifecycleActivity(), ListSubjectActivity.class);
                    i.putExtra("cid", classList.get(position).getId());
                    i.putExtra("type", type);
                    i.putExtra("bid", bID);
                    i.putExtra("title", classList.get(position).getName());
                    getLifecycleActivity().startActivity(i);
                }else {
                    // For example, a row with isContent 1 opens chapters. A row with isContent 0,
                    // or with the key missing (optInt gives 0), opens subjects.
                    if (classList.get(position).getIsContent() == 1) {
                        Intent i = new Intent(getLifecycleActivity(), ListChapterActivity.class);
                        i.putExtra("sid", classList.get(position).getId());
                        i.putExtra("bid", bID);
                        i.putExtra("title", "" + classList.get(position).getName());
                        startActivity(i);
                    } else {
                        Intent i = new Intent(getLifecycleActivity(), ListSubjectActivity.class);
                        i.putExtra("cid", classList.get(position).getId());
                        i.putExtra("type", type);
                        i.putExtra("bid", bID);
                        i.putExtra("title", classList.get(position).getName());
                        getLifecycleActivity().startActivity(i);
                    }
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

    }


    public void startTaskGetMy() {

        spotsDialog.show();

        // The body is form-encoded from getParams. classUrl is trimmed, so stray whitespace around
        // the decoded value does not reach the request.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                classUrl.trim(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    // The dialog is dismissed before parsing. setResponse catches its own errors,
                    // so the outer catch is a second guard.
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

                // Every Volley failure, including a timeout or a server error status, shows the
                // same message.
                Toast.makeText(getLifecycleActivity(), "Turn on internet", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("bid", bID);

                // lang is always sent as "0". Only bid changes between requests.
                params.put("lang", "0");
                return params;
            }
        };

        // Each attempt may take 15000 ms, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        requestQueue.add(strReq);
    }

    /**
     * Expects {"status":"true","data":{"class":[{"cID","cName","isContent"},...]}}, and status is
     * compared as text, ignoring case. Any other status leaves the list empty and attaches no
     * adapter. If a parse error happens partway, the rows already added stay in classList but no
     * adapter is set.
     */
    void setResponse(String response) {

        try {
            JSONObject jsonRootObject = new JSONObject(response);
            String status = jsonRootObject.getString("status");

            if (status.equalsIgnoreCase("true")) {

                JSONObject jsonObject = jsonRootObject.getJSONObject("data");


                JSONArray jsonArray = jsonObject.getJSONArray("class");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jobj = jsonArray.getJSONObject(i);
                    String id = jobj.getString("cID");
                    String cName = jobj.getString("cName");

                    ClassModel classModel = new ClassModel();
                    classModel.setId(id);
                    classModel.setName(cName);
                    // optInt gives 0 when isContent is absent or not numeric. The click listener
                    // treats 0 as "not content" and opens subjects.
                    classModel.setIsContent(jobj.optInt("isContent"));
                    classList.add(classModel);
                }

                // A new adapter is built on each successful reply, holding the same classList
                // instance.
                classListAdapter = new ClassListAdapter(classList, getLifecycleActivity());
                recyclerView.setAdapter(classListAdapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // TLS socket factory backed by the platform's default trust managers
    private static SSLSocketFactory createSslSocketFactory() {
        // Returns null if no TLS context is available or if init fails.
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
        }

        return null;

    }

    /**
     * Returns getActivity(), which is null when the fragment is not attached. Callers that run
     * after a network reply can see null.
     */
    FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
