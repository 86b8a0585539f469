/*
 * Keeps one host list for each RPC service path. The lists start as the built-in default arrays,
 * and updateHosts replaces them with lists from a DnsCheckInfo. hostsFor maps a path such as
 * /rpc/words to its current list, and the path-only ServiceSpec constructor reads it there, taking
 * index 0 as the primary host and index 1 as the backup. The ireading.server system property, when
 * set, overrides every lookup.
 */
package com.cyvofen.ireading.control.thrift;

import com.cyvofen.client.business.util.CollectionUtils;
import com.cyvofen.ireading.model.DnsCheckInfo;

import java.util.List;
import java.util.Map;

public final class HostRegistry {
    /**
     * Created lazily by getInstance, and only one instance is kept.
     */
    private static HostRegistry instance;

    /**
     * The order matters because ServiceSpec uses the first entry as primary and the second as
     * backup. CONAN_HOSTS has one entry, so its backup equals its primary.
     */
    public static final String[] WWW_HOSTS = {"http://www.wordapp.example", "http://wordapp-mirror.example"};
    public static final String[] NOTIFY_HOSTS = {"http://notify.wordapp.example", "http://notify.wordapp-mirror.example"};
    public static final String[] CONAN_HOSTS = {"http://conan.wordapp.example"};
    public static final String[] PASSPORT_HOSTS = {"http://passport.wordapp.example", "http://passport.wordapp-mirror.example"};
    public static final String[] LEARN_HOSTS = {"http://learn.wordapp.example", "http://learn.wordapp-mirror.example"};
    public static final String[] ASSISTANT_HOSTS = {"http://assistant.wordapp.example", "http://assistant.wordapp-mirror.example"};
    public static final String[] SYSTEM_HOSTS = {"http://system.wordapp.example", "http://system.wordapp-mirror.example"};
    public static final String[] RESOURCE_HOSTS = {"http://resource.wordapp.example", "http://resource.wordapp-mirror.example"};

    /**
     * The live arrays start as the defaults and are swapped as a whole by updateHosts. hostsFor
     * returns these arrays themselves, not copies.
     */
    private String[] currentWords    = WWW_HOSTS;
    private String[] currentStats    = CONAN_HOSTS;
    private String[] currentNotify   = NOTIFY_HOSTS;
    private String[] currentPassport = PASSPORT_HOSTS;
    private String[] currentLearn    = LEARN_HOSTS;
    private String[] currentAssistant= ASSISTANT_HOSTS;
    private String[] currentSystem  = SYSTEM_HOSTS;
    private String[] currentResource = RESOURCE_HOSTS;

    private HostRegistry() {}

    /**
     * The class lock is taken only while instance is still null, and the second check stops two
     * threads from both creating an instance.
     */
    public static HostRegistry getInstance() {
        if (instance == null) {
            synchronized (HostRegistry.class) {
                if (instance == null) {
                    instance = new HostRegistry();
                }
            }
        }

        return instance;
    }

    public String[] hostsFor(String servicePath) {
        // A switch on a null string throws NullPointerException, so a null path returns null
        // early.
        if (servicePath == null)
            return null;

        // -Direading.server=http://HOST:PORT points every path at the server stand-in on this machine.
        final String server = System.getProperty("ireading.server");
        // When set, this applies to any path, including unknown ones, and returns a one-element
        // array, so ServiceSpec uses it as both primary and backup.
        if (server != null) {
            return new String[]{server};
        }

        switch (servicePath) {
            case "/rpc/words":
                return currentWords;

            case "/rpc/stats":
                return currentStats;

            case "/rpc/notify":
                return currentNotify;

            case "/rpc/unified_user_service":
                return currentPassport;

            case "/rpc/user_study":
                return currentLearn;

            case "/rpc/assistant":
                return currentAssistant;

            case "/rpc/bcz_system":
                return currentSystem;

            case "/rpc/resource_api":
                return currentResource;

            // Unknown paths give null.
            default:
                return null;

        }
    }

    public void updateHosts(DnsCheckInfo info) {
        if (info == null)
            return;

        // A list that CollectionUtils.isEmpty reports as empty leaves the previous hosts in place,
        // so a partial DnsCheckInfo changes only the services it supplies.
        if (!CollectionUtils.isEmpty(info.dataDns)) {
            // toArray fills a new array sized to the list, so a later change to the list does not
            // reach the registry.
            currentWords = info.dataDns.toArray(new String[info.dataDns.size()]);
        }

        // The otherDns keys map as follows: conan to stats, passport to passport, learn to learn,
        // assistant to assistant, bcz_system to system, and resource to resource. A null map
        // leaves all of these as they were.
        Map<String, List<String>> otherDns = info.otherDns;
        if (otherDns != null) {
            List<String> conanDns = otherDns.get("conan");
            if (!CollectionUtils.isEmpty(conanDns)) {
                currentStats = conanDns.toArray(new String[conanDns.size()]);
            }

            List<String> notifyDns = otherDns.get("passport");
            if (!CollectionUtils.isEmpty(notifyDns)) {
                currentPassport = notifyDns.toArray(new String[notifyDns.size()]);
            }

            List<String> learnDns = otherDns.get("learn");
            if (!CollectionUtils.isEmpty(learnDns)) {
                currentLearn = learnDns.toArray(new String[learnDns.size()]);
            }

            List<String> assistantDns = otherDns.get("assistant");
            if (!CollectionUtils.isEmpty(assistantDns)) {
                currentAssistant = assistantDns.toArray(new String[assistantDns.size()]);
            }

            List<String> systemDns = otherDns.get("bcz_system");
            if (!CollectionUtils.isEmpty(systemDns)) {
                currentSystem = systemDns.toArray(new String[systemDns.size()]);
            }

            List<String> resourceDns = otherDns.get("resource");
            if (!CollectionUtils.isEmpty(resourceDns)) {
                currentResource = resourceDns.toArray(new String[resourceDns.size()]);
            }
        }
    }
}
