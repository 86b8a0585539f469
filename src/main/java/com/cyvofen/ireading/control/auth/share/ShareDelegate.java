/*
 * Drives one share from a host activity: the caller sets params, an optional listener and an
 * optional image processor through the chained setters, then calls share with a channel. share
 * checks that the target app is installed and that params exist. It then sends WeChat channels
 * through a Picasso image load whose bitmap goes to QuickLoginHelper, QQ and QZONE to
 * QqAuthManager, and every other channel to WeiboAuthManager. The listener hears start, send,
 * success, cancel and error events, some from this class and some from the managers it is passed
 * to. The host must forward onActivityResult so QQ and Weibo results arrive.
 */
package com.cyvofen.ireading.control.auth.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvofen.ireading.control.auth.AuthException;
import com.cyvofen.ireading.control.auth.QqAuthManager;
import com.cyvofen.ireading.control.auth.QuickLoginHelper;
import com.cyvofen.ireading.control.auth.ShareAppChecker;
import com.cyvofen.ireading.control.auth.WeiboAuthManager;
import com.cyvofen.ireading.control.image.ShareImageSource;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

public final class ShareDelegate {
    private AppCompatActivity activity;
    private ShareParams params;
    private OnShareListener listener;
    private ImageProcess imageProcessor;
    /**
     * Kept in a field because Picasso holds targets only weakly; without this reference the target
     * could be collected before the image arrives, and no callback would fire.
     */
    private Target imageTarget;

    /**
     * Error type that share uses for the missing-app and missing-params failures; the
     * missing-params case carries an empty message.
     */
    public static class ReadableException extends Exception {
        public ReadableException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Hook for replacing the image sent to WeChat. Both methods default to null, and
     * shareWithBitmap treats a null result from process as no replacement.
     */
    public interface ImageProcess {
        default Bitmap processBitmap(Bitmap bm, Context ctx, boolean isSharingToWXCircle) {
            return null;
        }

        /**
         * 返回分享用的图片及其数据
         */
        default Pair<Bitmap, byte[]> process(Context ctx) {
            return null;
        }
    }

    /**
     * 分享的回调
     */
    public interface OnShareListener {
        void onShareSend(ShareChannel channel);

        void onShareStart();

        /**
         * 分享取消
         */
        void onShareCancel();

        /**
         * 分享成功
         */
        void onShareSuccess(ShareChannel channel);

        /**
         * 分享出错
         */
        void onShareError(ShareChannel channel, Throwable throwable);
    }

    /**
     * No-op listener for callers that need only some callbacks and can subclass it.
     */
    public static class EmptyShareListener implements OnShareListener {

        @Override
        public void onShareSend(ShareChannel channel) {
        }

        @Override
        public void onShareStart() {
        }

        @Override
        public void onShareCancel() {
        }

        @Override
        public void onShareSuccess(ShareChannel channel) {
        }

        @Override
        public void onShareError(ShareChannel channel, Throwable throwable) {
        }
    }

    private ShareDelegate(AppCompatActivity activity) {
        this.activity = activity;
    }

    public static ShareDelegate create(@NonNull AppCompatActivity activity) {
        return new ShareDelegate(activity);
    }

    public ShareDelegate setImageProcessor(ImageProcess imageProcessor) {
        this.imageProcessor = imageProcessor;
        return this;
    }

    public ShareDelegate setParams(ShareParams params) {
        this.params = params;
        return this;
    }

    public ShareParams getParams() {
        return params;
    }

    public ShareDelegate setListener(OnShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Same forwarding as ThirdPartyLogin.onActivityResult, but with QQ first; each manager gets
     * every result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QqAuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
        WeiboAuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cancels through QuickLoginHelper; WeiboAuthManager is not touched.
     */
    public void cancelWeiboAuth() {
        QuickLoginHelper.getInstance().cancel();
    }

    public void notifyCancel() {
        if (listener != null) {
            listener.onShareCancel();
        }
    }

    /**
     * Checks run in order: app installed, then params present. Either failure reports onShareError and
     * stops before onShareStart.
     */
    public ShareDelegate share(final ShareChannel channel) {
        if (!ShareAppChecker.isAppInstalled(activity, channel)) {
            if (listener != null) {
                listener.onShareError(channel,
                        new ReadableException("没有安装" + ShareAppChecker.getAppName(channel)));
            }
            return ShareDelegate.this;
        }
        if (params == null) {
            if (listener != null) {
                listener.onShareError(channel, new ReadableException(""));
            }
            return ShareDelegate.this;
        }

        if (listener != null) {
            listener.onShareStart();
        }

        // WeChat needs a bitmap first, so these channels continue asynchronously in
        // ShareImageTarget, and share returns before any manager is called.
        if (channel == ShareChannel.WEIXIN || channel == ShareChannel.WEIXIN_CIRCLE) {
            loadImageAndShare(channel);
        } else if (channel == ShareChannel.QQ || channel == ShareChannel.QZONE) {
            QqAuthManager.getInstance().share(activity, params, listener, channel);
            if (listener != null) {
                // Only the QQ branch reports onShareSend here.
                listener.onShareSend(channel);
            }
        } else {
            // Every remaining channel lands here, including WEIBO, LINK and NONE.
            WeiboAuthManager.getInstance().share(activity, params, listener);
        }
        return ShareDelegate.this;
    }

    /**
     * Picks the image to load. For IMAGE shares the order is imageUrl, then the path from
     * imageSource, then the placeholder; for WEB and TEXT it is imageUrl, or else the placeholder.
     * An IMAGE share with no URL, whose source reports a null path, loads an empty path instead.
     */
    private void loadImageAndShare(final ShareChannel channel) {
        RequestCreator creator;
        if (ShareParams.ShareType.IMAGE == params.type) {
            if (!TextUtils.isEmpty(params.imageUrl)) {
                creator = Picasso.get().load(params.imageUrl);
            } else if (params.imageSource != null) {
                String path = params.imageSource.getImagePath();
                if (path == null) {
                    path = "";
                }
                creator = Picasso.get().load(path);
            } else {
                creator = Picasso.get().load(params.placeholderRes);
            }
        } else {
            if (TextUtils.isEmpty(params.imageUrl)) {
                creator =  Picasso.get().load(params.placeholderRes);
            } else {
                creator =  Picasso.get().load(params.imageUrl);
            }
        }
        // A new target replaces any earlier one, so only the latest load stays strongly held.
        imageTarget = new ShareImageTarget(this, channel);
        creator.into(imageTarget);
    }

    /**
     * Static and holding the delegate weakly, so a pending load does not keep the delegate and its
     * activity alive; if the delegate is gone, the result is dropped.
     */
    private static class ShareImageTarget implements Target {
        final WeakReference<ShareDelegate> delegateRef;
        final ShareChannel channel;

        ShareImageTarget(ShareDelegate delegate, ShareChannel channel) {
            this.delegateRef = new WeakReference<>(delegate);
            this.channel = channel;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            final ShareDelegate delegate = delegateRef.get();
            if (delegate == null) {
                return;
            }

            // A null bitmap is handled like a failed load.
            if (bitmap == null) {
                // 图片源可刷新时重新发起分享
                final ShareImageSource source = delegate.params.imageSource;
                if (source != null && source.refresh()) {
                    // Retrying through share repeats the install and params checks and calls
                    // onShareStart again.
                    delegate.share(channel);
                } else if (delegate.listener != null) {
                    // Reached when there is no source or refresh returns false; loading keeps
                    // retrying only while refresh keeps returning true.
                    delegate.listener.onShareError(channel, new AuthException(-5));
                }
            } else {
                delegate.shareWithBitmap(channel, bitmap);
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            final ShareDelegate delegate = delegateRef.get();
            if (delegate == null) {
                return;
            }

            final ShareImageSource source = delegate.params.imageSource;
            if (source != null && source.refresh()) {
                // 图片源可刷新时重新发起分享
                delegate.share(channel);
            } else if (delegate.listener != null) {
                delegate.listener.onShareError(channel, new AuthException(-5));
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    /**
     * With a processor and an IMAGE share, the processor's pair replaces the loaded bitmap and
     * supplies the raw data. A null pair falls back to the loaded bitmap with no data.
     */
    private void shareWithBitmap(ShareChannel channel, Bitmap bitmap) {
        Bitmap thumb;
        byte[] imageData;
        if (imageProcessor != null && params.type == ShareParams.ShareType.IMAGE) {
            // 准备分享图片
            Pair<Bitmap, byte[]> imageCache = imageProcessor.process(activity);
            thumb = imageCache != null ? imageCache.first : bitmap;
            imageData = imageCache != null ? imageCache.second : null;
        } else {
            thumb = bitmap;
            imageData = null;
        }

        // 0: 微信会话, 1: 微信朋友圈
        if (channel == ShareChannel.WEIXIN) {
            QuickLoginHelper.getInstance().share(activity, 0, params, thumb, null, imageData, listener, channel);
        } else if (channel == ShareChannel.WEIXIN_CIRCLE) {
            QuickLoginHelper.getInstance().share(activity, 1, params, thumb, null, imageData, listener, channel);
        }
    }
}
