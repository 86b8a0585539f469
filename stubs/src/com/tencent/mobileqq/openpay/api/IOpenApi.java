// Stand-in for the QQ open SDK's API: QQ counts as installed when the QQ app's package is.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.pm.PackageManager;

public class IOpenApi {

    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final Context context;
    private final String appId;

    IOpenApi(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public boolean isMobileQQInstalled() {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
