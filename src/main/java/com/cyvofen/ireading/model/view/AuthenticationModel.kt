package com.cyvofen.ireading.model.view

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cyvofen.client.business.util.ConfigFlags
import com.cyvofen.client.framework.log.LogUtil
import com.cyvofen.ireading.client.thrift.ThriftClientBuilder
import com.cyvofen.ireading.control.thrift.ThriftFetcher
import com.cyvofen.ireading.model.network.response.ResultError
import com.cyvofen.ireading.model.network.response.ResultSuccess
import com.cyvofen.online.structs.BELogicException
import com.cyvofen.online.thrift.basic.LogicException
import com.cyvofen.online.unified_user_service.LoginArgs
import com.cyvofen.online.unified_user_service.PhoneLoginRequest
import com.cyvofen.online.unified_user_service.UnifiedUserService
import com.cyvofen.online.unified_user_service.UserLoginResult
import com.microsoft.thrifty.ThriftException
import com.microsoft.thrifty.ThriftIOException

class AuthenticationModel(application: Application) : BaseViewModel(application) {

    companion object {
        private val TAG = AuthenticationModel::class.java.simpleName
    }

    /**
     * First is whether the captcha request succeeded, second is the error message, null on
     * success.
     */
    private val _smsCaptchaResult = MutableLiveData<Pair<Boolean, String?>>()
    val smsCaptchaResult: LiveData<Pair<Boolean, String?>>
        get() = _smsCaptchaResult

    /**
     * Set on every login attempt, including null when it fails.
     */
    private val _loginResult = MutableLiveData<UserLoginResult>()
    val loginResult: LiveData<UserLoginResult>
        get() = _loginResult

    val newPhoneToLogin = MutableLiveData<String>()

    fun loginByPhone(phone: String, smsCaptcha: String) {
        postDeferredWithException(
            supplier = { susLoginByPhone(phone, smsCaptcha) },
            consumer = { result, e ->
                _loginResult.value = result
                if (result == null) {
                    // Shown only when login produced no result. Server logic exception messages
                    // are shown as-is, Thrift transport failures get a generic network message,
                    // and anything else gets a generic login failure.
                    Toast.makeText(application, when(e) {
                        is LogicException, is BELogicException -> e.message
                        is ThriftException, is ThriftIOException -> "网络不佳"
                        else -> "登录失败"
                    }, Toast.LENGTH_SHORT).show()
                }
            }
        )
    }


    fun requestLoginOrRegisterCaptcha(account: String) {
        ThriftFetcher.createAndFetchByResult(
            ctor = ThriftClientBuilder<UnifiedUserService.Client>("/rpc/unified_user_service").requireToken(false),
            fetchFun = {
                try {
                    // Any failure is turned into a ResultError carrying a user-facing message, so
                    // resultFun never sees a raw exception.
                    it.sendSmsCaptcha(account, SmsCaptcha.LOGIN_OR_REG.type)
                    ResultSuccess("")
                } catch (e: Exception) {
                    LogUtil.error(TAG, "requestCaptcha", e)
                    ResultError(Exception(when (e) {
                        is LogicException, is BELogicException -> e.message
                        is ThriftException, is ThriftIOException -> "网络不佳"
                        else -> "获取验证码失败"
                    }
                    ))
                }
            },
            resultFun = {
                if (it is ResultSuccess) {
                    _smsCaptchaResult.value = true to null
                } else if (it is ResultError) {
                    _smsCaptchaResult.value = false to it.exception.message
                }
            }
        )
    }

    /**
     * Failures are thrown rather than wrapped; loginByPhone's consumer handles them through the
     * null result and its exception.
     */
    private fun susLoginByPhone(phone: String, smsCaptcha: String): ResultSuccess<UserLoginResult> {
        val passportClient = ThriftClientBuilder<UnifiedUserService.Client>("/rpc/unified_user_service")
            .requireToken(false)
            .build()

        // No token is required, since this call is what logs the user in.
        val result = passportClient.loginByPhone(LoginArgs.Builder()
            .request(PhoneLoginRequest.Builder()
                .phone(phone)
                .smsCaptcha(smsCaptcha)
                .build()
            )
            .commonParams(ConfigFlags.commonParams(application))
            .build()
        )

        return ResultSuccess(result)
    }
}
