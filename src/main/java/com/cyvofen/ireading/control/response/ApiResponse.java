/*
 * Maps a server reply carrying error_code and data onto an object through Gson field names, with
 * parse delegating to AssetJsonUtils.
 */
package com.cyvofen.ireading.control.response;

import com.cyvofen.client.business.util.AssetJsonUtils;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class ApiResponse {

    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("data")
    public String data;

    public static ApiResponse parse(String json) {
        return AssetJsonUtils.parseJson(json, new TypeToken<ApiResponse>() { }.getType());
    }
}
