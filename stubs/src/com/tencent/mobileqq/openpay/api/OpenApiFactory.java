// Stand-in for the QQ open SDK's API factory, which no registry serves.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;

public class OpenApiFactory {

    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi(context.getApplicationContext(), appId);
    }
}
