/*
 * Opens the Weibo share screen for one `ShareParams`, which `start` passes to it as a Parcelable
 * intent extra. `onCreate` hands the params to `WeiboAuthManager` to begin sharing, or finishes at
 * once if none were passed. New intents and activity results are forwarded to the same manager,
 * which reports the outcome back through the three `WbShareCallback` methods.
 */
package com.cyvofen.ireading.control.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.cyvofen.ireading.control.auth.share.ShareParams;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * Hosts one Weibo share. Each SDK outcome callback closes the activity and then forwards the
 * outcome to WeiboAuthManager.
 */
public class WBShareActivity extends Activity implements WbShareCallback {

    public static final String TAG = "WBShareActivity";

    private static final String SHARE_PARAM_KEY = "share_param_key";

    public static void start(Context context, ShareParams shareParams) {
        Intent i = new Intent(context, WBShareActivity.class);
        i.putExtra(SHARE_PARAM_KEY, shareParams);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when the activity was started without params, in which case there is nothing to
        // share and the activity closes.
        ShareParams params = getIntent().getParcelableExtra(SHARE_PARAM_KEY);
        if (params != null) {
            WeiboAuthManager.getInstance().share(this, params);
        } else {
            finish();
        }
        // replace the params so they are not shared again
        getIntent().putExtra(SHARE_PARAM_KEY, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Gives the manager the returning intent together with this activity, which acts as the
        // `WbShareCallback` receiving the outcome.
        WeiboAuthManager.getInstance().handleNewIntent(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WeiboAuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWbShareSuccess() {
        finish();
        WeiboAuthManager.getInstance().onWbShareSuccess();
    }

    @Override
    public void onWbShareCancel() {
        finish();
        WeiboAuthManager.getInstance().onWbShareCancel();
    }

    @Override
    public void onWbShareFail() {
        finish();
        WeiboAuthManager.getInstance().onWbShareFail();
    }
}
