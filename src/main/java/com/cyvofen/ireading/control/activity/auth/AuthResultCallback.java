/*
 * Reports an operation's outcome as either a User on success or the Throwable that caused failure.
 */
package com.cyvofen.ireading.control.activity.auth;

import com.cyvofen.ireading.model.User;

public interface AuthResultCallback {

    void onSuccess(User user);

    void onFailure(Throwable error);
}
