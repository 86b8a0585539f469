/*
 * Runs phone login by SMS captcha and reports each outcome through LiveData. requestCaptcha sends
 * the captcha over RPC on an IO thread and turns any failure into a ResultError with a message for
 * the user. It then posts a success flag and an optional message to smsCaptchaResult on the main
 * thread. loginWithCaptcha passes susLoginByPhone to postDeferredWithException. Its callback posts
 * the result, which may be null, to loginResult and shows a toast when it is null. Both RPCs call
 * the unified user service without a token, so they can run before sign-in.
 */
package com.cyvofen.ireading.model.view

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cyvofen.account.AccountAction
import com.cyvofen.account.UnifiedUserService
import com.cyvofen.client.core.log.AppLogger
import com.cyvofen.ireading.control.rpc.RequestObservables
import com.cyvofen.ireading.control.rpc.RpcCallBuilder
import com.cyvofen.ireading.model.network.response.ResultError
import com.cyvofen.ireading.model.network.response.ResultSuccess
import com.cyvofen.error.BELogicException
import com.cyvofen.error2.LogicException
import com.cyvofen.service.account.LoginResult
import com.cyvofen.service.account.PhoneLoginRequest
import com.microsoft.thrifty.ThriftException
import com.microsoft.thrifty.ThriftIOException
import lib.app.base.common.device.ConfigFlags
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AuthenticationModel(application: Application) : BaseViewModel(application) {

    companion object {
        private val TAG = AuthenticationModel::class.java.simpleName
    }

    /**
     * The flag is true on success with a null message, and false with the message to show on
     * failure.
     */
    private val _smsCaptchaResult = MutableLiveData<Pair<Boolean, String?>>()
    val smsCaptchaResult: LiveData<Pair<Boolean, String?>>
        get() = _smsCaptchaResult

    private val _loginResult = MutableLiveData<LoginResult>()
    val loginResult: LiveData<LoginResult>
        get() = _loginResult

    val newPhoneToLogin = MutableLiveData<String>()

    fun loginWithCaptcha(phone: String, smsCaptcha: String) {
        postDeferredWithException(
            f = { susLoginByPhone(phone, smsCaptcha) },
            res = { result, e ->
                _loginResult.value = result
                if (result == null) {
                    // For logic exceptions the toast shows the exception's own message. Thrift
                    // errors get a fixed network message, and anything else gets a generic
                    // login-failure text.
                    Toast.makeText(getApplication(), when(e) {
                        is LogicException, is BELogicException -> e.message
                        is ThriftException, is ThriftIOException -> "网络不佳"
                        else -> "登录失败"
                    }, Toast.LENGTH_SHORT).show()
                }
            }
        )
    }


    fun requestCaptcha(account: String) {
        // setRequireToken(false) lets the captcha request go out with no login token.
        RequestObservables.observe(RpcCallBuilder<UnifiedUserService.UnifiedUserServiceStub>("/rpc/unified_user_service").setRequireToken(false))
            .map {
                try {
                    // Any failure is turned into a ResultError carrying a user-facing message, so
                    // the subscriber never sees a raw exception.
                    it.sendCaptcha(account, AccountAction.LOGIN_OR_REG)
                    ResultSuccess("")
                } catch (e: Exception) {
                    AppLogger.error(TAG, "requestCaptcha", e)
                    // Errors raised outside this try, such as by the observable itself, go to
                    // onErrorReturn below. That path keeps the raw message instead of one of these
                    // texts.
                    ResultError(Exception(when (e) {
                        is LogicException, is BELogicException -> e.message
                        is ThriftException, is ThriftIOException -> "网络不佳"
                        else -> "获取验证码失败"
                    }
                    ))
                }
            }.onErrorReturn { ResultError(Exception(it.message, it)) }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // observeOn puts this on the main thread, so the value can be set directly.
                if (it is ResultSuccess) {
                    _smsCaptchaResult.value = true to null
                } else if (it is ResultError) {
                    _smsCaptchaResult.value = false to it.exception.message
                }
            }
    }

    /**
     * Failures are thrown rather than wrapped; loginWithCaptcha's consumer handles them through the
     * null result and its exception.
     */
    private fun susLoginByPhone(phone: String, smsCaptcha: String): ResultSuccess<LoginResult> {
        // A new client stub is built on every login attempt.
        val passportClient = RpcCallBuilder<UnifiedUserService.UnifiedUserServiceStub>("/rpc/unified_user_service")
            .setRequireToken(false)
            .build()

        // loginByPhone returns its LoginResult directly, so this thread blocks until the server
        // replies. The device id is sent along with the phone and captcha.
        val result = passportClient.loginByPhone(PhoneLoginRequest.Builder()
                .setPhone(phone)
                .setSmsCaptcha(smsCaptcha)
                .setDeviceId(ConfigFlags.getUniqueID(getApplication()))
                .build()
        )

        // A thrown exception never reaches this line, so a ResultSuccess always holds a
        // LoginResult.
        return ResultSuccess(result)
    }
}
