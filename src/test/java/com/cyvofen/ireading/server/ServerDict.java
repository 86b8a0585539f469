package com.cyvofen.ireading.server;

/** Test support: what the stand-in's /rpc/resource_api kept. */
public final class ServerDict {

    private ServerDict() {
    }

    public static int missedCount(String word) {
        return StandInServer.state().resource.missedCount(word);
    }

    /** The survey and word reports kept, in the order sent, each as its argument fields. */
    public static java.util.List<java.util.Map<Integer, Object>> reports() {
        return StandInServer.state().resource.reports();
    }
}
