package com.cyvofen.client.framework.network.http.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a file on the calling thread, telling a callback of its start, progress
 * (percent) and end.
 */
public final class SyncDownloadManager {

    public interface DownloadCallback {
        void onStart();

        void onStop();

        void onProgress(int progress);

        void onStartDecompress();

        void onComplete(boolean success, String target, int errCode);
    }

    private final String url;
    private final String target;
    private final DownloadCallback callback;

    private SyncDownloadManager(Builder builder) {
        url = builder.url;
        target = builder.target;
        callback = builder.callback;
    }

    /**
     * True when the server answered 2xx and the whole body was written to the target. The error
     * code given to onComplete is the HTTP status, or -1 when the transfer failed.
     */
    public boolean download() {
        HttpURLConnection connection = null;
        int code = -1;
        boolean success = false;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                File file = new File(target);
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                long total = connection.getContentLengthLong();
                if (callback != null) {
                    callback.onStart();
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int last = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress > last && progress < 100 && callback != null) {
                            callback.onProgress(progress);
                        }
                        last = Math.max(last, progress);
                    }
                }
                success = true;
                code = 0;
                if (callback != null) {
                    callback.onProgress(100);
                }
            }
        } catch (Exception e) {
            success = false;
            code = -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (callback != null) {
            if (!success) {
                callback.onStop();
            }
            callback.onComplete(success, success ? target : null, code);
        }
        return success;
    }

    public static final class Builder {
        private String url;
        private String target;
        private DownloadCallback callback;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setTarget(String target) {
            this.target = target;
            return this;
        }

        public Builder setCallback(DownloadCallback callback) {
            this.callback = callback;
            return this;
        }

        public SyncDownloadManager build() {
            return new SyncDownloadManager(this);
        }
    }
}
