package com.cyvofen.ireading.server;

/**
 * Test support: starts the stand-in server once, points the app's host setting at it and opens an
 * account there, as a sign-in would.
 */
public final class ServerAccounts {

    private ServerAccounts() {
    }

    public static void startAndPointApp() throws java.io.IOException {
        StandInServer.start(0);
        System.setProperty(StandInServer.HOST_PROPERTY, StandInServer.baseUrl());
    }

    /** A new account's token. */
    public static String newSignedInToken() {
        ServerState state = StandInServer.state();
        return state.issueToken(state.newAccount());
    }
}
