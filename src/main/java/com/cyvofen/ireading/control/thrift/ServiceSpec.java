/*
 * Builds the URL for one call to a service path. Every attempt uses the primary host except the
 * last, which uses the backup. The path-only constructor takes its hosts from HostRegistry.
 */
package com.cyvofen.ireading.control.thrift;

import java.util.Locale;

public class ServiceSpec implements PairResolver {
    private static final String URL_FORMAT = "%s%s/%s/%d";

    private String primaryHost;
    private String backupHost;
    private String apiVersion;
    private String servicePath;

    public ServiceSpec(String servicePath) {
        this(servicePath, HostRegistry.getInstance().hostsFor(servicePath));
    }

    public ServiceSpec(String servicePath, String... hosts) {
        this.servicePath = servicePath;
        this.primaryHost = hosts[0];
        // With a single host the backup is that same host, so the last attempt simply retries it.
        this.backupHost = hosts.length > 1 ? hosts[1] : primaryHost;
    }

    public void setPrimaryHost(String primaryHost) {
        this.primaryHost = primaryHost;
    }

    public void setBackupHost(String backupHost) {
        this.backupHost = backupHost;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    @Override
    public String resolve(int tryCount, int retryCount) {
        // With retryCount 3, tries 0 and 1 use the primary host and try 2 uses the backup.
        long ts = System.currentTimeMillis();
        String host = primaryHost;
        // 最后一次重试时改用备用地址
        if (tryCount == retryCount - 1 && backupHost != null)
            host = backupHost;

        // With host H, path /rpc/words and version 3, this gives H/rpc/words/3/ followed by the
        // current milliseconds. An unset version is formatted as null.
        return String.format(Locale.US, URL_FORMAT, host, servicePath, apiVersion, ts);
    }
}
