/*
 * Drives a sign-up screen in which the user enters an account, requests a verification code, types
 * the code and a password, and is then logged in automatically once registration succeeds. Text
 * watchers on the three inputs keep the clear buttons, the count-down button and the register
 * button in step with what is typed, and RegisterActions is bound as the presenter so layout
 * events reach sendCaptcha() and register(). Both requests run a stub call on the computation
 * scheduler and deliver on the main thread. A successful register() hands the same User to
 * login(), which reports to the LoginListener taken in onAttach. The three Subscription fields and
 * progressDialog are shared by these callbacks and released in onDestroy().
 */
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
import com.cyvofen.api.account.RegisterRequest;
import com.cyvofen.api.account.RegisterResponse;
import com.cyvofen.account.UnifiedUserService;
import com.cyvofen.error.BELogicException;
import com.cyvofen.error2.LogicException;
import com.cyvofen.client.business.util.SystemUtils;
import com.cyvofen.client.business.util.TextUtilsExt;
import com.cyvofen.client.business.widget.LoadingDialog;
import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.client.core.util.DensityUtils;
import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.auth.AuthHelper;
import com.cyvofen.ireading.control.rpc.RequestObservables;
import com.cyvofen.ireading.control.rpc.RpcCallBuilder;
import com.cyvofen.ireading.databinding.RegisterFragmentBinding;
import com.cyvofen.ireading.model.User;
import com.cyvofen.ireading.view.CountDownButton;
import com.microsoft.thrifty.ThriftException;
import java.io.IOException;

import rx.functions.Func1;
import rx.Subscriber;
import rx.Subscription;

/**
 * Implements ImageAuthDialogFragment.ImageAuthCallback so that, after a refused captcha request
 * opens that dialog, onVerified() can send the request again.
 */
public class RegisterFragment extends Fragment implements ImageAuthDialogFragment.ImageAuthCallback {

    public static final String TAG = "RegisterFragment";
    /**
     * One key serves both the creation arguments and the saved instance state, which is why
     * onCreate(Bundle) can read either bundle the same way.
     */
    private static final String ACCOUNT_KEY = "def_account";

    /**
     * The account may be null or any string; initViews() pre-fills the account field only when it
     * is non-empty and TextUtilsExt.isPhoneNumber accepts it.
     */
    public static RegisterFragment newInstance(String account) {
        RegisterFragment f = new RegisterFragment();

        Bundle b = new Bundle();
        b.putString(ACCOUNT_KEY, account);
        f.setArguments(b);

        return f;
    }

    /**
     * Assigned in onCreateView() and then read by every listener, error setter and request
     * callback; onDestroy() also reads it directly.
     */
    private RegisterFragmentBinding binding;
    /**
     * A non-null captchaSubscription or registerSubscription that is not yet unsubscribed marks a
     * request in flight, and sendCaptcha() and register() refuse to start another while that
     * holds.
     */
    private Subscription captchaSubscription;
    private Subscription registerSubscription;
    private Subscription loginSubscription;

    /**
     * Holds the account from the bundles, used only to pre-fill the field and to be saved again;
     * sendCaptcha() and register() declare their own local account read from the input instead.
     */
    private String account;

    private LoginListener loginCallback;
    private LoadingDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the context does not implement LoginListener, the failure is only logged and
        // loginCallback stays null. Every later use is null-checked, so login results then just go
        // unreported.
        try {
            loginCallback = (LoginListener) context;
        } catch (ClassCastException e) {
            AppLogger.e("", "RegisterFragment's activity does not implement ILoginCallback...");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the creation bundle, so a restored fragment reads back the value
        // stored in onSaveInstanceState(Bundle). If both are null, account stays null.
        Bundle ws = savedInstanceState;
        if (ws == null) {
            ws = getArguments();
        }

        if (ws != null) {
            account = ws.getString(ACCOUNT_KEY);
        }

        // One dialog is shared by register() and login(), so the register step can change its
        // message and leave it open for the login step.
        progressDialog = new LoadingDialog(getActivity());
        // The dialog cannot be cancelled, so it is closed only by the register or login callbacks
        // below, or when the fragment is destroyed.
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  @Nullable ViewGroup container,
                  @Nullable Bundle savedInstanceState) {
        // binding must be assigned before initViews(), because every listener set up there reaches
        // the views through it.
        binding = (RegisterFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.bn, container, false);
        initViews();

        return binding.getRoot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the account field, which is the value read at creation, not the text currently in
        // the input.
        outState.putString(ACCOUNT_KEY, account);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SystemUtils.hideKeyboard(binding.confirmPasswordInput);
        // Ends each of the three requests where isUnsubscribed() is false. Their callbacks also return early
        // once getContext() is null.
        if (captchaSubscription != null && !captchaSubscription.isUnsubscribed()) {
            captchaSubscription.unsubscribe();
        }

        if (registerSubscription != null && !registerSubscription.isUnsubscribed()) {
            registerSubscription.unsubscribe();
        }

        if (loginSubscription != null && !loginSubscription.isUnsubscribed()) {
            loginSubscription.unsubscribe();
        }

        // Closes the dialog whatever state the register and login callbacks left it in, since
        // their own dismiss calls are skipped once getContext() is null.
        progressDialog.dismiss();
    }

    @Override
    public void onVerified() {
        sendCaptcha();
    }

    @Override
    public void onError(Throwable e) {

    }
    /**
     * Wires the form: pre-fill, password masking, presenter, one watcher and one focus listener
     * per input, the count-down button, and a posted pass that adjusts error areas, padding and
     * focus.
     */
    private void initViews() {
        if (!TextUtils.isEmpty(account) && TextUtilsExt.isPhoneNumber(account)) {
            binding.confirmPasswordInput.setText(account);
            binding.setCountDownEnabled(true);
        }

        // The password starts masked; togglePasswordVisibility(Boolean) switches between this type
        // and the visible-password variation.
        binding.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // The layout calls the public methods of RegisterActions through this presenter variable.
        binding.setPresenter(new RegisterActions());
        binding.confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count-down stays disabled while the button is still counting, so editing the
                // account during a count-down does not allow a second request; for example, typing
                // into an empty field mid-count gives a visible clear button but count-down
                // enabled false.
                boolean noValue = TextUtils.isEmpty(binding.confirmPasswordInput.getText());

                binding.setPasswordClearVisible(!noValue);
                binding.setCountDownEnabled(!noValue && !binding.codeButton.isCounting());

                updateRegisterEnabled();
                // Clears any account error, and because showPhoneError requests focus, each edit
                // also keeps focus on the account field.
                showPhoneError(null);
            }
        });
        binding.confirmPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // When focus leaves, the error is cleared with requestFocus false, since
                    // requesting focus here would pull focus straight back to the field being
                    // left.
                    setPhoneError(null, false);
                }
            }
        });
        // phoneInput carries the verification code: register() reads its text as verificationCode,
        // and clearCode() empties it.
        binding.phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                binding.setPhoneClearVisible(!TextUtils.isEmpty(binding.phoneInput.getText()));
                updateRegisterEnabled();
                // Any edit to the code clears the code error and puts focus back on the code
                // field.
                showCodeError(null);
            }
        });
        binding.phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setCodeError(null, false);
                }
            }
        });

        // The password watcher only recomputes the register button and clears the password error;
        // it keeps no clear-button state.
        binding.passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterEnabled();
                showPasswordError(null);
            }
        });
        binding.passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setPasswordError(null, false);
                }
            }
        });

        // Sets the idle label and a %d format for the count-down label; the listener acts only on
        // finish.
        binding.codeButton
                .setDefaultText("获取验证码")
                .setCountdownFormat("获取(%d)")
                .setListener(new CountDownButton.CountDownListener() {
                    @Override
                    public void onTick(CountDownButton v, int remaining) {

                    }

                    @Override
                    public void onFinish(CountDownButton v) {
                        // When counting ends, the button is enabled again only if the account
                        // field is non-empty, the same rule as in the account watcher.
                        binding.setCountDownEnabled(!TextUtils.isEmpty(binding.confirmPasswordInput.getText()));
                    }
                });

        // These states hold only until the posted Runnable below runs on the UI thread, where the
        // first two layouts lose their error area and the password layout gains one.
        binding.confirmPasswordInputLayout.setErrorEnabled(true);
        binding.phoneInputLayout.setErrorEnabled(true);
        binding.passwordInputLayout.setErrorEnabled(false);

        binding.confirmPasswordInputLayout.post(new Runnable() {
            @Override
            public void run() {
                binding.confirmPasswordInputLayout.setErrorEnabled(false);
                binding.phoneInputLayout.setErrorEnabled(false);
                binding.passwordInputLayout.setErrorEnabled(true);

                // Converts 24 dp to pixels and sets it as right padding on all three inputs,
                // keeping the other three padding sides as they were.
                final int errorIconPadding = DensityUtils.dip2px(getContext(), 24.f);
                binding.confirmPasswordInput.setPadding(
                        binding.confirmPasswordInput.getPaddingLeft(),
                        binding.confirmPasswordInput.getPaddingTop(),
                        errorIconPadding,
                        binding.confirmPasswordInput.getPaddingBottom()
                );
                binding.phoneInput.setPadding(
                        binding.phoneInput.getPaddingLeft(),
                        binding.phoneInput.getPaddingTop(),
                        errorIconPadding,
                        binding.phoneInput.getPaddingBottom()
                );
                binding.passwordInput.setPadding(
                        binding.passwordInput.getPaddingLeft(),
                        binding.passwordInput.getPaddingTop(),
                        errorIconPadding,
                        binding.passwordInput.getPaddingBottom()
                );

                // Puts the cursor after any pre-filled account and opens the keyboard, all after
                // the view has been posted to the UI queue.
                binding.confirmPasswordInput.requestFocus();
                binding.confirmPasswordInput.setSelection(binding.confirmPasswordInput.getText().length());
                SystemUtils.showKeyboard(binding.confirmPasswordInput);
            }
        });
    }

    /**
     * Enables registering only when all three fields are non-empty after no trimming; for example
     * account "abc", code "" and password "secret1" leave the button disabled. Length and trimming
     * checks happen later, in register().
     */
    private void updateRegisterEnabled() {
        binding.setRegisterEnabled(
                !(TextUtils.isEmpty(binding.confirmPasswordInput.getText()) ||
                        TextUtils.isEmpty(binding.phoneInput.getText()) ||
                        TextUtils.isEmpty(binding.passwordInput.getText()))
        );
    }

    /**
     * Each show method is the matching set method with requestFocus true; passing null clears the
     * error.
     */
    private void showPhoneError(CharSequence reason) {
        setPhoneError(reason, true);
    }

    private void setPhoneError(CharSequence reason, boolean requestFocus) {
        // Error display is switched off when reason is null or empty, so clearing also removes the
        // error area of this layout.
        binding.confirmPasswordInputLayout.setErrorEnabled(!TextUtils.isEmpty(reason));
        binding.confirmPasswordInputLayout.setError(reason);
        if (requestFocus) {
            binding.confirmPasswordInput.requestFocus();
        }
    }

    private void showCodeError(CharSequence reason) {
        setCodeError(reason, true);
    }

    /**
     * Same pattern as setPhoneError, applied to the code field and its layout.
     */
    private void setCodeError(CharSequence reason, boolean requestFocus) {
        binding.phoneInputLayout.setErrorEnabled(!TextUtils.isEmpty(reason));
        binding.phoneInputLayout.setError(reason);
        if (requestFocus) {
            binding.phoneInput.requestFocus();
        }
    }

    private void showPasswordError(CharSequence reason) {
        setPasswordError(reason, true);
    }

    private void setPasswordError(CharSequence reason, boolean requestFocus) {
        // Unlike the other two setters, the password layout keeps error display enabled even when
        // reason is null, so its error area is kept after clearing.
        binding.passwordInputLayout.setErrorEnabled(true);
        binding.passwordInputLayout.setError(reason);
        if (requestFocus) {
            binding.passwordInput.requestFocus();
        }
    }

    /**
     * Sends a registration captcha to the trimmed account text; for example "  " trims to "" and
     * only shows the empty-account error with no request sent.
     */
    private void sendCaptcha() {
        String editText = null;
        if (binding.confirmPasswordInput.getText() != null) {
            editText = binding.confirmPasswordInput.getText().toString().trim();
        }

        final String account = editText;

        if (TextUtils.isEmpty(account)) {
            showPhoneError("手机号不能为空");
            return;
        }

        // A request still in flight makes this call do nothing, so repeated taps send only one
        // request.
        if (captchaSubscription == null || captchaSubscription.isUnsubscribed()) {
            // observe yields a stub for the service path, built with setRequireToken(false);
            // flatMap performs the blocking sendCaptcha call with AccountAction.REGISTER,
            // subscribeOn moves it to the computation scheduler, and observeOn brings the result
            // to the main thread for the UI updates below.
            captchaSubscription = RequestObservables.observe(new RpcCallBuilder("/rpc/unified_user_service")
                    .setRequireToken(false))
                    .flatMap(new Func1<UnifiedUserService.UnifiedUserServiceStub, rx.Observable<Boolean>>() {
                        @Override
                        public rx.Observable<Boolean> call(UnifiedUserService.UnifiedUserServiceStub stub) {
                            try {
                                // Exceptions from the stub are turned into an error emission, so
                                // they reach onError(Throwable) instead of escaping the call.
                                return rx.Observable.just(stub.sendCaptcha(account, AccountAction.REGISTER));
                            } catch (Exception e) {
                                return rx.Observable.error(e);
                            }
                        }
                    }).subscribeOn(rx.schedulers.Schedulers.computation())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onStart() {
                            // onStart runs in the thread that calls subscribe, before any result
                            // arrives, so the account error is cleared right when the request
                            // begins.
                            if (RegisterFragment.this.getContext() == null) return;

                            showPhoneError(null);
                        }

                        @Override
                        public void onNext(Boolean result) {
                            if (RegisterFragment.this.getContext() == null) return;

                            // Only Boolean.TRUE starts the count-down and shows the sent toast;
                            // false or a null result opens the image check instead, whose success
                            // returns here through onVerified().
                            if (result != null && result) {
                                binding.codeButton.start();

                                Toast.makeText(
                                        RegisterFragment.this.getActivity(),
                                        "验证码已发送到您的手机, 请查收", Toast.LENGTH_SHORT
                                ).show();
                            } else {
                                // The tag lookup keeps a second copy of the image dialog from
                                // being shown if one is already attached to the fragment manager.
                                if (RegisterFragment.this.getFragmentManager().findFragmentByTag("ImageAuthDialogFragment") == null) {
                                    ImageAuthDialogFragment.newInstance(AccountAction.REGISTER)
                                            .show(RegisterFragment.this.getFragmentManager(), "ImageAuthDialogFragment");
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (RegisterFragment.this.getContext() == null) return;

                            AppLogger.e(TAG, "send captcha failed for register: " + e);

                            final String msgToShown;
                            // Logic errors show their message under the account field. ThriftException and IOException
                            // get the network toast, and anything else gets the generic failure
                            // toast.
                            if (e instanceof LogicException || e instanceof BELogicException) {
                                showPhoneError(e.getMessage());
                                // A null message marks the logic-error case, which has already
                                // been shown under the field and needs no toast.
                                msgToShown = null;
                            } else {
                                if (e instanceof ThriftException || e instanceof IOException) {
                                    msgToShown = "网络不佳";
                                } else {
                                    msgToShown = "获取验证码失败";
                                }
                            }

                            if (msgToShown != null) {
                                Toast.makeText(RegisterFragment.this.getContext(), msgToShown, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCompleted() {}
                    });
        }
    }

    /**
     * Registers with the typed account, password and code, then starts login() with the same User;
     * the guard makes a second tap a no-op while a request is in flight.
     */
    private void register() {
        String editText = null;
        if (registerSubscription == null || registerSubscription.isUnsubscribed()) {
            if (binding.confirmPasswordInput.getText() != null) {
                editText = binding.confirmPasswordInput.getText().toString().trim();
            }
            final String account = editText;

            editText = null;
            if (binding.passwordInput.getText() != null) {
                editText = binding.passwordInput.getText().toString().trim();
            }
            String password = editText;

            String verificationCode = null;

            if (binding.phoneInput.getText() != null) {
                verificationCode = binding.phoneInput.getText().toString().trim();
            }

            // Only the password is validated here; empty account or code values still reach the
            // request, though the register button is enabled only when all three are non-empty.
            if (TextUtils.isEmpty(password)) {
                showPasswordError("密码不能为空");
                return;
            }

            // Length is checked after trimming: "  abc12  " becomes "abc12", length 5, and is
            // rejected, while 6 to 35 characters pass.
            if (password.length() < 6 || password.length() > 35) {
                showPasswordError("密码长度应该在6-35个字之间");
                return;
            }

            // The User is final so onNext can pass this same object, already holding the account
            // and the normalized password, to login().
            final User user = new User();
            user.userName = account;
            user.phone = account;
            user.passwordMD5 = TextUtilsExt.normalizeText(password, true);
            user.loginType = 6;

            // Copied to a final local so the anonymous Func1 can read it.
            final String verifyCode = verificationCode;
            registerSubscription = RequestObservables.observe(new RpcCallBuilder("/rpc/unified_user_service")
                    .setRequireToken(false))
                    .flatMap(new Func1<UnifiedUserService.UnifiedUserServiceStub, rx.Observable<RegisterResponse>>() {
                        @Override
                        public rx.Observable<RegisterResponse> call(UnifiedUserService.UnifiedUserServiceStub stub) {
                            // The request carries the user name, the normalized password and the
                            // code; the phone field set on user is not part of it.
                            RegisterRequest request = new RegisterRequest.Builder()
                                    .setUserName(user.userName)
                                    .setPassword(user.passwordMD5)
                                    .setVerifyCode(verifyCode)
                                    .build();

                            try {
                                return rx.Observable.just(stub.register(request));
                            } catch (Exception e) {
                                return rx.Observable.error(e);
                            }
                        }
                    }).subscribeOn(rx.schedulers.Schedulers.computation())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RegisterResponse>() {
                        @Override
                        public void onStart() {
                            // Shows the shared dialog as the request begins; it cannot be
                            // cancelled, so it stays until a dismiss call.
                            if (RegisterFragment.this.getContext() == null) return;
                            progressDialog.setMessage("正在注册");
                            progressDialog.show();
                        }

                        @Override
                        public void onNext(RegisterResponse result) {
                            if (RegisterFragment.this.getContext() == null) return;
                            // The response contents are not inspected: any emitted
                            // RegisterResponse counts as success, and the dialog stays open with a
                            // new message while login() runs.
                            progressDialog.setMessage("注册成功，正在登录");
                            login(user);
                        }

                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable e) {
                            // The dialog is dismissed only on this failure path; on success
                            // login() takes over closing it.
                            if (RegisterFragment.this.getContext() == null) return;
                            AppLogger.e(TAG, "register user failed: " + e);

                            final String msg;
                            // Logic errors show the server's message as a toast. ThriftException and IOException get
                            // the network message.
                            if (e instanceof LogicException || e instanceof BELogicException) {
                                // Unlike sendCaptcha(), the server's message for a logic error
                                // goes into a toast rather than under a field.
                                msg = e.getMessage();
                            } else if (e instanceof IOException || e instanceof ThriftException) {
                                msg = "网络不佳";
                            } else {
                                msg = "注册失败";
                            }

                            Toast.makeText(RegisterFragment.this.getActivity(), msg, Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Logs the newly registered user in and reports the result through loginCallback; the dialog
     * is shown on start and closed on either error or completion.
     */
    private void login(final User user) {
        // The previous loginSubscription is replaced without being ended. Results are delivered on
        // the scheduler given to observeOn(...).
        loginSubscription = AuthHelper.loginAsync(getContext(), user, false).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<User>() {
                    @Override
                    public void onError(Throwable e) {
                        if (RegisterFragment.this.getContext() == null) return;
                        AppLogger.e(TAG, "login failed. ", e);

                        progressDialog.dismiss();

                        // Network errors are tested first; a BELogicException is not named in this
                        // chain, so unless it is also a LogicException it reaches the last branch
                        // and is shown through toString().
                        if (e instanceof ThriftException || e instanceof IOException) {
                            Toast.makeText(RegisterFragment.this.getContext(), "网络不给力，请稍后重试", Toast.LENGTH_SHORT).show();
                        } else if (e instanceof LogicException) {
                            LogicException le = (LogicException) e;
                            Toast.makeText(RegisterFragment.this.getContext(), le.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RegisterFragment.this.getContext(), "错误:" + e.toString(), Toast.LENGTH_SHORT).show();
                        }

                        // The listener is told of the failure after the toast, and only when
                        // onAttach managed to cast the context.
                        if (loginCallback != null) loginCallback.onLoginError(e);
                    }

                    @Override
                    public void onNext(User user) {
                        if (RegisterFragment.this.getContext() == null) return;
                        // The dialog is not closed here; onCompleted() closes it.
                        if (loginCallback != null) loginCallback.onLoginSuccess(user);
                    }

                    @Override
                    public void onStart() {
                        if (RegisterFragment.this.getContext() == null) return;
                        progressDialog.show();
                    }

                    @Override
                    public void onCompleted() {
                        if (RegisterFragment.this.getContext() == null) return;
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Public so that data binding can call these methods from the layout through the presenter
     * variable.
     */
    public class RegisterActions {
        /**
         * Setting the text to null fires the account watcher, which hides the clear button,
         * disables the count-down and recomputes the register button.
         */
        public void clearPhone() {
            showPhoneError(null);

            binding.confirmPasswordInput.setText(null);
            binding.confirmPasswordInput.requestFocus();
        }

        /**
         * Clears the code field the same way; its watcher then updates the code clear button and
         * the register button.
         */
        public void clearCode() {
            showCodeError(null);

            binding.phoneInput.setText(null);
            binding.phoneInput.requestFocus();
        }

        public void onSendCaptcha() {
            sendCaptcha();
        }

        /**
         * visible is the current state, and null counts as hidden: visible false or null makes the
         * password shown with the visible-password type, while visible true masks it again.
         */
        public void togglePasswordVisibility(Boolean visible) {
            binding.setPasswordVisible(visible == null || !visible);

            // reset input type
            binding.passwordInput.setInputType(
                    InputType.TYPE_CLASS_TEXT | (visible != null && visible ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
            );
            // Moves the cursor to the end of the password after the input type has changed.
            binding.passwordInput.setSelection(binding.passwordInput.getText().length());
        }

        /**
         * Entry point bound to the register button; all checks and the in-flight guard live in
         * register().
         */
        public void onRegister() {
            register();
        }
    }
}
