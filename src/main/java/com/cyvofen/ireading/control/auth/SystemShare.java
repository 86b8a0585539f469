/*
 * Holds one pending share in static fields. send stores the listener and channel before starting
 * the send intent aimed at one package, and onActivityResult takes them back once. A newer send
 * replaces a share still waiting, so only the latest share's listener is answered. QQ and Weibo
 * route their activity results here.
 */
package com.cyvofen.ireading.control.auth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvofen.ireading.control.auth.share.ShareChannel;
import com.cyvofen.ireading.control.auth.share.ShareDelegate;
import com.cyvofen.ireading.control.auth.share.ShareParams;

import java.io.File;

/**
 * Hands a share to one app through the system's send intent: the image file for image shares,
 * else the title, description and link as text. The app's answer comes back through the
 * activity's result: OK is a sent share, anything else a cancelled one.
 */
final class SystemShare {
    /**
     * Only a result with this request code is taken as a share's answer.
     */
    static final int REQUEST_SHARE = 0x5a5e;

    private static ShareDelegate.OnShareListener pendingListener;
    private static ShareChannel pendingChannel;

    private SystemShare() {
    }

    static void send(Activity activity, String packageName, ShareParams params,
                     ShareDelegate.OnShareListener listener, ShareChannel channel) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(packageName);
        if (params.type == ShareParams.ShareType.IMAGE && !TextUtils.isEmpty(params.imagePath)) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.imagePath)));
        } else {
            intent.setType("text/plain");
            StringBuilder text = new StringBuilder();
            // Non-empty parts are joined with line breaks: title A, an empty description and url u
            // give A, a line break, then u.
            for (String part : new String[]{params.title, params.description, params.url}) {
                if (!TextUtils.isEmpty(part)) {
                    text.append(text.length() > 0 ? "\n" : "").append(part);
                }
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, params.title);
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        }
        try {
            pendingListener = listener;
            pendingChannel = channel;
            // If no installed activity takes the intent, the pending listener is dropped and the
            // error is reported at once with code -8.
            activity.startActivityForResult(intent, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            pendingListener = null;
            if (listener != null) {
                listener.onShareError(channel, new AuthException(-8));
            }
        }
    }

    static void onActivityResult(int requestCode, int resultCode) {
        ShareDelegate.OnShareListener listener = pendingListener;
        // With no pending listener a result is ignored, so a second result for the same share does
        // nothing.
        if (requestCode != REQUEST_SHARE || listener == null) {
            return;
        }
        pendingListener = null;
        // RESULT_OK counts as sent; any other code, including a cancelled activity's, counts as
        // cancelled.
        if (resultCode == Activity.RESULT_OK) {
            listener.onShareSuccess(pendingChannel);
        } else {
            listener.onShareCancel();
        }
    }
}
