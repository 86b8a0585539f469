package com.cyvofen.ireading.server;

/** Test support: what the stand-in's /rpc/stats accepted. */
public final class ServerStats {

    private ServerStats() {
    }

    public static int logCount() {
        return StandInServer.state().stats.logCount();
    }
}
