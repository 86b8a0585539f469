/*
 * The sign-in managers fill one of these per sign-in. It can become a User for the server login,
 * be saved as JSON in a private preference file and read back, or be rebuilt from the server's
 * ThirdPartyInfo. Only one entry is cached: each save replaces the last.
 */
package com.cyvofen.ireading.control.auth.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyvofen.ireading.model.User;
import com.cyvofen.service.account.ThirdPartyInfo;
import com.google.gson.Gson;

/**
 * What a third-party sign-in (WeChat, QQ, Weibo) hands back, and the local cache of it that the
 * server login reads.
 */
public class ThirdPartyUserInfo {

    private static final String PREF_NAME = "third_party_login";
    private static final String KEY_INFO = "info";

    /**
     * 1 for Weibo, 4 for WeChat and 5 for QQ, as the managers set it.
     */
    public int loginType;
    public String openId;
    public String accessToken;
    public String refreshToken;
    public String unionId;
    public String nickname;
    public String avatar;
    public int gender;
    public String scope;
    /**
     * Seconds left; the QQ and Weibo sign-ins fill it, while WeChat leaves it 0.
     */
    public long expiresIn;

    /** The user record a server login by this third-party account starts from. */
    public static User thirdPartyInfoToUserRecord(ThirdPartyUserInfo info) {
        User user = new User();
        user.loginType = info.loginType;
        // Tokens, scope and expiry stay out of the user record.
        user.userName = info.openId;
        user.nickName = info.nickname;
        user.imageUrl = info.avatar;
        user.gender = info.gender;
        return user;
    }

    public static void saveThirdPartyLoginCache(Context context, ThirdPartyUserInfo info) {
        // apply writes in the background, yet a read right after still sees the new value through
        // the same preferences.
        prefs(context).edit().putString(KEY_INFO, new Gson().toJson(info)).apply();
    }

    public static ThirdPartyUserInfo getThirdPartyLoginCache(Context context) {
        String json = prefs(context).getString(KEY_INFO, null);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ThirdPartyUserInfo.class);
    }

    public static void clearThirdPartyLoginCache(Context context) {
        prefs(context).edit().remove(KEY_INFO).apply();
    }

    /** The server's copy of the user's third-party info, for when the local cache is gone. */
    public static ThirdPartyUserInfo fromRemote(User user, ThirdPartyInfo remote) {
        ThirdPartyUserInfo info = new ThirdPartyUserInfo();
        // The server's loginType and gender may be null: the type then comes from the user, and
        // the gender becomes 0.
        info.loginType = remote.loginType != null ? remote.loginType : user.loginType;
        info.openId = remote.openId;
        info.accessToken = remote.accessToken;
        info.refreshToken = remote.refreshToken;
        info.unionId = remote.unionId;
        info.nickname = remote.nickname;
        info.avatar = remote.avatar;
        info.gender = remote.gender != null ? remote.gender : 0;
        info.scope = remote.scope;
        // expiresIn comes as a string: empty or null gives 0, and a non-numeric one throws
        // NumberFormatException.
        info.expiresIn = TextUtils.isEmpty(remote.expiresIn) ? 0 : Long.parseLong(remote.expiresIn);
        return info;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public String toString() {
        // Prints only the login type, open id and nickname.
        return "ThirdPartyUserInfo{loginType=" + loginType + ", openId=" + openId + ", nickname=" + nickname + "}";
    }
}
