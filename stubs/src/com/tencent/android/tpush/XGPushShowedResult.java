// Stand-in for the Xinge push SDK's notification-shown result (the app only logs it).
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
