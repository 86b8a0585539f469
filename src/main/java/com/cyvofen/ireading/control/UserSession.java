/*
 * Holds the process-wide User and DNS-check profile that startup loads. Setting a user also writes
 * its token to two preference stores and hands the user to StatManager. Setting a profile pushes
 * it into AppPreferences, HostConfig and ResDnsConfig. clear() only drops the in-memory references
 * and leaves those stores as they are.
 */
package com.cyvofen.ireading.control;

import android.text.TextUtils;

import com.cyvofen.client.business.pref.PrefStore;
import com.cyvofen.client.core.init.Initializer;
import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.ireading.control.res.ResDnsConfig;
import com.cyvofen.ireading.control.rpc.AppPreferences;
import com.cyvofen.ireading.control.stats.StatManager;
import com.cyvofen.ireading.control.rpc.HostConfig;
import com.cyvofen.ireading.model.DnsCheckInfo;
import com.cyvofen.ireading.model.User;

public final class UserSession {
    private static final String TAG = "c";
    private static UserSession instance = null;

    private User user;
    private DnsCheckInfo profile;
    /**
     * A plain flag that only callers change through setReady; nothing in this class sets it to
     * true.
     */
    private boolean ready = false;

    private UserSession() {
    }

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        // A null user is ignored rather than clearing the session, so dropping the user has to go
        // through clear().
        if (user == null) {
            return;
        }

        this.user = user;
        // The token is written only when it is non-empty, so a user without a token leaves any
        // previously stored token in place.
        if (!TextUtils.isEmpty(user.token)) {
            AppPreferences.getInstance().put("access_token", user.token);
            PrefStore.putString(Initializer.getAppContext(), "pref_user_token", user.token);
            AppLogger.debug(TAG, "save user token to preference");
        }
        StatManager.getInstance().setUser(user);
    }

    public DnsCheckInfo getProfile() {
        return profile;
    }

    public void setProfile(DnsCheckInfo profile) {
        // Unlike setUser, a null profile is stored and replaces the current one, but
        // AppPreferences, HostConfig and ResDnsConfig keep their last values.
        this.profile = profile;
        if (profile != null) {
            AppPreferences.setDnsCheckInfo(profile);
            HostConfig.getInstance().applyRemoteConfig(profile);
            ResDnsConfig.setResDns(profile.resDns);
        }
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    public void clear() {
        user = null;
        profile = null;
    }
}
