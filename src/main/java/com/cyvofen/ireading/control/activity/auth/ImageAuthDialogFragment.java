package com.cyvofen.ireading.control.activity.auth;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.n;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvofen.account.AccountAction;
import com.cyvofen.account.CaptchaResponse;
import com.cyvofen.account.UnifiedUserService;
import com.cyvofen.error2.LogicException;
import com.cyvofen.error.BELogicException;
import com.cyvofen.client.business.util.SystemUtils;
import com.cyvofen.client.framework.log.AppLogger;
import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.rpc.RequestObservables;
import com.cyvofen.ireading.control.rpc.RpcCallBuilder;
import com.cyvofen.ireading.databinding.FragmentImageAuthDialogBinding;
import com.h.a.g_2;
import com.h.a.i_2;

import i.d.p;
import i.o;

/**
 * 图像验证码弹窗
 */
public class ImageAuthDialogFragment extends n {

  public static final String TAG = "ImageAuthDialogFragment";

  private static final String AUTH_ACTION_KEY = "auth_action";

  /**
   * The host activity is cast to this in onAttach. If it does not implement it, callback stays
   * null, so every call on it below is null-checked.
   */
  public interface ImageAuthCallback {

    /**
     * 完成
     */
    void onAuthSuccess();

    /**
     * 遇到异常
     */
    void onAuthFailed(Throwable e);
  }

  private FragmentImageAuthDialogBinding binding;

  private ImageAuthCallback callback;

  private AccountAction authAction;
  private CaptchaResponse captchaResponse;

  private o captchaSubscription;
  private o verifySubscription;

  /**
   * Only the action's integer value goes into the arguments bundle. It is turned back into an
   * AccountAction through AccountAction.fromValue when the fragment is created.
   */
  public static ImageAuthDialogFragment newInstance(AccountAction authAction) {
    ImageAuthDialogFragment imageAuthDialogFragment = new ImageAuthDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putInt(AUTH_ACTION_KEY, authAction.value);
    imageAuthDialogFragment.g(bundle);
    imageAuthDialogFragment.b(false);

    return imageAuthDialogFragment;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    try {
      // A host without ImageAuthCallback only gets a log line here. The dialog still works, but no
      // result is reported.
      callback = (ImageAuthCallback) activity;
    } catch (ClassCastException e) {
      AppLogger.error("", "ImageAuthDialogFragment's activity does not implement OnInteractionListener...");
    }
  }

  @Override
  public void b(Bundle savedInstanceState) {
    super.b(savedInstanceState);
    // style 1: dialog without title
    a(1, R.style.ao);

    // A fresh start has no saved state, so this reads the arguments that newInstance filled. A
    // restored instance reads the value written back to outState below.
    if (null == savedInstanceState) {
      savedInstanceState = o();
    }

    // With neither saved state nor arguments, the action defaults to REGISTER.
    authAction = savedInstanceState != null ?
        AccountAction.fromValue(savedInstanceState.getInt(AUTH_ACTION_KEY)) :
        AccountAction.REGISTER;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    binding = (FragmentImageAuthDialogBinding) DataBindingUtil.inflate(inflater, R.layout.bh, container, false);
    initListeners();

    // Every view creation starts a new captcha request, so a recreated view shows a fresh image.
    loadCaptcha();

    return binding.getRoot();
  }

  @Override
  public void e(Bundle outState) {
    super.e(outState);
    // The key is written only when authAction is set. Otherwise restore falls back to the
    // arguments or REGISTER.
    if (null != authAction) {
      outState.putInt(AUTH_ACTION_KEY, authAction.value);
    }
  }

  @Override
  public void k() {
    super.k();

    // Both requests are ended if still running, so their handlers cannot fire later.
    if (captchaSubscription != null && !captchaSubscription.b()) {
      captchaSubscription.g_();
    }

    if (verifySubscription != null && !verifySubscription.b()) {
      verifySubscription.g_();
    }
  }

  private void initListeners() {
    binding.setHandler(new ImageAuthClickHandler());

    // Posted so that focus and the keyboard are requested once the view is up. The caret also
    // moves to the end of any text already in the field.
    binding.inputEdit.post(new Runnable() {
      @Override
      public void run() {
        binding.inputEdit.requestFocus();
        SystemUtils.showKeyboard(binding.inputEdit);

        CharSequence content = binding.inputEdit.getText();
        if (!TextUtils.isEmpty(content)) {
          binding.inputEdit.setSelection(content.length());
        }
      }
    });

    binding.inputEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Any edit clears the error shown for the previous attempt.
        showError(null);
      }
    });
  }

  public class ImageAuthClickHandler {

    public void onVerifyClick() {
      verifyCaptcha();
    }

    public void onCloseClick() {
      b();
    }

    public void onRefreshClick() {
      loadCaptcha();
    }
  }

  /**
   * Null or empty text hides the error and disables the error area. The input field always takes
   * focus.
   */
  private void showError(CharSequence errorText) {
    binding.inputLayout.setErrorEnabled(!TextUtils.isEmpty(errorText));
    binding.inputLayout.setError(errorText);

    binding.inputEdit.requestFocus();
  }

  private void loadCaptcha() {
    // A request already in flight is kept, so repeated refresh taps start nothing new until it
    // ends.
    if (null != captchaSubscription && !captchaSubscription.b()) {
      return;
    }

    captchaSubscription = RequestObservables.observe(
        new RpcCallBuilder<UnifiedUserService.UnifiedUserServiceStub>("/rpc/unified_user_service")
            .setRequireToken(false))
        .n(new p<UnifiedUserService.UnifiedUserServiceStub, i.g_2<CaptchaResponse>>() {
          @Override
          public i.g_2<CaptchaResponse> a(UnifiedUserService.UnifiedUserServiceStub stub) {
            try {
              // Stub exceptions are wrapped into the stream instead of thrown, so they reach the
              // error handler below.
              return i.g_2.b(stub.getMobilePreCaptcha(authAction));
            } catch (Exception e) {
              AppLogger.error(TAG, "get_mobile_pre_captcha error: " + e);
              return i.g_2.b(e);
            }
          }
        })
        .d(i.i.c_2.d())
        .a(i.a.b.a_2.a())
        .b(new i.n<CaptchaResponse>() {
          @Override
          public void a_(CaptchaResponse response) {
            // Results that arrive after t() is null are dropped.
            if (null != ImageAuthDialogFragment.this.t()) {
              // A response without image data counts as failure, and any earlier captchaResponse
              // is kept.
              if (response == null || null == response.imageData) {
                showError("获取验证码失败");
                return;
              }

              // verifyCaptcha sends this response's captchaId and captchaToken along with the
              // typed text.
              captchaResponse = response;

              byte[] bytes = response.imageData.toByteArray();
              Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
              binding.captchaImage.setImageBitmap(bitmap);
            }
          }

          @Override
          public void t_() {

          }

          @Override
          public void a(Throwable error) {
            if (null != ImageAuthDialogFragment.this.t()) {
              String msg = "获取验证码失败";
              // Server logic errors carry a user-facing message. The two network exception types
              // get a fixed network message, and anything else keeps the default text.
              if (error instanceof BELogicException || error instanceof LogicException) {
                msg = error.getMessage();
              } else if (error instanceof g_2 || error instanceof i_2) {
                msg = "网络不佳";
              }

              Toast.makeText(ImageAuthDialogFragment.this.t(), msg, Toast.LENGTH_SHORT).show();
            }
          }
        });
  }

  private void verifyCaptcha() {
    final String captcha = binding.inputEdit.getText() != null ?
        binding.inputEdit.getText().toString() : null;
    // Null or empty input is rejected before any request is made.
    if (TextUtils.isEmpty(captcha)) {
      showError("图形验证码不能为空");
      return;
    }

    // Unlike loadCaptcha, an earlier verification still running is cancelled and replaced by the
    // new one.
    if (null != verifySubscription && !verifySubscription.b()) {
      verifySubscription.g_();
    }

    verifySubscription = RequestObservables.observe(
        new RpcCallBuilder<UnifiedUserService.UnifiedUserServiceStub>("/rpc/unified_user_service")
            .setRequireToken(false))
        .n(new p<UnifiedUserService.UnifiedUserServiceStub, i.g_2<Boolean>>() {
          @Override
          public i.g_2<Boolean> a(UnifiedUserService.UnifiedUserServiceStub stub) {
            try {
              return i.g_2.b(stub.verifyMobilePreCaptcha(captcha, captchaResponse.captchaId,
                  captchaResponse.captchaToken, authAction));
            } catch (Exception e) {
              AppLogger.error(TAG, "verify_mobile_pre_captcha error: " + e);
              return i.g_2.b(e);
            }
          }
        })
        .d(i.i.c_2.d())
        .a(i.a.b.a_2.a())
        .b(new i.n<Boolean>() {
          @Override
          public void a_(Boolean success) {
            if (null != ImageAuthDialogFragment.this.t()) {
              binding.setLoading(false);

              // A null result counts as failure, the same as false.
              if (success != null && success) {
                if (callback != null) {
                  callback.onAuthSuccess();
                }

                ImageAuthDialogFragment.this.b();
              } else {
                showError("验证失败");

                if (null != callback) {
                  callback.onAuthFailed(new Exception("Unknown error!"));
                }
              }
            }
          }

          @Override
          public void h_() {
            binding.setLoading(true);
            showError(null);
          }

          @Override
          public void t_() {

          }

          @Override
          public void a(Throwable error) {
            if (null != ImageAuthDialogFragment.this.t()) {
              binding.setLoading(false);
              String msg = "验证失败";
              // Uses the same message mapping as loadCaptcha, but shows it under the field and
              // hands the raw error to the callback.
              if (error instanceof BELogicException || error instanceof LogicException) {
                msg = error.getMessage();
              } else if (error instanceof g_2 || error instanceof i_2) {
                msg = "网络不佳";
              }

              showError(msg);

              if (null != callback) {
                callback.onAuthFailed(error);
              }
            }
          }
        });
  }
}
