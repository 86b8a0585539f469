package com.cyvofen.client.framework.network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cyvofen.client.core.init.Initializer;

/**
 * The app's one Volley request queue, made on first use with the application context.
 */
public final class VolleyHelper {

    private static RequestQueue requestQueue;

    private VolleyHelper() {
    }

    public static synchronized <T> Request<T> add(Request<T> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Initializer.getContext());
        }
        return requestQueue.add(request);
    }
}
