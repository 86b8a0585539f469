/*
 * Collects options for one RPC client, and build() assembles a fresh stack on each call: a
 * ThriftHttpTransport for the resolved hosts, wrapped in a FramedStream, read through a
 * BinaryProtocol, then handed to ClientFactory by path. Setters return the builder for chaining,
 * and an unset timeout or interceptor leaves the transport's own setting.
 */
package com.cyvofen.ireading.control.rpc;

import android.app.Application;
import android.text.TextUtils;

import com.cyvofen.client.core.init.Initializer;
import com.cyvofen.client.business.AppInfo;
import com.cyvofen.client.business.pref.PrefStore;
import com.cyvofen.ireading.ReadApp;

public class RpcCallBuilder<T> {

    private String[] scopes;
    private String path;

    private String token;
    private int maxRetries = 2;
    private IntLookup interceptor = null;
    private boolean requireToken = true;
    private int readTimeout = -1;
    private int writeTimeout = -1;

    public RpcCallBuilder(String path) {
        this.path = path;
    }

    public RpcCallBuilder<T> setScopes(String... scopes) {
        this.scopes = scopes;
        return this;
    }

    public RpcCallBuilder<T> setRequireToken(boolean requireToken) {
        this.requireToken = requireToken;
        return this;
    }

    public RpcCallBuilder<T> setToken(String token) {
        this.token = token;
        return this;
    }

    public RpcCallBuilder<T> setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public RpcCallBuilder<T> setInterceptor(IntLookup interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public RpcCallBuilder<T> setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public RpcCallBuilder<T> setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }

    public T build() throws Exception {
        final Application context = Initializer.getApplication();

        // A token read from preferences is written back into the field, so later build() calls on
        // the same builder reuse it. An empty string passes the null check even when a token is
        // required, but it is not stored below.
        if (token == null) {
            token = PrefStore.getString(context, "pref_user_token");
            if ((token == null) && requireToken) {
                throw new IllegalArgumentException("token null");
            }
        }

        // Explicit scopes win; otherwise the hosts are looked up per path.
        final UrlBuilder urlBuilder = new UrlBuilder(path, scopes != null ? scopes : HostConfig.getInstance().hostsForPath(path));
        final ThriftHttpTransport ts = new ThriftHttpTransport(urlBuilder);
        final FramedStream stream = new FramedStream(ts);
        final Storage storage = new ContextPreferenceStore(context);

        if (!TextUtils.isEmpty(token)) {
            storage.put("access_token", token);
        }
        ts.setStorage(storage);
        ts.setMaxRetries(maxRetries);

        // Only positive timeouts are applied, so the default of -1 keeps the transport's setting.
        if (writeTimeout > 0) {
            ts.setWriteTimeout(writeTimeout);
        }

        if (readTimeout > 0) {
            ts.setReadTimeout(readTimeout);
        }

        if (interceptor != null) {
            ts.setInterceptor(interceptor);
        }

        // For version code 120 the header reads example_app_android_ireading/120.
        ts.setHeader("User-Agent", String.format("%s/%s", "example_app_android_ireading", AppInfo.getVersionCode(ReadApp.getAppContext())));
        final com.microsoft.thrifty.protocol.BinaryProtocol procotol = new com.microsoft.thrifty.protocol.BinaryProtocol(stream);

        // The cast is unchecked, so T must match the client type ClientFactory creates for this
        // path; an unmapped path throws ThriftException.
        return (T) RpcClientManager.ClientFactory.create(path, procotol);
    }
}
