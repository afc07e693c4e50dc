/*
 * Holds one RequestQueue for the process, created by the first getInstance call; getInstance is
 * synchronized, so concurrent first calls still make one instance.
 */
package com.ralrafen.delivery24.supports;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * The app's one RequestQueue. The web service answers POSTs only, so nothing is cached.
 */
public class VolleyWebService {

    static VolleyWebService mInstance;
    RequestQueue mRequestQueue;

    private VolleyWebService() {
        // HurlStack sends over HttpURLConnection; start launches the dispatcher threads, without
        // which added requests would never be sent.
        mRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        mRequestQueue.start();
    }

    public static synchronized VolleyWebService getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyWebService();
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
