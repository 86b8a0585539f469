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

    /** Stops the server and clears the host setting again. */
    public static void stopAndUnpointApp() {
        System.clearProperty(StandInServer.HOST_PROPERTY);
        StandInServer.stop();
    }

    /** Opens an account with this e-mail and password digest, as a registration would. */
    public static void newAccount(String email, String passwordDigest) {
        ServerState.Account account = StandInServer.state().newAccount();
        account.email = email;
        account.password = passwordDigest;
    }

    /** A new account's token. */
    public static String newSignedInToken() {
        ServerState state = StandInServer.state();
        return state.issueToken(state.newAccount());
    }
}
