package com.cyvofen.ireading.server;

/** Test support: what the stand-in's /rpc/resource_api kept. */
public final class ServerDict {

    private ServerDict() {
    }

    public static int missedCount(String word) {
        return StandInServer.state().resource.missedCount(word);
    }
}
