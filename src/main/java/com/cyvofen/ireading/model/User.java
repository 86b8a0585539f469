/*
 * Holds the signed-in account's fields and keeps one process-wide current user. setCurrent stores
 * the user in a static field and save writes it as Gson JSON under one preference key through
 * PrefStore. getCurrent reads that JSON back on demand while the field is null, and clearCurrent
 * empties both. The UserInfo constructor and toUserInfo copy the same eleven fields each way,
 * while the Parcel constructor and writeToParcel move all eighteen fields in one fixed order, so
 * each pair must change together. The synchronized static methods share the class lock.
 */
package com.cyvofen.ireading.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvofen.client.business.pref.PrefStore;
import com.cyvofen.client.business.uniuser.UserInfo;
import com.cyvofen.client.core.init.Initializer;
import com.google.gson.Gson;

/**
 * The signed-in user. The current one is kept in memory and saved as JSON in the app's preference
 * file, so it is read back after the application restarts.
 */
public class User implements Parcelable {

    /**
     * Preference key that save writes and loadCurrent reads.
     */
    private static final String KEY_CURRENT_USER = "pref_current_user";

    /**
     * Cached current user. While it is null, each getCurrent call reads the preference again, so a
     * user saved later is still found.
     */
    private static User current;

    public String token;
    /** 0 e-mail, 6 phone, 1/2/4/5 third-party sign-in. */
    public int loginType;
    public long loginTime;
    /** 1 once signed in. */
    public int loginState;
    public boolean isNewUser;
    public int userId;
    public int uniqueId;
    public int accountType;
    public String userName;
    public String passwordMD5;
    public String email;
    public String phone;
    public String nickName;
    public String imageUrl;
    public int gender;
    public String bindInfo;
    public String accountInfo;
    public String extraInfo;

    public User() {
    }

    /**
     * Copies the fields UserInfo shares and marks the user signed in with loginState 1. isNewUser,
     * accountType, passwordMD5 and the bind, account and extra info stay at their defaults.
     */
    public User(UserInfo info) {
        token = info.token;
        loginType = info.loginType;
        loginTime = info.timestamp;
        loginState = 1;
        userId = info.userId;
        uniqueId = info.uniqueId;
        userName = info.userName;
        email = info.email;
        phone = info.phone;
        nickName = info.nickName;
        imageUrl = info.imageUrl;
        gender = info.gender;
    }

    /**
     * Inverse of the UserInfo constructor. Only the eleven shared fields are copied, so loginState
     * and the fields UserInfo lacks are lost in a round trip.
     */
    public UserInfo toUserInfo() {
        UserInfo info = new UserInfo();
        info.token = token;
        info.loginType = loginType;
        info.timestamp = loginTime;
        info.userId = userId;
        info.uniqueId = uniqueId;
        info.userName = userName;
        info.email = email;
        info.phone = phone;
        info.nickName = nickName;
        info.imageUrl = imageUrl;
        info.gender = gender;
        return info;
    }

    /** The name shown for the user: nickname, else account, phone or e-mail. */
    public String getDisplayName() {
        // TextUtils.isEmpty treats null and empty alike, so an empty nickname falls through to the
        // next choice. When phone is empty too, email is returned even if it is null.
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }
        return !TextUtils.isEmpty(phone) ? phone : email;
    }

    /** The sign-in provider, by login type, as the analytics sign-in takes it. */
    public String getProviderName() {
        // The login type number becomes a string as it is; for example, loginType 6 gives "6".
        return String.valueOf(loginType);
    }

    public String getLoginChannel() {
        return getProviderName();
    }

    /** Saves this user as the current one. */
    public void save() {
        // Gson writes every non-transient field, token included. The static cache is not touched
        // here; setCurrent is what also makes this user current in memory.
        PrefStore.putString(context(), KEY_CURRENT_USER, new Gson().toJson(this));
    }

    /**
     * Null clears only the in-memory field and leaves the saved JSON. The next getCurrent then
     * loads the old user back from preferences, whereas clearCurrent removes both.
     */
    public static synchronized void setCurrent(User user) {
        current = user;
        if (user != null) {
            user.save();
        }
    }

    public static synchronized User getCurrent() {
        if (current == null) {
            current = loadCurrent();
        }
        return current;
    }

    /** Reads the saved current user; null when none was saved. */
    public static synchronized User loadCurrent() {
        String json = PrefStore.getString(context(), KEY_CURRENT_USER);
        // This also replaces the cache. A call made after changing the current object in memory,
        // without saving it, brings back the last saved state instead.
        current = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, User.class);
        return current;
    }

    /** The current user while signed in with a token, else null. */
    public static User getLoginUser() {
        User user = getCurrent();
        // A restored user with a null or empty token counts as signed out here, even though
        // getCurrent still returns it.
        return user != null && !TextUtils.isEmpty(user.token) ? user : null;
    }

    public static synchronized void clearCurrent() {
        current = null;
        PrefStore.putString(context(), KEY_CURRENT_USER, null);
    }

    private static Context context() {
        return Initializer.getContext();
    }

    /**
     * Reads in exactly the order writeToParcel writes. The boolean travels as an int, with nonzero
     * meaning true.
     */
    protected User(Parcel in) {
        token = in.readString();
        loginType = in.readInt();
        loginTime = in.readLong();
        loginState = in.readInt();
        isNewUser = in.readInt() != 0;
        userId = in.readInt();
        uniqueId = in.readInt();
        accountType = in.readInt();
        userName = in.readString();
        passwordMD5 = in.readString();
        email = in.readString();
        phone = in.readString();
        nickName = in.readString();
        imageUrl = in.readString();
        gender = in.readInt();
        bindInfo = in.readString();
        accountInfo = in.readString();
        extraInfo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeInt(loginType);
        dest.writeLong(loginTime);
        dest.writeInt(loginState);
        dest.writeInt(isNewUser ? 1 : 0);
        dest.writeInt(userId);
        dest.writeInt(uniqueId);
        dest.writeInt(accountType);
        dest.writeString(userName);
        dest.writeString(passwordMD5);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(nickName);
        dest.writeString(imageUrl);
        dest.writeInt(gender);
        dest.writeString(bindInfo);
        dest.writeString(accountInfo);
        dest.writeString(extraInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this to rebuild User objects and arrays from a Parcel.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
