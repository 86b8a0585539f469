/*
 * A progress dialog with a fixed layout of a spinner and an optional message line, sized to the
 * screen width less side margins. setMessage stores the text and sets the root's gravity; show()
 * then hides the message line whenever its text is empty. The static showLoading overloads build,
 * configure and show one in a single call. They default to not cancelable with no cancel listener,
 * and the standard content and title setters throw.
 */
package com.cyvofen.client.business.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvofen.client.business.R;
import com.cyvofen.client.core.util.DensityUtils;

/**
 * 1. message为空时，不显示message文本框
 * 2. message非空时，显示message文本框
 * 3. 暂不提供title显示功能，并不支持
 */
public class LoadingDialog extends Dialog {
    private final static int PADDING_DP = 25;
	// 以下内容均在构造时初始化
	private LinearLayout rootView; // 根View，该窗口的content view
	private Context context;
	private ProgressBar progressBar; // 进度指示条
	private TextView messageText; // 进度信息
	
	public LoadingDialog(Context context) {
		this(context, R.style.bczDialogStyle);
	}
	
	public LoadingDialog(Context context, @StyleRes int themeResId) {
		super(context, themeResId);
		this.context = context;
		rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bcz_loading_dialog, null);
		rootView.setBackgroundResource(R.drawable.bcz_dialog_bg);
		progressBar = (ProgressBar) rootView.findViewById(R.id.loading_circle);
		messageText = (TextView) rootView.findViewById(R.id.bcz_dialog_messageText);
		// super is needed because the overrides below throw. Attaching gives the root layout
		// params, whose width the next line sets to the screen width minus twice the dp padding
		// converted to pixels.
		super.setContentView(rootView);
		// 设定宽度：屏幕宽度减去两侧边距
		rootView.getLayoutParams().width = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), PADDING_DP) * 2;
	}
	
	@Override
	public void show() {
		// Checked only at show time, so a message set after show() stays hidden until show() is
		// called again.
		if (TextUtils.isEmpty(messageText.getText().toString())) {
			messageText.setVisibility(View.GONE);
		} else {
			messageText.setVisibility(View.VISIBLE);
		}
		super.show();
	}
	
	/**
	 * A null message clears the text and centres the content. Any non-null message, even an empty
	 * one, aligns the content to the start edge, though show() still hides empty text.
	 */
	public void setMessage(CharSequence message) {
		if (message != null) {
			messageText.setText(message);
			rootView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		} else {
			messageText.setText("");
			rootView.setGravity(Gravity.CENTER);
		}
	}
	
	public void setMessageResId(int stringResId) {
		setMessage(context.getText(stringResId));
	}
	
	public Context getHostContext() {
		return context;
	}
	
	// 以下方法不允许调用
	
	@Override
	public void setContentView(View view) {
		throw new UnsupportedOperationException("this method is not support");
	}
	
	@Override
	public void setContentView(int layoutResID) {
		throw new UnsupportedOperationException("this method is not support");
	}
	
	@Override
	public void setTitle(int titleId) {
		throw new UnsupportedOperationException("this method is not support");
	}
	
	@Override
	public void setTitle(CharSequence title) {
		throw new UnsupportedOperationException("this method is not support");
	}
	
	/**
	 * 快捷显示进度弹出框 (不可取消、不可回调)
	 */
	public static LoadingDialog showLoading(Context context, CharSequence message) {
		return showLoading(context, message, false, null);
	}
	
	/**
	 * 快捷显示进度弹出框
	 */
	public static LoadingDialog showLoading(Context context, CharSequence message, boolean cancelable) {
		return showLoading(context, message, cancelable, null);
	}
	
	/**
	 * 快捷显示进度弹出框
	 */
	public static LoadingDialog showLoading(Context context, CharSequence message, boolean cancelable,
			DialogInterface.OnCancelListener listener) {
		// The cancel listener runs only when the dialog is cancelled, such as by the back key with
		// cancelable true, not on a plain dismiss.
		LoadingDialog progressDialog = new LoadingDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		progressDialog.setOnCancelListener(listener);
		progressDialog.show();
		return progressDialog;
	}
}
