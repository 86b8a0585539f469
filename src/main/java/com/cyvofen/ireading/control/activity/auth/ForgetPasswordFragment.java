package com.cyvofen.ireading.control.activity.auth;

import android.content.Context;
import androidx.databinding.DataBindingUtil;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvofen.account.AccountAction;
import com.cyvofen.account.UnifiedUserService;
import com.cyvofen.error.BELogicException;
import com.cyvofen.error2.LogicException;
import com.cyvofen.client.business.util.SystemUtils;
import com.cyvofen.client.business.util.TextUtilsExt;
import com.cyvofen.client.business.widget.LoadingDialog;
import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.client.core.util.DensityUtils;
import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.rpc.RequestObservables;
import com.cyvofen.ireading.control.rpc.RpcCallBuilder;
import com.cyvofen.ireading.databinding.FragmentForgetPasswordBinding;
import com.cyvofen.ireading.model.User;
import com.cyvofen.ireading.view.CountDownButton;
import com.microsoft.thrifty.ThriftException;
import java.io.IOException;

import rx.functions.Func1;
import rx.Subscriber;
import rx.Subscription;

/**
 * Reset-password screen: requests a captcha for the account, then submits code and new password.
 * The outcome goes to the host through ForgetPasswordListener.
 */
public class ForgetPasswordFragment extends Fragment implements ImageAuthDialogFragment.ImageAuthCallback {
    public static final String TAG = "ForgetPasswordFragment";

    private static final String ACCOUNT_KEY = "account";

    public interface ForgetPasswordListener {
        void onResetSuccess(String account);

        void onResetError(Throwable t);
    }

    public static ForgetPasswordFragment newInstance(String account) {
        ForgetPasswordFragment fragment = new ForgetPasswordFragment();
        Bundle args = new Bundle();
        args.putString(ACCOUNT_KEY, account);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays null when the host does not implement the interface; every use checks for null.
     */
    ForgetPasswordListener listener;

    private FragmentForgetPasswordBinding binding;

    private LoadingDialog progressDialog;
    
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // A host without the interface is only logged, not rejected.
            listener = (ForgetPasswordListener)activity;
        } catch (ClassCastException cce) {
            AppLogger.e("", "LoginFragment's activity does not implement OnInteractionListener...");
        }
    }

    private String account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over getArguments(), so the account written in onSaveInstanceState() survives
        // recreation.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        if (args != null) {
            account = args.getString(ACCOUNT_KEY);
        }

        progressDialog = new LoadingDialog(getActivity());
        // Not cancelable, so the dialog stays up until a reset callback or onDestroy dismisses it.
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.bb,
                container,
                false
        );

        initViews();

        return binding.getRoot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(ACCOUNT_KEY, account);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SystemUtils.hideKeyboard(binding.phoneEdit);

        // Each request held here is released through unsubscribe() unless isUnsubscribed() already reports true.
        if (captchaSubscription != null && !captchaSubscription.isUnsubscribed()) {
            captchaSubscription.unsubscribe();
        }

        if (resetSubscription != null && !resetSubscription.isUnsubscribed()) {
            resetSubscription.unsubscribe();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onVerified() {
        // Once the image check passes, the captcha request is retried with the current account.
        sendCaptcha();
    }

    @Override
    public void onError(Throwable t) {

    }

    public class ForgetPasswordHandler {
        public void clearAccount() {
            showAccountError(null);
            binding.phoneEdit.setText(null);
            binding.phoneEdit.requestFocus();
        }

        public void clearCode() {
            showCodeError(null);
            binding.codeEdit.setText(null);
            binding.codeEdit.requestFocus();
        }

        public void onSendCaptcha() {
            sendCaptcha();
        }

        public void onPasswordVisibilityChanged(Boolean visible) {
            // The argument is the current state and this flips it; null counts as hidden. For
            // example, null or false shows the password, and true hides it.
            binding.setPasswordVisible(visible == null || !visible);
            binding.passwordEdit.setInputType(visible != null && visible ?
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD :
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Changing the input type resets the cursor, so it is moved back to the end.
            binding.passwordEdit.setSelection(binding.passwordEdit.getText().length());
        }

        public void onSubmit() {
            resetPassword();
        }
    }

    private void initViews() {
        binding.phoneEdit.setText(account);
        // A prefilled account makes the send-code button usable right away.
        binding.setPhoneValid(!TextUtils.isEmpty(account));
        binding.setListener(new ForgetPasswordHandler());
        binding.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        binding.phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean withoutText = TextUtils.isEmpty(binding.phoneEdit.getText());
                binding.setPhoneNotEmpty(!withoutText);
                // Send-code stays disabled while the countdown runs, even with text present.
                binding.setPhoneValid(!withoutText && !binding.sendCodeButton.isCounting());
                updateSubmitState();
                showAccountError(null);
            }
        });

        binding.phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setAccountError(null, false);
                }
            }
        });

        binding.codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                binding.setCodeNotEmpty(!TextUtils.isEmpty(binding.codeEdit.getText()));
                // Each edit recomputes submit state and clears that field's error, which also
                // moves focus back to it.
                updateSubmitState();
                showCodeError(null);
            }
        });

        binding.codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setCodeError(null, false);
                }
            }
        });

        binding.passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
                showPasswordError(null);
            }
        });

        binding.passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setPasswordError(null, false);
                }
            }
        });

        binding.sendCodeButton.setDefaultText("获取验证码")
                .setCountdownFormat("获取(%d)")
                .setListener(new CountDownButton.CountDownListener() {
                    @Override
                    public void onTick(CountDownButton button, int seconds) {

                    }

                    @Override
                    public void onFinish(CountDownButton button) {
                        // When the countdown ends, sending is re-enabled only if the account field
                        // is not empty.
                        binding.setPhoneValid(!TextUtils.isEmpty(binding.phoneEdit.getText()));
                    }
                });

        // toggle the error states once, then reserve right padding in the edits after layout
        binding.phoneLayout.setErrorEnabled(true);
        binding.codeLayout.setErrorEnabled(true);
        binding.passwordLayout.setErrorEnabled(false);
        binding.phoneLayout.post(new Runnable() {
            @Override
            public void run() {
                binding.phoneLayout.setErrorEnabled(false);
                binding.codeLayout.setErrorEnabled(false);
                binding.passwordLayout.setErrorEnabled(true);

                // 24dp converted for the screen density, e.g. 72px at density 3. It is applied as
                // right padding to all three edits.
                int padding = DensityUtils.dpToPx(getContext(), 24.0F);

                binding.phoneEdit.setPadding(binding.phoneEdit.getPaddingLeft(),
                        binding.phoneEdit.getPaddingTop(),
                        padding,
                        binding.phoneEdit.getPaddingBottom());

                binding.codeEdit.setPadding(binding.codeEdit.getPaddingLeft(),
                        binding.codeEdit.getPaddingTop(),
                        padding,
                        binding.codeEdit.getPaddingBottom());

                binding.passwordEdit.setPadding(binding.passwordEdit.getPaddingLeft(),
                        binding.passwordEdit.getPaddingTop(),
                        padding,
                        binding.passwordEdit.getPaddingBottom());

                binding.phoneEdit.requestFocus();
                // The cursor goes after any prefilled account before the keyboard opens.
                binding.phoneEdit.setSelection(binding.phoneEdit.getText().length());
                SystemUtils.showKeyboard(binding.phoneEdit);
            }
        });
    }

    private void updateSubmitState() {
        // Despite the name, this flag is true only when account, code and password are all
        // non-empty.
        binding.setPasswordValid(!TextUtils.isEmpty(binding.phoneEdit.getText()) &&
                !TextUtils.isEmpty(binding.codeEdit.getText()) &&
                !TextUtils.isEmpty(binding.passwordEdit.getText()));
    }


    private void showAccountError(CharSequence e) {
        setAccountError(e, true);
    }

    private void setAccountError(CharSequence e, boolean requestFocus) {
        // An empty or null message disables the error area as well as clearing the text.
        binding.phoneLayout.setErrorEnabled(!TextUtils.isEmpty(e));
        binding.phoneLayout.setError(e);

        if (requestFocus) {
            binding.phoneEdit.requestFocus();
        }
    }

    private void showCodeError(CharSequence e) {
        setCodeError(e, true);
    }

    private void setCodeError(CharSequence e, boolean requestFocus) {
        binding.codeLayout.setErrorEnabled(!TextUtils.isEmpty(e));
        binding.codeLayout.setError(e);

        if (requestFocus) {
            binding.codeEdit.requestFocus();
        }
    }

    private void showPasswordError(CharSequence e) {
        setPasswordError(e, true);
    }

    private void setPasswordError(CharSequence e, boolean requestFocus) {
        // Unlike account and code, the password error area stays enabled even when the message is
        // empty.
        binding.passwordLayout.setErrorEnabled(true);
        binding.passwordLayout.setError(e);

        if (requestFocus) {
            binding.passwordEdit.requestFocus();
        }
    }

    private Subscription captchaSubscription;
    private Subscription resetSubscription;
    private void sendCaptcha() {
        // The account is read untrimmed here, while resetPassword trims it.
        binding.phoneEdit.clearFocus();
        final String accountText = binding.phoneEdit.getText().toString();
        if (TextUtils.isEmpty(accountText)) {
            showAccountError("账号不能为空");
            return;
        }

        // At most one captcha request is held. A new one starts only when none exists or isUnsubscribed()
        // reports true; otherwise the call is ignored.
        if (captchaSubscription == null || captchaSubscription.isUnsubscribed()) {
            captchaSubscription = RequestObservables.observe(new RpcCallBuilder<UnifiedUserService.UnifiedUserServiceStub>("/rpc/unified_user_service")
                    .setRequireToken(false))
                    .flatMap(new Func1<UnifiedUserService.UnifiedUserServiceStub, rx.Observable<Boolean>>() {
                        @Override
                        public rx.Observable<Boolean> call(UnifiedUserService.UnifiedUserServiceStub stub) {
                            try {
                                Boolean answer = stub.sendVerifyCode(accountText, AccountAction.RESET_PW);
                                return rx.Observable.just(answer);

                            } catch (final Exception e) {
                                return rx.Observable.error(e);
                            }
                        }
                    })
                    .subscribeOn(rx.schedulers.Schedulers.computation())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onStart() {
                            // Every callback skips UI work when getContext() returns null.
                            if (ForgetPasswordFragment.this.getContext() == null) {
                                return;
                            }

                            showAccountError(null);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (ForgetPasswordFragment.this.getContext() == null) {
                                return;
                            }

                            AppLogger.e(TAG, "send captcha failed for reset password: " + e);

                            String errorMsg = null;
                            // Logic errors from the service are shown under the account field.
                            // Other errors fall through to a toast.
                            if (e instanceof LogicException || e instanceof BELogicException) {
                                showAccountError(e.getMessage());
                            } else if (e instanceof ThriftException ||
                                    e instanceof IOException) {
                                errorMsg = "网络不佳";
                            } else {
                                errorMsg = "获取验证码失败";
                            }

                            if (errorMsg != null) {
                                Toast.makeText(ForgetPasswordFragment.this.getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onNext(Boolean result) {
                            if (ForgetPasswordFragment.this.getContext() == null) {
                                return;
                            }

                            // True starts the countdown. The toast wording depends on whether the
                            // account looks like an email.
                            if (result != null && result) {
                                binding.sendCodeButton.start();
                                Toast.makeText(ForgetPasswordFragment.this.getActivity(),
                                        TextUtilsExt.isEmail(accountText) ? "验证码已发送到您的邮箱, 请查收" : "验证码已经发送到您的手机, 请查收",
                                        Toast.LENGTH_SHORT)
                                        .show();

                            } else {
                                // Any other result asks for an image check first. The tag lookup
                                // keeps a second dialog from opening while one is shown.
                                if (ForgetPasswordFragment.this.getFragmentManager().findFragmentByTag("ImageAuthDialogFragment") == null) {
                                    ImageAuthDialogFragment.newInstance(AccountAction.RESET_PW)
                                            .show(ForgetPasswordFragment.this.getFragmentManager(), "ImageAuthDialogFragment");
                                }
                            }
                        }
                    });
        }
    }

    private void resetPassword() {
        SystemUtils.hideKeyboard(binding.phoneEdit);

        // All three inputs are trimmed before validation and sending.
        final String accountText = binding.phoneEdit.getText().toString().trim();
        final String codeText = binding.codeEdit.getText().toString().trim();
        final String passwordText = binding.passwordEdit.getText().toString().trim();

        // Checks run in field order and stop at the first failure, which gets focus.
        if (TextUtils.isEmpty(accountText)) {
            showAccountError("账号不能为空");
            return;
        }

        if (TextUtils.isEmpty(codeText)) {
            showCodeError("验证码不能为空");
            return;
        }

        if (TextUtils.isEmpty(passwordText)) {
            showPasswordError("新密码不能为空");
            return;

        } else if (passwordText.length() < 6 || passwordText.length() > 35) {
            showPasswordError("密码长度应该在6-35个字之间");
            return;
        }

        // Same single-request rule as sendCaptcha: a submit while a reset is held and isUnsubscribed() is false
        // does nothing.
        if (resetSubscription == null || resetSubscription.isUnsubscribed()) {
            final User user = new User();
            user.userName = accountText;
            // The normalized password is what gets sent, not the raw text.
            user.passwordMD5 = TextUtilsExt.normalizeText(passwordText, true);
            user.accountType = 0;

            resetSubscription = RequestObservables.observe(new RpcCallBuilder<UnifiedUserService.UnifiedUserServiceStub>("/rpc/unified_user_service")
                    .setRequireToken(false))
                    .flatMap(new Func1<UnifiedUserService.UnifiedUserServiceStub, rx.Observable<Boolean>>() {
                        @Override
                        public rx.Observable<Boolean> call(UnifiedUserService.UnifiedUserServiceStub stub) {
                            try {
                                stub.resetPassword(user.userName, user.passwordMD5, codeText);
                                // The stub returns nothing, so reaching this line counts as
                                // success.
                                return rx.Observable.just(true);

                            } catch (final Exception e) {
                                return rx.Observable.error(e);
                            }
                        }
                    })
                    .subscribeOn(rx.schedulers.Schedulers.computation())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onStart() {
                            if (ForgetPasswordFragment.this.getContext() == null) {
                                return;
                            }

                            // The dialog is dismissed in both onError and onNext; onCompleted leaves it alone.
                            progressDialog.show();
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (ForgetPasswordFragment.this.getContext() == null) {
                                return;
                            }

                            AppLogger.e(TAG, "reset password failed.", e);

                            String errorMsg;
                            if (e instanceof LogicException || e instanceof BELogicException) {
                                // The service's own message is shown as is for logic errors.
                                errorMsg = e.getMessage();
                            } else if (e instanceof IOException ||
                                    e instanceof ThriftException) {
                                errorMsg = "网络不佳";
                            } else {
                                errorMsg = "重置密码失败";
                            }

                            Toast.makeText(ForgetPasswordFragment.this.getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                            if (listener != null) {
                                listener.onResetError(e);
                            }
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onNext(Boolean result) {
                            if (ForgetPasswordFragment.this.getContext() == null) {
                                return;
                            }

                            if (result != null && result) {
                                Toast.makeText(ForgetPasswordFragment.this.getActivity(), "密码修改成功", Toast.LENGTH_SHORT).show();
                                if (listener != null) {
                                    // The trimmed account is passed on; AuthActivity uses it to
                                    // fill in the login screen.
                                    listener.onResetSuccess(accountText);
                                }
                            } else if (listener != null) {
                                // A false or null result is reported as an error without any
                                // toast.
                                listener.onResetError(new Exception("Unknown error."));
                            }
                            progressDialog.dismiss();
                        }
                    });
        }
    }
}
