/*
 * Sends a MultipartBody as a Volley POST whose string response goes to the given listeners.
 * getBody serializes the body's prepared parts into multipart wire format using the body's
 * boundary, and getHeaders adds the signed-in user's token as a cookie.
 */
package com.cyvofen.ireading.control.request.multipart;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.cyvofen.ireading.control.UserSession;
import com.cyvofen.ireading.model.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultipartRequest extends StringRequest {

    private final MultipartBody body;

    public MultipartRequest(@NonNull MultipartBody body, String url, Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.body = body;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        final User user = UserSession.getInstance().getUser();
        // With no user in session the default Volley headers are used; otherwise they are replaced
        // by a map holding only the Cookie header.
        if (user == null) {
            return super.getHeaders();
        }

        final Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", "access_token=" + user.token);
        return headers;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        StringBuilder builder = new StringBuilder();
        final List<MultipartBody.Part> parts = body != null ? body.getParts() : null;
        // When the body has no parts, for example because prepare() was never called or failed,
        // the returned body is empty.
        if (parts != null && !parts.isEmpty()) {
            try {
                final String boundary = body.getBoundary();
                for (MultipartBody.Part part : parts) {
                    // Parts without headers are skipped entirely. Each written part is: two
                    // dashes, the boundary and CRLF, then each header with CRLF, then a blank
                    // line, the content, and CRLF.
                    if (part.headers != null && !part.headers.isEmpty()) {
                        builder.append("--").append(boundary).append("\r\n");
                        for (String header : part.headers) {
                            builder.append(header).append("\r\n");
                        }
                        builder.append("\r\n");

                        // Text parts stay in the builder. A binary part first flushes the pending
                        // text as UTF-8, then writes its raw bytes, and the builder restarts so
                        // that text is not written twice.
                        if (!TextUtils.isEmpty(part.text)) {
                            builder.append(part.text);
                        } else if (part.bytes != null) {
                            bos.write(builder.toString().getBytes("utf-8"));
                            bos.write(part.bytes);
                            builder = new StringBuilder();
                        }

                        builder.append("\r\n");
                    }
                }
                // Closing delimiter; e.g. with boundary abc the body ends with --abc-- followed by
                // CRLF.
                builder.append("--").append(boundary).append("--").append("\r\n");
                bos.write(builder.toString().getBytes("utf-8"));
            } catch (IOException e) {
                // should not happen
                e.printStackTrace();
            }
        }

        return bos.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        // Yields e.g. multipart/form-data; boundary=abc when the body reports that type and
        // boundary.
        return body != null ? body.getContentType() + "; boundary=" + body.getBoundary() : null;
    }
}
