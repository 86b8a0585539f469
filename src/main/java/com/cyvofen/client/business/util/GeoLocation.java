/*
 * Gson data model for a location. A Position holds coordinates plus province, city and district
 * names, each mapped to a JSON key of the same name.
 */
package com.cyvofen.client.business.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GeoLocation {

  public static final String TAG = "h";

  public static class Position {
    @SerializedName("longitude")
    @Expose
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
     * Leaves altitude out of the text.
     */
    @Override
    public String toString() {
      return "Position ["
              + "longitude=" + longitude
              + ", latitude=" + latitude
              + ", province=" + province
              + ", city=" + city
              + ", district=" + district
              + "]";
    }
  }
}
