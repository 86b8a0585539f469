package com.cyvofen.ireading.control.auth;

/**
 * Clears the share state left by the share helpers.
 */
public final class AuthManager {
    private static final AuthManager INSTANCE = new AuthManager();

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        QuickLoginHelper.getInstance().cancel();
    }
}
