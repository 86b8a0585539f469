/*
 * WeChat opens this activity when it returns from a payment. The activity passes its intent to the
 * WeChat API, which calls onResp; pay responses then go to PayResultListener and the screen
 * closes.
 */
package com.cyvofen.ireading.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvofen.ireading.pay.listener.PayResultListener;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's answer to a payment and hands it to the registered PayResultListeners.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest delivery when the activity is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only pay responses are forwarded, and other types are dropped.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayResultListener.notifyWeChatPayResult(baseResp);
        }
        // Finishing on every response closes this screen right after WeChat returns.
        finish();
    }
}
