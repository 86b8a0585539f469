/*
 * Carries the user as a Parcelable and as JSON: the Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, and toString lets Gson write every field under its Java
 * name.
 */
package com.cyvofen.client.business.uniuser;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * The user handed between sibling apps. toString gives the JSON that UserStorage saves and reads
 * back; the newest by timestamp wins.
 */
public class UserInfo implements Parcelable {

    public String token;
    public int loginType;
    public long timestamp;
    public int userId;
    public int uniqueId;
    public String userName;
    public String email;
    public String phone;
    public String nickName;
    public String imageUrl;
    public int gender;

    public UserInfo() {
    }

    /**
     * Must read in the same order and types as writeToParcel; a field added to one and not the
     * other shifts every later value.
     */
    protected UserInfo(Parcel in) {
        token = in.readString();
        loginType = in.readInt();
        timestamp = in.readLong();
        userId = in.readInt();
        uniqueId = in.readInt();
        userName = in.readString();
        email = in.readString();
        phone = in.readString();
        nickName = in.readString();
        imageUrl = in.readString();
        gender = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeInt(loginType);
        dest.writeLong(timestamp);
        dest.writeInt(userId);
        dest.writeInt(uniqueId);
        dest.writeString(userName);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(nickName);
        dest.writeString(imageUrl);
        dest.writeInt(gender);
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        // Gson names keys after the fields, so renaming a field changes the key in saved JSON, and
        // older JSON no longer fills it.
        return new Gson().toJson(this);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays on the receiving side.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
