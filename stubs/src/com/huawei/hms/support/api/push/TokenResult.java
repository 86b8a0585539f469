// Stand-in for the Huawei HMS 2.x SDK's token request result.
package com.huawei.hms.support.api.push;

public class TokenResult {

    private final int statusCode;

    public TokenResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "TokenResult{statusCode=" + statusCode + "}";
    }
}
