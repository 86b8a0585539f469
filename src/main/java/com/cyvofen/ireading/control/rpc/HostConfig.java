/*
 * Singleton that chooses the candidate host URLs for each rpc path. Each path family starts on a
 * built-in array, and applyRemoteConfig may replace it with lists delivered remotely. hostsForPath
 * returns the current array for a path, or a one-entry array from the ireading.server system
 * property when that property is set. UrlBuilder takes element 0 as the main host and element 1,
 * when present, as the fallback.
 */
package com.cyvofen.ireading.control.rpc;

import com.cyvofen.client.business.util.CollectionUtils;
import com.cyvofen.ireading.model.DnsCheckInfo;

import java.util.List;
import java.util.Map;

/**
 * Host configuration for rpc paths.
 *
 */
public final class HostConfig {
    public static final String[] WEB_HOSTS = {"http://www.app.example", "http://app-mirror.example"};
    public static final String[] NOTIFY_HOSTS = {"http://notify.app.example", "http://notify.app-mirror.example"};
    public static final String[] CONAN_HOSTS = {"http://conan.app.example"};
    public static final String[] PASSPORT_HOSTS = {"http://passport.app.example", "http://passport.app-mirror.example"};
    public static final String[] LEARN_HOSTS = {"http://learn.app.example", "http://learn.app-mirror.example"};
    public static final String[] ASSISTANT_HOSTS = {"http://assistant.app.example", "http://assistant.app-mirror.example"};
    public static final String[] SYSTEM_HOSTS = {"http://system.app.example", "http://system.app-mirror.example"};
    public static final String[] RESOURCE_HOSTS = {"http://resource.app.example", "http://resource.app-mirror.example"};

    /**
     * Working values, swapped whole by applyRemoteConfig. hostsForPath returns these same array
     * references, not copies. notifyHosts has no remote key, so it keeps its default.
     */
    private String[] webHosts = WEB_HOSTS;
    private String[] conanHosts = CONAN_HOSTS;
    private String[] notifyHosts = NOTIFY_HOSTS;
    private String[] passportHosts = PASSPORT_HOSTS;
    private String[] learnHosts = LEARN_HOSTS;
    private String[] assistantHosts = ASSISTANT_HOSTS;
    private String[] systemHosts = SYSTEM_HOSTS;
    private String[] resourceHosts = RESOURCE_HOSTS;

    private static HostConfig instance;
    private HostConfig() {}
    /**
     * Created lazily under a class lock with a second null check, so concurrent first calls build
     * only one instance.
     */
    public static HostConfig getInstance() {
        if (instance == null) {
            synchronized (HostConfig.class) {
                if (instance == null) {
                    instance = new HostConfig();
                }
            }
        }
        return instance;
    }

    public String[] hostsForPath(String path) {
        // -Direading.server=http://HOST:PORT points every path at the server stand-in on this machine.
        final String server = System.getProperty("ireading.server");
        // The property overrides every path, including unlisted ones, and is read again on each
        // call.
        if (server != null) {
            return new String[]{server};
        }
        // Stays null for a null path or one not listed below. UrlBuilder indexes the result
        // directly, so any path it is given must be listed.
        String[] hosts = null;
        if (path != null) {
            switch (path) {
                case "/rpc/words":
                    hosts = webHosts;
                    break;
                case "/rpc/stats":
                    hosts = conanHosts;
                    break;
                case "/rpc/notify":
                    hosts = notifyHosts;
                    break;
                case "/rpc/unified_user_service":
                    hosts = passportHosts;
                    break;
                case "/rpc/user_study":
                    hosts = learnHosts;
                    break;
                case "/rpc/assistant":
                    hosts = assistantHosts;
                    break;
                case "/rpc/bcz_system":
                    hosts = systemHosts;
                    break;
                case "/rpc/resource_api":
                    hosts = resourceHosts;
                    break;
            }
        }
        return hosts;
    }

    /**
     * Only non-empty lists replace a family's hosts, so a missing or empty entry keeps the
     * previous value. dataDns feeds the words path, and otherDns entries feed the other paths by
     * key.
     */
    public void applyRemoteConfig(DnsCheckInfo remoteDns) {
        if (remoteDns == null) {
            return;
        }

        if (!CollectionUtils.isEmpty(remoteDns.dataDns)) {
            // toArray copies the list, so later changes to remoteDns do not alter the hosts.
            this.webHosts = remoteDns.dataDns.toArray(new String[remoteDns.dataDns.size()]);
        }

        // Without otherDns, only webHosts can change.
        final Map<String, List<String>> dnsMap = remoteDns.otherDns;
        if (dnsMap == null) {
            return;
        }

        List<String> l;

        l = dnsMap.get("conan");
        if (!CollectionUtils.isEmpty(l)) {
            this.conanHosts = l.toArray(new String[l.size()]);
        }

        l = dnsMap.get("passport");
        if (!CollectionUtils.isEmpty(l)) {
            this.passportHosts = l.toArray(new String[l.size()]);
        }

        l = dnsMap.get("learn");
        if (!CollectionUtils.isEmpty(l)) {
            this.learnHosts = l.toArray(new String[l.size()]);
        }

        l = dnsMap.get("assistant");
        if (!CollectionUtils.isEmpty(l)) {
            this.assistantHosts = l.toArray(new String[l.size()]);
        }

        l = dnsMap.get("bcz_system");
        if (!CollectionUtils.isEmpty(l)) {
            this.systemHosts = l.toArray(new String[l.size()]);
        }

        l = dnsMap.get("resource");
        if (!CollectionUtils.isEmpty(l)) {
            this.resourceHosts = l.toArray(new String[l.size()]);
        }

    }

}
