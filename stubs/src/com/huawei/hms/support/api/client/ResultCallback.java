// Stand-in for the Huawei HMS 2.x SDK's result callback.
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
