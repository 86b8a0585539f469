/*
 * Parcelable bundle of what to share: text, link, image sources and share type, passed by
 * ShareDelegate to the managers it calls. The constructor that takes a Parcel reads fields in
 * exactly the order writeToParcel writes them, so both must change together.
 */
package com.cyvofen.ireading.control.auth.share;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;

import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.image.ShareImageSource;

public final class ShareParams implements Parcelable {
    /**
     * 区分分享的形式
     */
    public enum ShareType {
        IMAGE,
        WEB,
        TEXT;

        /**
         * Maps 0 to IMAGE and 2 to TEXT; every other value, including 1 and unknown ones, gives
         * WEB.
         */
        public static ShareType fromOrdinal(int ordinal) {
            if (ordinal == IMAGE.ordinal()) {
                return IMAGE;
            }

            if (ordinal == TEXT.ordinal()) {
                return TEXT;
            }

            return WEB;
        }
    }

    /**
     * 分享的标题
     */
    public String title;

    /**
     * 分享的描述
     */
    public String description;

    public String imagePath;

    /**
     * 加载分享图片时优先使用的URL
     */
    public String imageUrl;

    public String url;

    /**
     * 分享类型，默认为Web
     */
    public ShareType type = ShareType.WEB;

    /**
     * 没有可用图片URL时加载的默认图片
     */
    @DrawableRes public int placeholderRes = R.mipmap.ic_share_default;

    public ShareParams() {
    }

    protected ShareParams(Parcel in) {
        title = in.readString();
        description = in.readString();
        imagePath = in.readString();
        imageUrl = in.readString();
        url = in.readString();
        // The type travels as its ordinal, so reordering the ShareType constants would change how
        // existing parcels decode.
        type = ShareType.fromOrdinal(in.readInt());
        placeholderRes = in.readInt();
    }

    public static final Creator<ShareParams> CREATOR = new Creator<ShareParams>() {
        @Override
        public ShareParams createFromParcel(Parcel source) {
            return new ShareParams(source);
        }

        @Override
        public ShareParams[] newArray(int size) {
            return new ShareParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(imagePath);
        dest.writeString(imageUrl);
        dest.writeString(url);
        dest.writeInt(type.ordinal());
        dest.writeInt(placeholderRes);
    }

    /**
     * Not written to the parcel, so a ShareParams rebuilt from a Parcel has a null imageSource.
     */
    public ShareImageSource imageSource;
}
