/*
 * Shows a non-cancelable dialog that fetches an image captcha from the unified user RPC service,
 * takes the typed answer and verifies it for the AccountAction given to newInstance. The action
 * goes through the fragment arguments or saved state into onCreate. onCreateView then wires the
 * click handler and the text watcher and starts the first captcha load. A successful load stores
 * the CaptchaResponse, whose id and token verifyCaptcha sends back with the typed text, so
 * verification needs a loaded captcha first. The result reaches the host activity through
 * ImageAuthCallback, and both pending requests are unsubscribed in onDestroy.
 */
package com.cyvofen.ireading.control.activity.auth;

import android.app.Activity;
import androidx.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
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
import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.rpc.RequestObservables;
import com.cyvofen.ireading.control.rpc.RpcCallBuilder;
import com.cyvofen.ireading.databinding.FragmentImageAuthDialogBinding;
import com.microsoft.thrifty.ThriftException;
import java.io.IOException;

import rx.functions.Func1;
import rx.Subscription;

/**
 * 图像验证码弹窗
 */
public class ImageAuthDialogFragment extends DialogFragment {

  public static final String TAG = "ImageAuthDialogFragment";

  private static final String AUTH_ACTION_KEY = "auth_action";

  /**
   * Implemented by the host activity. onVerified fires once the server accepts the answer, just
   * before the dialog dismisses itself. onError receives both a rejected answer and a failed
   * verify request, but not a failed captcha load.
   */
  public interface ImageAuthCallback {

    /**
     * 完成
     */
    void onVerified();

    /**
     * 遇到异常
     */
    void onError(Throwable e);
  }

  private FragmentImageAuthDialogBinding binding;

  private ImageAuthCallback callback;

  /**
   * Set in onCreate from saved state or arguments, with REGISTER as the default. It is sent with
   * both the captcha request and the verify request, so both use the same action.
   */
  private AccountAction authAction;
  /**
   * The last captcha that loaded with image data. It stays null until then, and a later failed
   * load keeps the previous one.
   */
  private CaptchaResponse captchaResponse;

  /**
   * The captcha load in flight; loadCaptcha ignores new requests while it is live.
   */
  private Subscription captchaSubscription;
  /**
   * The verification in flight; a new verify cancels it instead of being ignored.
   */
  private Subscription verifySubscription;

  /**
   * Stores the action as its int value, and onCreate turns it back with AccountAction.fromValue.
   * Because of setCancelable(false), the dialog closes only through the close button or a
   * successful verification.
   */
  public static ImageAuthDialogFragment newInstance(AccountAction authAction) {
    ImageAuthDialogFragment imageAuthDialogFragment = new ImageAuthDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putInt(AUTH_ACTION_KEY, authAction.value);
    imageAuthDialogFragment.setArguments(bundle);
    imageAuthDialogFragment.setCancelable(false);

    return imageAuthDialogFragment;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // If the activity does not implement ImageAuthCallback, the cast fails, an error is logged and
    // callback stays null. Every use of callback checks for null.
    try {
      callback = (ImageAuthCallback) activity;
    } catch (ClassCastException e) {
      AppLogger.error("", "ImageAuthDialogFragment's activity does not implement OnInteractionListener...");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // style 1: dialog without title
    setStyle(1, R.style.ao);

    // On first creation there is no saved state, so the arguments from newInstance are read
    // instead. onSaveInstanceState writes the same key, so both bundles are read the same way.
    if (null == savedInstanceState) {
      savedInstanceState = getArguments();
    }

    authAction = savedInstanceState != null ?
        AccountAction.fromValue(savedInstanceState.getInt(AUTH_ACTION_KEY)) :
        AccountAction.REGISTER;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    binding = (FragmentImageAuthDialogBinding) DataBindingUtil.inflate(inflater, R.layout.bh, container, false);
    initListeners();

    // Each view creation loads a fresh captcha, so a recreated view shows a new image.
    loadCaptcha();

    return binding.getRoot();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Writes under the same key as the arguments, which lets onCreate read either bundle.
    if (null != authAction) {
      outState.putInt(AUTH_ACTION_KEY, authAction.value);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Unsubscribing keeps results that arrive after destruction from reaching the views and the
    // callback.
    if (captchaSubscription != null && !captchaSubscription.isUnsubscribed()) {
      captchaSubscription.unsubscribe();
    }

    if (verifySubscription != null && !verifySubscription.isUnsubscribed()) {
      verifySubscription.unsubscribe();
    }
  }

  private void initListeners() {
    binding.setListener(new ImageAuthClickHandler());

    // Posted so that focus and keyboard are requested after the current view work has run. The
    // cursor is moved to the end of any text already in the field.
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

      // Any edit clears the error under the field, so a failure message disappears as soon as the
      // user types.
      @Override
      public void afterTextChanged(Editable s) {
        showError(null);
      }
    });
  }

  /**
   * Each method forwards to the fragment to verify, dismiss or reload the image. Refresh does
   * nothing while a load is still running.
   */
  public class ImageAuthClickHandler {

    public void onVerifyClick() {
      verifyCaptcha();
    }

    public void onCloseClick() {
      dismiss();
    }

    public void onRefreshClick() {
      loadCaptcha();
    }
  }

  /**
   * A null or empty text turns the error off, and any other text turns it on and shows it. Focus
   * returns to the input in both cases.
   */
  private void showError(CharSequence errorText) {
    binding.inputLayout.setErrorEnabled(!TextUtils.isEmpty(errorText));
    binding.inputLayout.setError(errorText);

    binding.inputEdit.requestFocus();
  }

  private void loadCaptcha() {
    // Only one load runs at a time. While the previous subscription is live the call returns, and
    // that earlier request's result is used.
    if (null != captchaSubscription && !captchaSubscription.isUnsubscribed()) {
      return;
    }

    // The stub is called synchronously inside flatMap. subscribeOn moves that call to the
    // computation scheduler, and observeOn delivers results on the main thread, where the views
    // are touched.
    captchaSubscription = RequestObservables.observe(
        new RpcCallBuilder<UnifiedUserService.UnifiedUserServiceStub>("/rpc/unified_user_service")
            .setRequireToken(false))
        .flatMap(new Func1<UnifiedUserService.UnifiedUserServiceStub, rx.Observable<CaptchaResponse>>() {
          @Override
          public rx.Observable<CaptchaResponse> call(UnifiedUserService.UnifiedUserServiceStub stub) {
            // A thrown exception becomes an error item, so the subscriber's onError receives the
            // original type and can choose a message from it.
            try {
              return rx.Observable.just(stub.getMobilePreCaptcha(authAction));
            } catch (Exception e) {
              AppLogger.error(TAG, "get_mobile_pre_captcha error: " + e);
              return rx.Observable.error(e);
            }
          }
        })
        .subscribeOn(rx.schedulers.Schedulers.computation())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new rx.Subscriber<CaptchaResponse>() {
          @Override
          public void onNext(CaptchaResponse response) {
            // Results that arrive after getActivity() is null are dropped.
            if (null != ImageAuthDialogFragment.this.getActivity()) {
              // A missing response or image shows an error but keeps the previous captchaResponse,
              // so a captcha loaded earlier can still be verified.
              if (response == null || null == response.imageData) {
                showError("获取验证码失败");
                return;
              }

              captchaResponse = response;

              // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, which
              // leaves the image view empty while captchaResponse is already stored.
              byte[] bytes = response.imageData.toByteArray();
              Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
              binding.captchaImage.setImageBitmap(bitmap);
            }
          }

          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable error) {
            if (null != ImageAuthDialogFragment.this.getActivity()) {
              // Server logic errors show the server's own message, Thrift or IO errors show the
              // network text, and anything else shows the default. For example, an IOException
              // toasts 网络不佳.
              String msg = "获取验证码失败";
              if (error instanceof BELogicException || error instanceof LogicException) {
                msg = error.getMessage();
              } else if (error instanceof ThriftException || error instanceof IOException) {
                msg = "网络不佳";
              }

              Toast.makeText(ImageAuthDialogFragment.this.getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
          }
        });
  }

  private void verifyCaptcha() {
    // getText is checked before toString. With null or empty input the user sees the empty-field
    // error and no request is sent.
    final String captcha = binding.inputEdit.getText() != null ?
        binding.inputEdit.getText().toString() : null;
    if (TextUtils.isEmpty(captcha)) {
      showError("图形验证码不能为空");
      return;
    }

    // Without a loaded captcha there is no id or token to send, so an error is shown and a reload
    // starts.
    if (captchaResponse == null) {
      showError("获取验证码失败");
      loadCaptcha();
      return;
    }

    // Unlike loadCaptcha, a repeated verify cancels the earlier request, so only the latest
    // attempt's result reaches the views.
    if (null != verifySubscription && !verifySubscription.isUnsubscribed()) {
      verifySubscription.unsubscribe();
    }

    verifySubscription = RequestObservables.observe(
        new RpcCallBuilder<UnifiedUserService.UnifiedUserServiceStub>("/rpc/unified_user_service")
            .setRequireToken(false))
        .flatMap(new Func1<UnifiedUserService.UnifiedUserServiceStub, rx.Observable<Boolean>>() {
          @Override
          public rx.Observable<Boolean> call(UnifiedUserService.UnifiedUserServiceStub stub) {
            try {
              // Sends the typed text with the id and token of the stored captcha and the same
              // action used to fetch it.
              return rx.Observable.just(stub.verifyMobilePreCaptcha(captcha, captchaResponse.captchaId,
                  captchaResponse.captchaToken, authAction));
            } catch (Exception e) {
              AppLogger.error(TAG, "verify_mobile_pre_captcha error: " + e);
              return rx.Observable.error(e);
            }
          }
        })
        .subscribeOn(rx.schedulers.Schedulers.computation())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new rx.Subscriber<Boolean>() {
          @Override
          public void onNext(Boolean success) {
            if (null != ImageAuthDialogFragment.this.getActivity()) {
              binding.setLoading(false);

              // A null or false result counts as a rejection. The error is shown, the callback
              // gets a generic exception, and the dialog stays open for another try.
              if (success != null && success) {
                if (callback != null) {
                  callback.onVerified();
                }

                // dismissAllowingStateLoss lets the dialog close even if the fragment state was
                // already saved when the result arrives.
                ImageAuthDialogFragment.this.dismissAllowingStateLoss();
              } else {
                showError("验证失败");

                if (null != callback) {
                  callback.onError(new Exception("Unknown error!"));
                }
              }
            }
          }

          // onStart runs at subscribe time on the calling thread, before the request, so the
          // loading state and the cleared error show at once.
          @Override
          public void onStart() {
            binding.setLoading(true);
            showError(null);
          }

          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable error) {
            if (null != ImageAuthDialogFragment.this.getActivity()) {
              binding.setLoading(false);
              // Uses the same message choice as the captcha load, but shows it under the input,
              // and the raw error is passed to the callback.
              String msg = "验证失败";
              if (error instanceof BELogicException || error instanceof LogicException) {
                msg = error.getMessage();
              } else if (error instanceof ThriftException || error instanceof IOException) {
                msg = "网络不佳";
              }

              showError(msg);

              if (null != callback) {
                callback.onError(error);
              }
            }
          }
        });
  }
}
