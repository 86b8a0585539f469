/*
 * Shows a dialog that loads an image captcha from the unified user service for a given
 * SendCaptchaAction, lets the user type the code and checks it with the server. onCreateView
 * inflates the binding, installs the CaptchaActions presenter and the input watcher, then starts
 * fetchCaptcha. A successful fetch is kept in captchaResult, whose captchaId and captchaToken
 * verifyCaptcha sends back with the typed text. Both requests are held in captchaSubscription and
 * verifySubscription, which k() unsubscribes, and verification results reach the host activity
 * through the CaptchaAuthListener picked up in onAttach.
 */
package com.cyvofen.ireading.control.activity.auth;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.cyvofen.client.business.util.KeyboardUtils;
import com.cyvofen.client.framework.log.Logger;
import com.cyvofen.ireading.R;
import com.cyvofen.ireading.binding.VerifyCodeBinding;
import com.cyvofen.ireading.control.thrift.ClientObservables;
import com.cyvofen.ireading.control.thrift.ThriftClientBuilder;
import com.cyvofen.online.structs.BELogicException;
import com.cyvofen.online.thrift.basic.LogicException;
import com.cyvofen.online.unified_user_service.PreCaptchaResult;
import com.cyvofen.online.unified_user_service.SendCaptchaAction;
import com.cyvofen.online.unified_user_service.UnifiedUserService;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.ThriftIOException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CaptchaAuthDialogFragment extends DialogFragment {

    /**
     * One key serves both the arguments bundle and the saved state, so b() can read the action the
     * same way from either source.
     */
    private static final String AUTH_ACTION_KEY = "auth_action";

    public static final String TAG = "ImageAuthDialogFragment";

    /**
     * The host activity implements this to learn the verification outcome; captcha loading
     * failures are only shown in the dialog and never reach it.
     */
    public interface CaptchaAuthListener {

        void onAuthSuccess();

        void onAuthError(Throwable error);
    }

    /**
     * Stays null when the activity does not implement CaptchaAuthListener, so every call site
     * checks for null first.
     */
    private CaptchaAuthListener listener;

    /**
     * Sent with both the captcha request and the verification request, so the two must use the
     * same value.
     */
    private SendCaptchaAction action;

    private VerifyCodeBinding binding;

    /**
     * While this is still subscribed, fetchCaptcha returns at once, so repeated refresh clicks do
     * not start parallel requests.
     */
    private Subscription captchaSubscription;

    /**
     * A new verification unsubscribes this first, so only the latest attempt updates the UI and
     * the listener.
     */
    private Subscription verifySubscription;

    /**
     * Null until a fetch returns an image; verifyCaptcha will not send anything without it because
     * the captcha id and token come from here.
     */
    private PreCaptchaResult captchaResult;

    /**
     * The enum is stored as its int value and rebuilt in b() with findByValue; a null action fails
     * here on action.value.
     */
    public static CaptchaAuthDialogFragment newInstance(SendCaptchaAction action) {
        CaptchaAuthDialogFragment fragment = new CaptchaAuthDialogFragment();
        Bundle args = new Bundle();
        args.putInt(AUTH_ACTION_KEY, action.value);
        fragment.g(args);

        fragment.b(false);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A failed cast is only logged: the dialog still works, but success and error callbacks go
        // nowhere.
        try {
            listener = (CaptchaAuthListener) activity;
        } catch (ClassCastException e) {
            Logger.error("", "ImageAuthDialogFragment's activity does not implement OnInteractionListener...");
        }
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ew);

        // A null saved state falls back to the bundle from r(); if that is also null, the action
        // defaults to REGISTER.
        if (savedInstanceState == null) {
            savedInstanceState = r();
        }
        action = savedInstanceState != null ? SendCaptchaAction.findByValue(savedInstanceState.getInt(AUTH_ACTION_KEY)) : SendCaptchaAction.REGISTER;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.cg, container, false);
        setupInputListeners();

        // Runs each time the view is created; the subscription check inside fetchCaptcha keeps it
        // from overlapping a request already in progress.
        fetchCaptcha();

        return binding.getRoot();
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        // When action is null nothing is written, so a later b() reads the key from a bundle that
        // lacks it.
        if (action != null) {
            outState.putInt(AUTH_ACTION_KEY, action.value);
        }
    }

    @Override
    public void k() {
        super.k();
        // Both requests are cancelled so their callbacks cannot touch the binding or the listener
        // after k().
        if (captchaSubscription != null && !captchaSubscription.isUnsubscribed()) {
            captchaSubscription.unsubscribe();
        }

        if (verifySubscription != null && !verifySubscription.isUnsubscribed()) {
            verifySubscription.unsubscribe();
        }
    }

    private void setupInputListeners() {
        binding.setPresenter(new CaptchaActions());

        // Deferred through post so focusing and showing the keyboard happen after the current
        // layout pass; the cursor is then moved to the end of any text already present.
        binding.inputField.post(new Runnable() {
            @Override
            public void run() {
                binding.inputField.requestFocus();
                KeyboardUtils.showSoftInput(binding.inputField);

                CharSequence text = binding.inputField.getText();
                if (!TextUtils.isEmpty(text)) {
                    binding.inputField.setSelection(text.length());
                }
            }
        });

        // 输入时自动清空错误
        binding.inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Any edit calls showError(null), which turns the error display off as well as
            // clearing its text.
            @Override
            public void afterTextChanged(Editable editable) {
                showError(null);
            }
        });
    }

    /**
     * Error display is enabled only for non-empty text; focus returns to the input field even when
     * the error is being cleared.
     */
    private void showError(CharSequence error) {
        binding.inputLayout.setErrorEnabled(!TextUtils.isEmpty(error));
        binding.inputLayout.setError(error);
        binding.inputField.requestFocus();
    }

    private void fetchCaptcha() {
        if (captchaSubscription != null && !captchaSubscription.isUnsubscribed()) {
            return;
        }

        // 异步请求captcha

        ThriftClientBuilder clientBuilder = new ThriftClientBuilder("/rpc/unified_user_service")
                .setRequireToken(false);
        // The client from observeClient is turned into one getMobilePreCaptcha call; exceptions
        // from that call are logged and wrapped in Observable.error so they arrive in onError
        // rather than being thrown.
        captchaSubscription = ClientObservables.observeClient(clientBuilder)
                .n(new Func1<UnifiedUserService.Client, Observable<PreCaptchaResult>>() {
                    @Override
                    public Observable<PreCaptchaResult> call(UnifiedUserService.Client service) {
                        try {
                            return Observable.just(service.getMobilePreCaptcha(action));
                        } catch (Exception e) {
                            Logger.error(TAG, "get_mobile_pre_captcha error: " + e);
                            return Observable.error(e);
                        }
                    }
                })
                .d(Schedulers.d())
                .a(AndroidSchedulers.mainThread())
                .b(new Subscriber<PreCaptchaResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The callback does nothing when x() returns null.
                        if (x() == null) {
                            return;
                        }

                        String errorTips;
                        // Server logic exceptions show their own message, Thrift transport errors
                        // show a fixed network message, and anything else shows a generic failure;
                        // it appears as a Toast, not as an input error.
                        if (e instanceof BELogicException || e instanceof LogicException) {
                            errorTips = e.getMessage();
                        } else if (e instanceof ThriftException || e instanceof ThriftIOException) {
                            errorTips = "网络不佳";
                        } else {
                            errorTips = "获取验证码失败";
                        }

                        Toast.makeText(x(), errorTips, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(PreCaptchaResult response) {
                        if (x() == null) {
                            return;
                        }

                        // A response without an image leaves captchaResult unchanged, so a captcha
                        // from an earlier fetch can still be verified.
                        if (response == null || response.image == null) {
                            showError("获取验证码失败");
                            return;
                        }

                        captchaResult = response;
                        // The image bytes are decoded into a bitmap and shown on clearButton.
                        byte[] pic = captchaResult.image.toByteArray();
                        Bitmap bmp = BitmapFactory.decodeByteArray(pic, 0, pic.length);
                        binding.clearButton.setImageBitmap(bmp);
                    }
                });
    }

    private void verifyCaptcha() {
        // Empty or missing text stops here with an inline error and no request.
        String num = binding.inputField.getText() != null ? binding.inputField.getText().toString() : null;
        if (TextUtils.isEmpty(num)) {
            showError("图形验证码不能为空");
            return;
        }

        // With no captcha loaded, the user sees an error and a new fetch starts; the entered code
        // is not sent and must be submitted again.
        if (captchaResult == null) {
            showError("获取验证码失败");
            fetchCaptcha();
            return;
        }

        if (verifySubscription != null && !verifySubscription.isUnsubscribed()) {
            verifySubscription.unsubscribe();
        }

        // Copied into a final local so the anonymous Func1 can read it.
        final String numFinal = num;

        ThriftClientBuilder clientBuilder = new ThriftClientBuilder("/rpc/unified_user_service")
                .setRequireToken(false);
        verifySubscription = ClientObservables.observeClient(clientBuilder)
                .n(new Func1<UnifiedUserService.Client, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(UnifiedUserService.Client service) {
                        try {
                            // captchaResult is read when this call runs, not when verification was
                            // clicked, so a captcha refreshed in between has its new id and token
                            // sent.
                            return Observable.just(service.verifyMobilePreCaptcha(numFinal, captchaResult.captchaId, captchaResult.captchaToken, action));
                        } catch (Exception e) {
                            Logger.error(TAG, "verify_mobile_pre_captcha error: " + e);
                            return Observable.error(e);
                        }
                    }
                })
                .d(Schedulers.d())
                .a(AndroidSchedulers.mainThread())
                .b(new Subscriber<Boolean>() {
                    // Runs when subscribing, before the request, turning on the loading state and
                    // clearing any earlier error.
                    @Override
                    public void onStart() {
                        binding.setLoading(true);
                        showError(null);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (x() == null) {
                            return;
                        }
                        binding.setLoading(false);

                        String errorTips;
                        // Same mapping as the fetch error, but the message is shown inline and the
                        // original throwable goes to the listener.
                        if (e instanceof BELogicException || e instanceof LogicException) {
                            errorTips = e.getMessage();
                        } else if (e instanceof ThriftException || e instanceof ThriftIOException) {
                            errorTips = "网络不佳";
                        } else {
                            errorTips = "验证失败";
                        }

                        showError(errorTips);

                        if (listener != null) {
                            listener.onAuthError(e);
                        }
                    }

                    @Override
                    public void onNext(Boolean resp) {
                        if (x() == null) {
                            return;
                        }
                        binding.setLoading(false);

                        // A null or false answer counts as failure: the inline error is shown and
                        // the listener gets a generic Exception instead of a server error.
                        if (resp == null || !resp) {
                            showError("验证失败");
                            if (listener != null) {
                                listener.onAuthError(new Exception("Unknown error!"));
                            }
                        } else {
                            if (listener != null) {
                                listener.onAuthSuccess();
                            }
                            // dismissAllowingStateLoss lets the dialog close even if the activity
                            // has already saved its state.
                            CaptchaAuthDialogFragment.this.dismissAllowingStateLoss();
                        }
                    }
                });
    }

    /**
     * Bound to the layout as its presenter; verify and refresh reuse the same guarded request
     * methods, and cancel calls a().
     */
    public class CaptchaActions {
        public void onVerifyClick() {
            verifyCaptcha();
        }

        public void onCancelClick() {
            a();
        }

        public void onRefreshClick() {
            fetchCaptcha();
        }
    }
}
