package com.cyvofen.ireading.control.rpc;

import java.util.Locale;

/**
 * Build url for rpc.
 * The last attempt goes to the fallback host.
 */
public class UrlBuilder implements KeyComposer {
    private static final String URL_FORMAT = "%s%s/%s/%d";

    private String baseHost;
    private String fallbackHost;
    private String path;
    private String apiVersion;

    public UrlBuilder(String path) {
        this(path, HostConfig.getInstance().hostsForPath(path));
    }

    public UrlBuilder(String path, String ... hosts) {
        this.path = path;
        this.baseHost = hosts[0];
        this.fallbackHost = hosts.length > 1 ? hosts[1] : baseHost;
    }

    public void setBaseHost(String baseHost) {
        this.baseHost = baseHost;
    }

    public void setFallbackHost(String fallbackHost) {
        this.fallbackHost = fallbackHost;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    /**
     * Build url, bind to url builder since base url is needed to be re-counted
     *
     * @param count index of the current attempt; attempt maxCount - 1 uses the fallback host
     * @return composed key
     */
    @Override
    public String combineKey(int count, int maxCount) {
        final String host;
        final long time = System.currentTimeMillis();
        if (count == maxCount - 1 && fallbackHost != null) {
            host = fallbackHost;
        } else {
            host = baseHost;
        }

        return String.format(Locale.US, URL_FORMAT,
                host, path, apiVersion, time);
    }
}
