/*
 * Lets the user pick a share channel. Builder inflates the layout, then attaches a ShareDelegate
 * made from the hosting activity with the given params and listener. Each clickable row then
 * passes its channel to that delegate. The row held in mLinkRow is shown only while the params
 * carry a non-empty description, and setShareParams recomputes this. The close view only reports a
 * cancel through the delegate. The host forwards onActivityResult so that results reach the
 * delegate.
 */
package com.cyvofen.ireading.control.auth.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.auth.AuthManager;
import com.cyvofen.ireading.control.auth.share.ShareChannel;
import com.cyvofen.ireading.control.auth.share.ShareParams;
import com.cyvofen.ireading.control.auth.share.ShareDelegate;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Pick share channel view
 */
public class SharePickerSheetView extends LinearLayout implements View.OnClickListener {

    /**
     * Null until Builder.build assigns it. While it is null, every share, cancel, params, listener
     * and result call here does nothing.
     */
    private ShareDelegate  mSharePresenter;
    private View           mLinkRow;

    public static class Builder {
        private ShareParams              mParams;
        private ShareDelegate.OnShareListener mShareListener;

        public Builder setParams(ShareParams params) {
            this.mParams = params;
            return this;
        }

        public Builder setListener(ShareDelegate.OnShareListener shareListener) {
            this.mShareListener = shareListener;
            return this;
        }

        /**
         * context must be an AppCompatActivity, or the cast throws ClassCastException, and the
         * root of the inflated layout must be this class. Inflating with a null root means the
         * layout's own layout_ attributes are not applied until the caller adds the view to a
         * parent.
         */
        public SharePickerSheetView build(Context context) {
            final SharePickerSheetView pickerSheetView = (SharePickerSheetView) LayoutInflater.from(
                    context).inflate(R.layout.d0, null, false);
            pickerSheetView.mSharePresenter = ShareDelegate.create((AppCompatActivity) context)
                    .setParams(mParams)
                    .setListener(mShareListener);
            // Recomputed here because onFinishInflate ran inside inflate, before mSharePresenter
            // was set, and so it always hid this row.
            pickerSheetView.mLinkRow.setVisibility((mParams == null || TextUtils.isEmpty(mParams.description))
                                                   ?
                                                   GONE
                                                   :
                                                   VISIBLE);
            return pickerSheetView;
        }
    }

    public SharePickerSheetView(Context context) {
        super(context);
    }

    public SharePickerSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SharePickerSheetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.mh).setOnClickListener(this);
        findViewById(R.id.mi).setOnClickListener(this);
        findViewById(R.id.mj).setOnClickListener(this);
        findViewById(R.id.mk).setOnClickListener(this);
        mLinkRow = findViewById(R.id.ml);
        mLinkRow.setOnClickListener(this);
        // When the view is created through Builder, the presenter is still null at this point, so
        // this yields GONE; build sets the real visibility afterwards.
        mLinkRow.setVisibility((mSharePresenter == null || mSharePresenter.getParams() == null ||
                                TextUtils.isEmpty(mSharePresenter.getParams().description)) ?
                               GONE : VISIBLE);

        findViewById(R.id.ho).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked view's id to a channel; an id not listed here does nothing.
        final int id = v.getId();
        if (id == R.id.mh) {
            shareTo(ShareChannel.WEIXIN);
        } else if (id == R.id.mi) {
            shareTo(ShareChannel.WEIXIN_CIRCLE);
        } else if (id == R.id.mj) {
            shareTo(ShareChannel.QQ);
        } else if (id == R.id.mk) {
            shareTo(ShareChannel.QZONE);
        } else if (id == R.id.ml) {
            shareTo(ShareChannel.WEIBO);
        } else if (id == R.id.ho) {
            // Only notifies the delegate of the cancel; the view itself stays attached.
            dismiss();
        }
    }

    private void shareTo(ShareChannel channel) {
        if (mSharePresenter != null) {
            mSharePresenter.share(channel);
        }
    }

    private void dismiss() {
        if (mSharePresenter != null) {
            mSharePresenter.notifyCancel();
        }
    }

    /**
     * Uses the same visibility rule as build. With no delegate, the params are not stored anywhere
     * and the row is left unchanged. Returns this so calls can be chained.
     */
    public SharePickerSheetView setShareParams(ShareParams params) {
        if (mSharePresenter != null) {
            mSharePresenter.setParams(params);
            if (mLinkRow != null) {
                mLinkRow.setVisibility((params == null || TextUtils.isEmpty(params.description)) ? GONE : VISIBLE);
            }
        }
        return this;
    }

    public SharePickerSheetView setShareListener(ShareDelegate.OnShareListener listener) {
        if (mSharePresenter != null) {
            mSharePresenter.setListener(listener);
        }
        return this;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSharePresenter != null) {
            mSharePresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Static, so it acts on the shared AuthManager instance rather than on any one picker.
     */
    public static void resetShareState() {
        AuthManager.getInstance().clear();
    }
}
