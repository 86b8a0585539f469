/*
 * Drives a login screen where a phone number and an SMS captcha are entered, backed by an
 * AuthenticationModel shared at activity scope. onCreate subscribes to the model's captcha result
 * and to new phone numbers; onViewCreated wires the text watchers, the countdown button, the login
 * button and a link that hands control to the host activity through OnPhoneCaptchaInteraction.
 * Both buttons check the account with checkAccountLegal before calling the model, and the login
 * button is enabled only while both fields hold text. newInstance passes a starting phone number
 * through the arguments Bundle, and onViewCreated writes it into the field last.
 */
package com.cyvofen.ireading.fragment.auth

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import com.cyvofen.ireading.R
import com.cyvofen.ireading.fragment.BaseFragment
import com.cyvofen.ireading.model.view.AuthenticationModel
import com.cyvofen.ireading.view.CountDownButton
import com.cyvofen.client.business.util.SystemUtils
import com.cyvofen.client.business.util.TextUtilsExt
import com.cyvofen.ireading.extension.click
import com.google.android.material.textfield.TextInputEditText

class PhoneCaptchaLoginFragment : BaseFragment<Unit>() {
    /**
     * Scoped to the activity, so other fragments of the same activity get the same model instance;
     * lazy, so it is first built in onCreate, after onAttach has attached the fragment.
     */
    private val model by lazy { ViewModelProviders.of(requireActivity()).get(AuthenticationModel::class.java) }

    /**
     * Last value received from newPhoneToLogin; when it is null or empty the account field is left
     * untouched.
     */
    private var accountAvailable: String? = null
    /**
     * Set in onAttach only when the host context implements the interface; otherwise null, and a
     * click on account_verify then does nothing.
     */
    private var onPhoneCaptchaInteraction: OnPhoneCaptchaInteraction? = null

    interface OnPhoneCaptchaInteraction {
        fun onNavigateAccountAuth()
    }

    /**
     * Returns false after a toast when the account is empty or is no phone number; true
     * otherwise.
     */
    private fun checkAccountLegal(): Boolean {
        val editText = requireView().findViewById<TextInputEditText>(R.id.account)
        val account = editText.text.toString()
        return if (account.isEmpty()) {
            Toast.makeText(requireContext(), "帐号不能为空", Toast.LENGTH_SHORT).show()
            false
        } else {
            val valid = TextUtilsExt.isPhoneNumber(account)
            if (!valid) {
                Toast.makeText(requireContext(), "帐号格式错误", Toast.LENGTH_SHORT).show()
                false
            } else {
                true
            }
        }
    }

    /**
     * Checks only emptiness, not format: an account typed but an empty captcha gives true &&
     * false, so the button stays disabled. The format is checked at click time by
     * checkAccountLegal.
     */
    private fun refreshButtonLogin() {
        requireView().findViewById<AppCompatTextView>(R.id.login).let { button ->
            val account = requireView().findViewById<TextInputEditText>(R.id.account)?.text
            val valid1 = (account != null && account.isNotEmpty())
            val captcha = requireView().findViewById<TextInputEditText>(R.id.captcha_code)?.text
            val valid2 = (captcha != null && captcha.isNotEmpty())
            button.isEnabled = valid1 && valid2
        }
    }

    /**
     * Needs the view to exist, as requireView throws otherwise; setting the text fires the account
     * watcher, which refreshes the login button.
     */
    fun setAccount(phone: String) {
        requireView().findViewById<TextInputEditText>(R.id.account).setText(phone)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnPhoneCaptchaInteraction) {
            onPhoneCaptchaInteraction = context
        } else {
            onPhoneCaptchaInteraction = null
        }
    }

    override fun onLayoutId(): Int {
        return R.layout.cp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Observed with the fragment lifecycle rather than the view's, and the callback reaches
        // the views through requireView. first marks success and starts the countdown; second is
        // the message shown on failure.
        model.smsCaptchaResult.observe(this::getLifecycle) { processed ->
            if (processed.first) {
                requireView().findViewById<CountDownButton>(R.id.captcha).start()
                Toast.makeText(requireContext(), R.string.ez, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireContext(), processed.second, Toast.LENGTH_SHORT).show()
            }
        }

        // Uses view?. here, so a value that arrives while no view exists is only stored in
        // accountAvailable.
        model.newPhoneToLogin.observe(this::getLifecycle) {
            accountAvailable = it
            if (accountAvailable?.isNotEmpty() == true) {
                view?.findViewById<TextInputEditText>(R.id.account)?.setText(accountAvailable)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every edit of the account re-evaluates the login button; the clear button shows only
        // while the field has text.
        requireView().findViewById<TextInputEditText>(R.id.account).addEditListener(requireView().findViewById(R.id.ius_login_account_input_clear_btn)) {
            refreshButtonLogin()
        }

        requireView().findViewById<TextInputEditText>(R.id.captcha_code).addEditListener(requireView().findViewById(R.id.ius_login_captcha_input_clear_btn)) {
            refreshButtonLogin()
            // On each captcha edit the captcha button is enabled again unless a countdown is still
            // running.
            requireView().findViewById<CountDownButton>(R.id.captcha).isEnabled = !requireView().findViewById<CountDownButton>(R.id.captcha).isCounting()
        }

        // A click requests an SMS captcha for the checked phone number; the countdown starts only
        // when smsCaptchaResult later reports success.
        requireView().findViewById<CountDownButton>(R.id.captcha)
                .also {
                    it.click {
                        SystemUtils.hideKeyboard(requireView().findViewById(R.id.account))
                        SystemUtils.hideKeyboard(requireView().findViewById(R.id.captcha_code))
                        if (checkAccountLegal()) {
                            model.requestCaptcha(requireView().findViewById<TextInputEditText>(R.id.account).text.toString())
                        }
                    }
                }.setDefaultText(getString(R.string.el))
                .setCountdownFormat(getString(R.string.em))

        requireView().findViewById<AppCompatTextView>(R.id.login)
                .also {
                    it.click {
                        SystemUtils.hideKeyboard(requireView().findViewById(R.id.account))
                        SystemUtils.hideKeyboard(requireView().findViewById(R.id.captcha_code))
                        if (checkAccountLegal()) {
                            // The captcha text is sent as typed; only the account format is
                            // checked here.
                            model.loginWithCaptcha(requireView().findViewById<TextInputEditText>(R.id.account).text.toString(), requireView().findViewById<TextInputEditText>(R.id.captcha_code).text.toString())
                        }
                    }
                }

        requireView().findViewById<AppCompatTextView>(R.id.account_verify)
                .click {
                    onPhoneCaptchaInteraction?.onNavigateAccountAuth()
                }
        // Runs after the watchers are attached, so the preset phone from newInstance also updates
        // the clear button and the login button state.
        requireView().findViewById<TextInputEditText>(R.id.account)
                .setText(arguments?.getString(ARGS_ACCOUNT))
    }

    companion object {
        private const val ARGS_ACCOUNT = "account"

        @JvmStatic
        @JvmOverloads
        fun newInstance(phone: String = ""): PhoneCaptchaLoginFragment = PhoneCaptchaLoginFragment().apply {
            arguments = Bundle().also {
                it.putString(ARGS_ACCOUNT, phone)
            }
        }
    }
}
