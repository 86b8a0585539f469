/*
 * Builds Volley string requests through a pluggable factory and runs each one as a blocking call
 * wrapped in a Callable. loadString passes the factory a RequestFuture as both success and error
 * listener, enqueues the request it gets back, and waits on the future. TypedRequestFactory
 * produces a multipart POST from a prepared MultipartBody.
 */
package com.cyvofen.ireading.control.request;

import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.cyvofen.client.base.net.RequestQueueHelper;
import com.cyvofen.ireading.control.request.multipart.MultipartBody;
import com.cyvofen.ireading.control.request.multipart.MultipartRequest;

import i.g_2;
import i.i.c_2;

import java.util.concurrent.Callable;

public final class RequestLoader {
    private RequestLoader() { }

    public interface RequestFactory {
        StringRequest createRequest(String url, Response.Listener<String> listener,
                                    Response.ErrorListener errorListener);
    }

    public static g_2<String> loadString(final String url, final RequestFactory factory) {
        return g_2.a(new Callable<String>() {
            @Override
            public String call() throws Exception {
                RequestFuture<String> future = RequestFuture.newFuture();
                // The same future serves as listener and error listener, so an error response
                // makes future.get() throw instead of returning.
                StringRequest request = factory.createRequest(url, future, future);

                // A factory may decline to build a request; the call then yields null without
                // touching the queue.
                if (request == null) {
                    return null;
                }

                RequestQueueHelper.enqueue(request);

                // Blocks the thread running call(), with no timeout, until Volley delivers a
                // response or an error.
                String response = future.get();
                return response;
            }
        }).d(c_2.e());
    }

    public static class TypedRequestFactory implements RequestFactory {
        public static final int MODE_SINGLE = 0;
        public static final int MODE_BATCH = 1;

        private final MultipartBody body;
        private final int mode;

        public TypedRequestFactory(int mode, MultipartBody body) {
            this.mode = mode;
            this.body = body;
        }

        @Override
        public StringRequest createRequest(String url, Response.Listener<String> listener,
                                           Response.ErrorListener errorListener) {
            // Both modes build the same request. A null body, or any other mode, falls through to
            // null, which loadString turns into a null result.
            switch (mode) {
                case MODE_SINGLE:
                case MODE_BATCH:
                    if (body != null) {
                        // prepare() must run before the request is queued, because
                        // MultipartRequest.getBody reads the parts it builds.
                        body.prepare();
                        return new MultipartRequest(body, url, listener, errorListener);
                    }
                default:
                    return null;
            }
        }
    }
}
