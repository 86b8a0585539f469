/*
 * Collects per-client settings and, in build(), assembles an HTTP transport, wraps it in a
 * protocol and asks the dispatcher's ClientFactory for the client class mapped to the service
 * name. Token, hosts, timeouts, retries and the interceptor are applied to the transport before
 * the client exists, so setters only affect clients built after they are called.
 */
package com.cyvofen.ireading.control.thrift;

import android.app.Application;
import android.text.TextUtils;

import com.cyvofen.client.business.AppInfo;
import com.cyvofen.client.business.pref.PrefStore;
import com.cyvofen.client.framework.ApplicationHolder;
import com.cyvofen.ireading.ReadApp;

public class ThriftClientBuilder<T> {
    private String serviceName;
    private String[] hosts;
    private int retryCount = 2;
    private RequestInterceptor listener = null;
    private boolean requireToken = true;
    private String token;

    /**
     * -1 means unset; only positive values reach the transport, so zero also keeps the transport's
     * defaults.
     */
    private int writeTimeout = -1;
    private int readTimeout = -1;

    public ThriftClientBuilder(String serviceName) {
        this.serviceName = serviceName;
    }

    public ThriftClientBuilder<T> setHosts(String...hosts) {
        this.hosts = hosts;
        return this;
    }

    public ThriftClientBuilder<T> setRequireToken(boolean required) {
        this.requireToken = required;
        return this;
    }

    public ThriftClientBuilder<T> setToken(String token) {
        this.token = token;
        return this;
    }

    public ThriftClientBuilder<T> setRetryCount(int num) {
        this.retryCount = num;
        return this;
    }

    public ThriftClientBuilder<T> setListener(RequestInterceptor listener) {
        this.listener = listener;
        return this;
    }

    public ThriftClientBuilder<T> setWriteTimeout(int timeout) {
        writeTimeout = timeout;
        return this;
    }

    public ThriftClientBuilder<T> setReadTimeout(int timeout) {
        readTimeout = timeout;
        return this;
    }

    @SuppressWarnings("unchecked")
    public T build() throws Exception {
        Application app = ApplicationHolder.getApplication();
        // An explicit token wins, else the stored user token; the looked-up value is kept in the
        // field, so later build() calls on this builder reuse it. A null token only fails when
        // requireToken is true.
        if (null == token) {
            token = PrefStore.getString(app, "pref_user_token");
            if (null == token && requireToken) {
                throw new IllegalArgumentException("token null");
            }
        }
        HttpTransport httpTransport = new HttpTransport(new ServiceSpec(serviceName,
                null == hosts ? HostRegistry.getInstance().hostsFor(serviceName) : hosts));
        TransportProtocol transportProtocol = new TransportProtocol(httpTransport);
        KeyValueStore preferences = new ContextKeyValueStore(app);
        // An empty or null token is never written, leaving any existing access_token entry in the
        // store untouched.
        if (!TextUtils.isEmpty(token)) {
            preferences.put("access_token", token);
        }
        httpTransport.setPreferences(preferences);
        httpTransport.setRetryCount(retryCount);
        if (readTimeout > 0) {
            httpTransport.setReadTimeout(readTimeout);
        }
        if (writeTimeout > 0) {
            httpTransport.setWriteTimeout(writeTimeout);
        }
        if (null != listener) {
            httpTransport.setListener(listener);
        }
        // With version code 120 this sends "bcz_app_android_ireading/120".
        httpTransport.setHeader("User-Agent", String.format("%s/%s","bcz_app_android_ireading", AppInfo.getVersionCode(ReadApp.getAppContext())));
        com.microsoft.thrifty.protocol.b_2 protocol = new com.microsoft.thrifty.protocol.b_2(transportProtocol);
        // The cast is unchecked: T must match the class mapped to serviceName, or the caller fails
        // with ClassCastException when it uses the result as T.
        return (T) ThriftDispatcher.ClientFactory.create(serviceName, protocol);
    }
}
