package com.cyvofen.ireading.control.response;

import com.a.a.a.c_2;
import com.cyvofen.client.business.util.AssetJsonUtils;

public class ApiResponse {

    @c_2(a = "error_code")
    public int errorCode;

    @c_2(a = "data")
    public String data;

    public static ApiResponse parse(String json) {
        return AssetJsonUtils.parseJson(json, new com.a.a.c.a_2<ApiResponse>() { }.b());
    }
}
