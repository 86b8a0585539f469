/*
 * Sends each buffered Thrift message as an HTTP POST and hands the reply bytes back to the
 * protocol reader. Callers write the request, call flush, then read. Flush takes the buffer and
 * makes up to maxRetries attempts; on the first 2xx reply it keeps the whole body in memory for
 * read. Headers, storage, timeouts and a fixed URL are set beforehand and apply to every later
 * flush, while close only drops the kept reply.
 */
package com.cyvofen.ireading.control.rpc;

import android.text.TextUtils;

import com.microsoft.thrifty.transport.Transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Carries one Thrift call in an HTTP POST: what is written is buffered, flush() posts it to the URL
 * the UrlBuilder composes for the attempt (the last attempt goes to the fallback host) with the access
 * token from storage as a cookie, and the reply body is what read() returns.
 */
public class ThriftHttpTransport extends Transport {
    private static final MediaType THRIFT = MediaType.parse("application/x-thrift");
    /**
     * One client is shared by every transport. Each attempt derives a copy through newBuilder,
     * which shares the connection pool and threads and changes only the timeouts.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final int DEFAULT_TIMEOUT = 15000;

    private final KeyComposer urlComposer;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final ByteArrayOutputStream request = new ByteArrayOutputStream();
    private ByteArrayInputStream response;
    private Storage storage;
    private IntLookup interceptor;
    private String url;
    /**
     * Attempts per flush; zero or less still means one attempt.
     */
    private int maxRetries = 1;
    private int readTimeout = DEFAULT_TIMEOUT;
    private int writeTimeout = DEFAULT_TIMEOUT;

    public ThriftHttpTransport(KeyComposer urlComposer) {
        this.urlComposer = urlComposer;
    }

    public void setStorage(Storage storage) {
        this.storage = storage;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    /** Per-attempt timeouts: firstAt gives the write timeout, secondAt the read timeout. */
    public void setInterceptor(IntLookup interceptor) {
        this.interceptor = interceptor;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /** A fixed URL for the calls that follow, in place of the composed one. */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        if (response == null) {
            throw new IOException("no response to read");
        }
        int read = response.read(buffer, offset, count);
        // A used-up reply is an error, not -1, so a reader asking for more than the reply holds
        // fails at once.
        if (read < 0) {
            throw new IOException("response ended");
        }
        return read;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        request.write(buffer, offset, count);
    }

    @Override
    public void flush() throws IOException {
        // The buffer is emptied before sending, so the next call starts a fresh message even when
        // every attempt fails.
        final byte[] body = request.toByteArray();
        request.reset();
        // For example, maxRetries 3 gives attempts 0, 1 and 2, and the composer is asked for (0,
        // 3), (1, 3) and (2, 3) unless a fixed url is set.
        final int attempts = Math.max(1, maxRetries);
        IOException failure = null;
        for (int attempt = 0; attempt < attempts; attempt++) {
            // With an interceptor, the timeouts come from it for this attempt index and the
            // setters' values are not used. Values are in milliseconds, 15000 by default.
            final OkHttpClient client = HTTP.newBuilder()
                    .writeTimeout(interceptor != null ? interceptor.firstAt(attempt, 0) : writeTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(interceptor != null ? interceptor.secondAt(attempt, 0) : readTimeout, TimeUnit.MILLISECONDS)
                    .build();
            final Request.Builder builder = new Request.Builder()
                    .url(url != null ? url : urlComposer.combineKey(attempt, attempts))
                    .post(RequestBody.create(THRIFT, body));
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            // The token is read again for each attempt. A null or empty token sends no cookie, and
            // a present one replaces any Cookie header set through setHeader.
            final String token = storage == null ? null : storage.getCurrent();
            if (!TextUtils.isEmpty(token)) {
                builder.header("Cookie", "access_token=" + token);
            }
            try (Response reply = client.newCall(builder.build()).execute()) {
                // A non-2xx status becomes an IOException so it is retried like a network failure;
                // only the last attempt's failure is thrown.
                if (!reply.isSuccessful()) {
                    throw new IOException("HTTP " + reply.code());
                }
                response = new ByteArrayInputStream(reply.body().bytes());
                return;
            } catch (IOException e) {
                failure = e;
            }
        }
        throw failure;
    }

    @Override
    public void close() {
        response = null;
    }
}
