/*
 * Receives WeChat SDK callbacks for login and sharing. The SDK parses the launching intent and
 * calls back into onReq or onResp. onResp maps each result code to a QuickLoginHelper callback and
 * then closes the activity, so an instance lives for one response. onNewIntent repeats the
 * handling when an existing instance is reused.
 */
package com.cyvofen.ireading.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvofen.ireading.control.auth.QuickLoginHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 处理分享/登录的沟通
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing this as the handler makes the SDK deliver the parsed result to onReq or onResp.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance does not pass through onCreate, so the new intent is stored and
        // handled here; later getIntent calls then return the latest one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {

            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // On success the authorization code from WeChat is handed to QuickLoginHelper;
                    // each failure kind gets its own message.
                    QuickLoginHelper.getInstance().onAuthSuccess(resp.code);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    QuickLoginHelper.getInstance().onAuthFailed("微信授权被拒绝");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    QuickLoginHelper.getInstance().onAuthFailed("微信授权被取消");
                    break;
                default:
                    QuickLoginHelper.getInstance().onAuthFailed("微信授权失败");
                    break;
            }
        } else if (baseResp instanceof SendMessageToWX.Resp) {
            SendMessageToWX.Resp sendResp = (SendMessageToWX.Resp) baseResp;
            switch (sendResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    QuickLoginHelper.getInstance().onShareSuccess();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    QuickLoginHelper.getInstance().onShareCancel();
                    break;
                // A denied share and any unrecognized code both end in the same failure callback.
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                default:
                    QuickLoginHelper.getInstance().onShareFailed();
                    break;
            }
        }
        // Runs for every response, including types matched by neither branch, so the activity
        // never stays open after a callback.
        finish();
    }
}
