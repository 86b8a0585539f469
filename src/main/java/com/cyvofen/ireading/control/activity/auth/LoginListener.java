package com.cyvofen.ireading.control.activity.auth;

import com.cyvofen.ireading.model.User;

/**
 * Auth callback
 */

public interface LoginListener {
    /**
     * AuthActivity starts push, opens home and finishes on success.
     */
    void onLoginSuccess(User user);
    void onLoginError(Throwable t);
}
