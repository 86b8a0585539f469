// Stand-in for the Xinge push SDK's notification-clicked result (the app only logs it).
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
