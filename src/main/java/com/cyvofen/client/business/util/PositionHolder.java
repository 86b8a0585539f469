package com.cyvofen.client.business.util;

import com.a.a.a.a_2;
import com.a.a.a.c_2;

public class PositionHolder {
    /**
     * Fields are public and mutable. The coordinates default to 0.0 and the place names to null
     * until they are set.
     */
    public static class Position {
        @a_2
        @c_2(a="longitude")
        public double longitude;

        @a_2
        @c_2(a="latitude")
        public double latitude;

        @a_2
        @c_2(a="altitude")
        public double altitude;

        @a_2
        @c_2(a="province")
        public String province;

        @a_2
        @c_2(a="city")
        public String city;

        @a_2
        @c_2(a="district")
        public String district;

        /**
         * Altitude is left out of this text form.
         */
        public String toString() {
            return "Position [longitude=" + longitude + ", latitude="
                    + latitude + ", province=" + province + ", city=" + city
                    + ", district=" + district + "]";
        }

    }

    public static final String TAG = PositionHolder.class.getSimpleName();
}
