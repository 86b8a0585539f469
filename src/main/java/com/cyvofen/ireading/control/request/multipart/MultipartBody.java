/*
 * Holds a request payload that is read once from an input stream and split into multipart parts by
 * a subclass. prepare() reads the stream into bytes, closes it, then calls buildParts.
 * MultipartRequest later reads those parts, together with the subclass's content type and
 * boundary.
 */
package com.cyvofen.ireading.control.request.multipart;

import com.cyvofen.client.base.log.AppLogger;
import com.cyvofen.client.business.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public abstract class MultipartBody {

    private static final String TAG = MultipartBody.class.getSimpleName();

    protected InputStream stream;
    protected byte[] bytes;

    private List<Part> parts;

    public static class Part {
        public String text;
        public byte[] bytes;
        public List<String> headers;
    }

    public MultipartBody(InputStream stream) {
        this.stream = stream;
    }

    public void prepare() {
        // Parts are built only after the first successful read. If bytes already exist, the stream
        // is null, or reading fails, parts keep their previous value, which is null before any
        // success. Any stream that is read is closed on every path.
        if (bytes == null && stream != null) {
            try {
                bytes = IoUtils.readBytes(stream);
            } catch (IOException e) {
                AppLogger.error(TAG, "request body prepare failed. " + e);
                return;
            } finally {
                IoUtils.closeQuietly(stream);
            }
        } else {
            return;
        }

        parts = buildParts();
    }

    public abstract String getContentType();

    public abstract String getBoundary();

    protected abstract List<Part> buildParts();

    List<Part> getParts() {
        return parts;
    }
}
