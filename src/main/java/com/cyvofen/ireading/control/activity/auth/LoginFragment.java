/*
 * Drives the login form: account and password fields, plus buttons for registering, switching to
 * account login, two third-party logins and the user agreement. onAttach casts the host context to
 * LoginRequestCallback for navigation and to LoginListener for login results. attemptLogin checks
 * the input, builds a User and passes it to doLogin, which runs AuthHelper.loginAsync behind a
 * non-cancelable loading dialog and maps errors to field errors, a register prompt or toasts.
 * Third-party logins go through ThirdPartyLogin with a weakly held listener that builds a User and
 * reuses doLogin. Activity results are forwarded to ThirdPartyLogin.
 */
package com.cyvofen.ireading.control.activity.auth;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.databinding.DataBindingUtil;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvofen.error2.LogicException;
import com.cyvofen.error2.ServerErrorCode;
import com.cyvofen.client.business.util.SystemUtils;
import com.cyvofen.client.business.util.TextUtilsExt;
import com.cyvofen.client.business.widget.CustomDialog;
import com.cyvofen.client.business.widget.LoadingDialog;
import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.auth.AuthHelper;
import com.cyvofen.ireading.control.auth.login.ThirdPartyLogin;
import com.cyvofen.ireading.control.auth.login.ThirdPartyUserInfo;
import com.cyvofen.ireading.control.webview.ui.WebPageLauncher;
import com.cyvofen.ireading.databinding.LoginFragmentBinding;
import com.cyvofen.ireading.model.User;
import com.microsoft.thrifty.ThriftException;
import java.io.IOException;

import rx.Subscriber;
import rx.Subscription;

import java.lang.ref.WeakReference;

public class LoginFragment extends Fragment {

  public static final String TAG = "LoginFragment";

  /**
   * Implemented by the host to switch screens; both methods receive an account name taken from
   * this form.
   */
  public interface LoginRequestCallback {

    /**
     * request to register
     * @param userName current account name
     */
    void onRegisterRequested(String userName);

    /**
     * request to login via account
     * @param accountName given account name
     */
    void onLoginRequested(String accountName);
  }

  private LoginFragmentBinding binding;

  /**
   * Both listener and loginCallback stay null if the host does not implement the matching
   * interface, and every use checks for null.
   */
  LoginRequestCallback listener;
  private LoginListener loginCallback;

  /**
   * Live while a login request runs; attemptLogin ignores taps during that time.
   */
  private Subscription loginSubscription;

  private LoadingDialog loadingDialog;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Each cast is tried on its own, so a host that implements only one interface still gets that
    // one wired.
    try {
      listener = (LoginRequestCallback) context;
    } catch (ClassCastException e) {
      AppLogger.error("", "LoginFragment's activity does not implement OnInteractionListener...");
    }

    try {
      loginCallback = (LoginListener) context;
    } catch (ClassCastException e) {
      AppLogger.error("", "LoginFragment's activity does not implement ILoginCallback...");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    loadingDialog = new LoadingDialog(getContext(), R.style.k2);

    // The loading dialog cannot be cancelled by the user. Every login or third-party path must
    // dismiss it itself; onDestroy dismisses it too.
    loadingDialog.setCancelable(false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    binding = (LoginFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.bj, container, false);

    initListeners();
    return binding.getRoot();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (loginSubscription != null && !loginSubscription.isUnsubscribed()) {
      loginSubscription.unsubscribe();
    }

    loadingDialog.dismiss();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Every activity result is handed to ThirdPartyLogin, whatever the request code.
    ThirdPartyLogin.onActivityResult(getActivity(), requestCode, resultCode, data);
  }

  /**
   * The binding is null until onCreateView runs, so an earlier call is ignored. Setting the text
   * fires the account watcher, which updates the clear and login buttons.
   */
  public void fillAccount(String userName) {
    if (binding != null) {
      binding.accountEdit.setText(userName);
    }
  }

  private void initListeners() {
    // 129 is the input type that onPasswordToggleClick sets when it makes passwordVisible false,
    // so the field starts in that state.
    binding.passwordEdit.setInputType(129);

    binding.setPresenter(new LoginClickHandler());

    binding.accountEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // The clear button shows only while the account field has text. Each edit also rechecks
        // the login button and clears the account error.
        binding.setClearVisible(!TextUtils.isEmpty(binding.accountEdit.getText()));

        updateLoginButton();
        showAccountError(null);
      }
    });

    binding.accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // On losing focus the error is cleared without pulling focus back, as showAccountError
        // would do.
        if (!hasFocus) {
          showAccountErrorAndFocus(null, false);
        }
      }
    });

    binding.accountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        boolean result = false;
        // Only the next action is handled: it moves to the password field and returns true to
        // consume the event. Any other action returns false.
        if (id == EditorInfo.IME_ACTION_NEXT) {
          binding.passwordEdit.requestFocus();
          SystemUtils.showKeyboard(binding.passwordEdit);

          result = true;
        }

        return result;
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
        updateLoginButton();
        showPasswordError(null);
      }
    });

    binding.passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
          showPasswordErrorAndFocus(null, false);
        }
      }
    });

    // Requests one more layout pass after the current view work has run.
    binding.contentLayout.post(new Runnable() {
      @Override
      public void run() {
        binding.contentLayout.requestLayout();
      }
    });
  }

  public class LoginClickHandler {

    /**
     * Clears the account text and its error and refocuses the field. The watcher then hides the
     * clear button and disables login.
     */
    public void onBackClick() {
      showAccountError(null);
      binding.accountEdit.setText(null);
      binding.accountEdit.requestFocus();
    }

    /**
     * shown is the current state passed in: true hides the password, while false or null shows it.
     * Either way the cursor is then moved to the end of the text.
     */
    public void onPasswordToggleClick(Boolean shown) {
      binding.setPasswordVisible(shown == null || !shown);
      binding.passwordEdit.setInputType(shown != null && shown ? 129 : 145);
      binding.passwordEdit.setSelection(binding.passwordEdit.getText().length());
    }

    public void onLoginClick() {
      attemptLogin();
    }

    /**
     * Passes the raw, untrimmed account text, unlike attemptLogin, which trims it.
     */
    public void onRegisterClick() {
      final String account = binding.accountEdit.getText().toString();
      notifyRegister(account);
    }

    public void onPasswordLoginClick() {
      notifyLoginAccount();
    }

    public void onWechatLoginClick() {
      loginThirdPartyA();
    }

    public void onThirdPartyLoginB() {
      loginThirdPartyB();
    }

    public void onAgreementClick() {
      WebPageLauncher.open(getContext(), "用户协议", "https://docs.example/privacy/agreement.html");
    }
  }

  /**
   * Enabled only when both fields are non-empty. Whitespace counts as content here, while
   * attemptLogin trims it and rejects it, so "  " enables the button but then fails as an empty
   * account.
   */
  private void updateLoginButton() {
    binding.setLoginEnabled(!TextUtils.isEmpty(binding.accountEdit.getText()) &&
        !TextUtils.isEmpty(binding.passwordEdit.getText()));
  }

  private void attemptLogin() {
    // if original subscription exists, ignore incoming user actions
    if (loginSubscription != null && !loginSubscription.isUnsubscribed()) {
      return;
    }

    SystemUtils.hideKeyboard(binding.passwordEdit);

    // Checks run in order and stop at the first failure: empty account, an account that is neither
    // email nor phone number, then empty password. For example, account "abc" shows the format
    // error and the password is never checked.
    final String account = binding.accountEdit.getText().toString().trim();
    final String password = binding.passwordEdit.getText().toString().trim();

    if (TextUtils.isEmpty(account)) {
      showAccountError("账号不能为空");
    } else if (!TextUtilsExt.isEmail(account) && !TextUtilsExt.isPhoneNumber(account)) {
      showAccountError("账号格式错误");
    } else if (TextUtils.isEmpty(password)) {
      showPasswordError("密码不能为空");
    } else {
      final User user = new User();
      user.userName = account;
      user.passwordMD5 = TextUtilsExt.normalizeText(password, true);
      // An email gives loginType 0. Any other account, which by the checks above must be a phone
      // number, gives 6.
      user.loginType = TextUtilsExt.isEmail(account) ? 0 : 6;

      doLogin(user);
    }
  }

  /**
   * Only delivery is moved to the main thread here, so the dialog, toasts and field errors are
   * touched on it.
   */
  private void doLogin(final User user) {
    loginSubscription = AuthHelper.loginAsync(getContext(), user, false)
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<User>() {
          @Override
          public void onNext(User user) {
            handleUser(user);
          }

          @Override
          public void onStart() {
            // Each handler returns early when getContext() is null, so a late result touches neither the
            // dialog nor a toast.
            if (LoginFragment.this.getContext() == null) return;

            loadingDialog.show();
          }

          @Override
          public void onCompleted() {
            if (LoginFragment.this.getContext() == null) return;

            loadingDialog.dismiss();
          }

          @Override
          public void onError(Throwable error) {
            if (LoginFragment.this.getContext() == null) return;

            AppLogger.error(TAG, "login failed. ", error);
            loadingDialog.dismiss();

            // Thrift or IO errors toast a network message. A LogicException is split by code, and
            // any other error toasts its text. loginCallback is told of every error afterwards.
            if (error instanceof ThriftException || error instanceof IOException) {
              Toast.makeText(LoginFragment.this.getContext(), "网络不给力，请稍后重试",
                  Toast.LENGTH_SHORT).show();
            } else if (error instanceof LogicException) {
              LogicException logicException = (LogicException) error;
              if (logicException.code == ServerErrorCode.NOT_FOUND.value) {
                // An unregistered phone number opens the register dialog, while an unregistered
                // email gets the inline account error.
                if (TextUtilsExt.isPhoneNumber(user.userName)) {
                  // user not found
                  showRegisterDialog(user.userName);
                } else {
                  showAccountError("您输入的账号尚未注册，请重新输入");
                }
              } else if (logicException.code == ServerErrorCode.PASSWORD_ERROR.value) {
                showPasswordError("密码错误");
              } else {
                Toast.makeText(LoginFragment.this.getContext(), logicException.getMessage(), Toast.LENGTH_SHORT)
                    .show();
              }
            } else {
              Toast.makeText(LoginFragment.this.getContext(), "错误:" + error.toString(), Toast.LENGTH_SHORT).show();
            }

            if (null != loginCallback) {
              loginCallback.onLoginError(error);
            }
          }

          // Called from onNext. The loading dialog is closed in onCompleted, not here.
          public void handleUser(User user) {
            if (LoginFragment.this.getContext() == null) return;

            if (null != loginCallback) {
              loginCallback.onLoginSuccess(user);
            }
          }
        });
  }

  /**
   * The positive button hands the number to the host as a register request. The negative button
   * returns focus and keyboard to the account field.
   */
  private void showRegisterDialog(final String userName) {
    new CustomDialog.CustomDialogBuilder(getContext())
        .setTitle("注意")
        .setMessage("您输入的手机号尚未注册，快用它注册一个示例应用账号吧！")
        .setNegativeButton("不，重新输入", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            binding.accountEdit.requestFocus();
            SystemUtils.showKeyboard(binding.accountEdit);
          }
        })
        .setPositiveButton("好的，去注册", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            notifyRegister(userName);
          }
        })
        .create()
        .show();
  }

  /**
   * Does nothing when the host does not implement LoginRequestCallback.
   */
  private void notifyRegister(final String userName) {
    if (listener != null) {
      listener.onRegisterRequested(userName);
    }
  }

  private void notifyLoginAccount() {
    if (listener != null) {
      listener.onLoginRequested(binding.accountEdit.getText().toString());
    }
  }

  private void loginThirdPartyA() {
    loadingDialog.show();

    // The listener holds the fragment only weakly, so a pending authorization does not keep it
    // alive. Each callback returns if the fragment or getActivity() is gone.
    LoginFragment.ThirdPartyAuthListener thirdPartyAuthListener = new LoginFragment.ThirdPartyAuthListener(this);

    ThirdPartyLogin.loginWeixin(getActivity(), thirdPartyAuthListener);
  }

  /**
   * Same flow as loginThirdPartyA with the other provider. The dialog shown here is closed by the
   * listener on error or failure, or by doLogin's subscriber after success.
   */
  private void loginThirdPartyB() {
    loadingDialog.show();

    LoginFragment.ThirdPartyAuthListener thirdPartyAuthListener = new LoginFragment.ThirdPartyAuthListener(this);

    ThirdPartyLogin.loginQq(getActivity(), thirdPartyAuthListener);
  }

  private void showAccountError(CharSequence error) {
    showAccountErrorAndFocus(error, true);
  }

  /**
   * The focus flag lets the focus listeners clear an error without pulling focus back to the field
   * the user just left.
   */
  private void showAccountErrorAndFocus(CharSequence error, boolean focus) {
    binding.accountLayout.setErrorEnabled(!TextUtils.isEmpty(error));
    binding.accountLayout.setError(error);
    if (focus) {
      binding.accountEdit.requestFocus();
    }
  }

  private void showPasswordError(CharSequence error) {
    showPasswordErrorAndFocus(error, true);
  }

  private void showPasswordErrorAndFocus(CharSequence error, boolean focus) {
    binding.passwordLayout.setErrorEnabled(!TextUtils.isEmpty(error));
    binding.passwordLayout.setError(error);
    if (focus) {
      binding.passwordEdit.requestFocus();
    }
  }

  /**
   * Static, so it holds no strong reference to the fragment; activityRef holds the LoginFragment
   * itself.
   */
  private static class ThirdPartyAuthListener implements ThirdPartyLogin.LoginCallback {

    final WeakReference<LoginFragment> activityRef;

    ThirdPartyAuthListener(LoginFragment activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onSuccess(ThirdPartyUserInfo tpUser) {
      LoginFragment fragment = activityRef.get();
      if (null == fragment || null == fragment.getActivity()) {
        return;
      }

      AppLogger.info(TAG, "third party auth success: " + tpUser);

      // The third-party result is saved before logging in, and onError clears it again.
      User user = ThirdPartyUserInfo.thirdPartyInfoToUserRecord(tpUser);

      // need to store the result.
      ThirdPartyUserInfo.saveThirdPartyLoginCache(fragment.getActivity(), tpUser);

      // login with third party account
      fragment.doLogin(user);
    }

    @Override
    public void onError(Throwable error) {
      LoginFragment fragment = activityRef.get();
      if (null == fragment || null == fragment.getActivity()) {
        return;
      }

      // Clears what onSuccess may have cached, then shows a toast and closes the loading dialog.
      AppLogger.warn(TAG, "third party auth failed: " + error.getMessage());

      // clear the store
      ThirdPartyUserInfo.clearThirdPartyLoginCache(fragment.getActivity());

      Toast.makeText(fragment.getActivity(), "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
      fragment.loadingDialog.dismiss();
    }

    @Override
    public void onFailure(String msg) {
      LoginFragment fragment = activityRef.get();
      if (null == fragment || null == fragment.getActivity()) {
        return;
      }

      // A null or empty message falls back to the cancel text 取消认证.
      if (TextUtils.isEmpty(msg)) {
        msg = "取消认证";
      }

      Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_SHORT).show();
      fragment.loadingDialog.dismiss();
    }
  }
}
