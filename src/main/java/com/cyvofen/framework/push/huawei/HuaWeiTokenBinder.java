/*
 * Sends the Huawei push token to the notify server over Volley. bind and unbind each queue one
 * form-encoded POST carrying the package name, uid and token, sent to a host taken from a system
 * property. A single instance holds the request queue and the context it was first created with.
 * Responses and errors are only logged; no request is retried, and callers get no result.
 */
package com.cyvofen.framework.push.huawei;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyvofen.client.core.log.AppLogger;

import java.util.HashMap;
import java.util.Map;

public class HuaWeiTokenBinder {
    
    /**
     * Appended to notifyHost(); e.g. with the property unset, bind posts to the default host
     * followed by this path.
     */
    private static final String BIND_URL = "/api/push/hw_bind";
    private static final String UNBIND_URL = "/api/push/hw_unbind";

    private static final String KEY_PKG_NAME = "pkgname";
    private static final String KEY_UID = "uid";
    private static final String KEY_DEVICE_TOKEN = "device_token";

    private Context context;
    private static HuaWeiTokenBinder instance = null;
    private RequestQueue requestQueue;

    /**
     * Double-checked locking, so only the first call creates the instance. The context passed by
     * later calls is ignored, and requests use the first caller's context for the package name and
     * the queue.
     */
    public static HuaWeiTokenBinder getInstance(Context context) {
        if (instance == null) {
            synchronized (HuaWeiTokenBinder.class) {
                if (instance == null) {
                    instance = new HuaWeiTokenBinder(context);
                }
            }
        }

        return instance;
    }

    HuaWeiTokenBinder(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        this.context = context;
    }

    /**
     * The uid is sent as its decimal string, e.g. 42 as "42". The request is only queued here, so
     * this returns before the server answers.
     */
    public void bind(final int uid, final String token) {
        AppLogger.debug(HuaWeiRevicer.TAG, "[pkg, uid, token] [%s, %d, %s]", context.getPackageName(), uid, token);

        StringRequest request = new StringRequest(Request.Method.POST, notifyHost() + BIND_URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        logResponse(response);
                    }

                    public void logResponse(String response) {
                        AppLogger.debug(HuaWeiRevicer.TAG, "bing respance %s", response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLogger.debug(HuaWeiRevicer.TAG, "", error);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the POST body, so the values come from the
                // uid and token captured when bind was called.
                return buildParams(context.getPackageName(), String.valueOf(uid), token);
            }
        };

        requestQueue.add(request);
    }

    /**
     * Same request as bind except for the path; disconnect calls it with the uid and token
     * HuaWeiRevicer holds.
     */
    public void unbind(final int uid, final String token) {
        AppLogger.debug(HuaWeiRevicer.TAG, "[pkg, uid, token] [%s, %d, %s]", context.getPackageName(), uid, token);

        StringRequest request = new StringRequest(Request.Method.POST, notifyHost() + UNBIND_URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        logResponse(response);
                    }

                    public void logResponse(String response) {
                        AppLogger.debug(HuaWeiRevicer.TAG, "bing respance %s", response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLogger.debug(HuaWeiRevicer.TAG, "", error);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return buildParams(context.getPackageName(), String.valueOf(uid), token);
            }
        };

        requestQueue.add(request);
    }

    // The host setting (ireading.server) points the notify host at the server stand-in on this machine.
    private static String notifyHost() {
        // Reads the ireading.server property on every call, so a change affects requests made
        // afterwards; when it is unset, the built-in default host is used.
        return System.getProperty("ireading.server", "https://notify.example");
    }

    /**
     * Builds a new map per request, so bind and unbind calls never share parameters.
     */
    private Map<String, String> buildParams(String pkgname, String uid, String deviceToken) {
        Map<String, String> map = new HashMap<>();

        map.put(KEY_PKG_NAME, pkgname);
        map.put(KEY_UID, uid);
        map.put(KEY_DEVICE_TOKEN, deviceToken);

        return map;
    }
}
