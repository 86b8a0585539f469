/*
 * Holds a Gson-mapped location record. Position carries coordinates and place names bound to
 * same-named JSON keys, and the outer class only supplies a log tag.
 */
package com.cyvofen.client.business.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PositionHolder {
    public static class Position {
        @Expose
        @SerializedName("longitude")
        public double longitude;

        @Expose
        @SerializedName("latitude")
        public double latitude;

        @Expose
        @SerializedName("altitude")
        public double altitude;

        @Expose
        @SerializedName("province")
        public String province;

        @Expose
        @SerializedName("city")
        public String city;

        @Expose
        @SerializedName("district")
        public String district;

        /**
         * Altitude is left out of this text.
         */
        public String toString() {
            return "Position [longitude=" + longitude + ", latitude="
                    + latitude + ", province=" + province + ", city=" + city
                    + ", district=" + district + "]";
        }

    }

    public static final String TAG = PositionHolder.class.getSimpleName();
}
