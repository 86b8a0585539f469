/*
 * Shows a login screen with a looping background of three image strips and three ways to sign in:
 * WeChat, QQ and an "other ways" screen. WeChat and QQ go through ThirdPartyLogin with a callback
 * that holds the activity weakly. On success that callback turns the third-party info into a User,
 * caches it and calls doLogin, which runs AuthHelper.loginAsync, sets up push and then calls
 * tryLogin. The other-ways path starts AuthActivity for a result and calls tryLogin directly when
 * it reports success. tryLogin fetches user info, stores it on the application, opens the next
 * screen, clears loading and finishes. onDestroy releases the login subscription and the
 * background animator.
 */
package com.cyvofen.ireading.activity.mine

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.cyvofen.client.core.log.AppLogger
import com.cyvofen.ireading.R
import com.cyvofen.ireading.ReadApp
import com.cyvofen.ireading.activity.HomeActivity
import com.cyvofen.ireading.activity.LevelActivity
import com.cyvofen.ireading.activity.common.BaseSimpleViewActivity
import com.cyvofen.ireading.control.activity.auth.AuthActivity
import com.cyvofen.ireading.control.auth.AuthException
import com.cyvofen.ireading.control.auth.AuthHelper
import com.cyvofen.ireading.control.auth.login.ThirdPartyUserInfo
import com.cyvofen.ireading.control.auth.login.ThirdPartyLogin
import com.cyvofen.ireading.control.database.DatabaseManager
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.data.HttpHelper
import com.cyvofen.ireading.data.entities.UserInfo
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.model.event.ActionEvent
import com.cyvofen.ireading.push.PushInit
import com.cyvofen.ireading.service.LoginFinService
import org.greenrobot.eventbus.EventBus
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import java.lang.ref.WeakReference

class LoginActivity : BaseSimpleViewActivity() {

    companion object {
        private val TAG = LoginActivity::class.java.simpleName
        /**
         * Separates AuthActivity results from all other request codes, which onActivityResult
         * forwards to ThirdPartyLogin.
         */
        private const val REQUEST_CODE_OTHER_AUTH = 1
        /**
         * 启动登录
         * @param context
         */
        @JvmStatic
        fun start(context: Context) {
            // Uses a plain explicit intent with no extras or flags.
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }

    /**
     * Set only by doLogin, so that onDestroy can unsubscribe a login that is still running.
     */
    private var mLoginSubscription: Subscription? = null
    /**
     * Stays null until the delayed animation starts, so if the activity is destroyed within the
     * 300 ms delay there is nothing to cancel.
     */
    private var mBgAnimator: Animator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initializes the database singleton with the application context, and only once, so the
        // singleton never holds this activity.
        val manager: DatabaseManager = DatabaseManager.getInstance()
        if (!manager.isInitialized()) {
            DatabaseManager.getInstance().init(getApplicationContext())
        }
    }

    protected override fun onConfigureBackground(container: FrameLayout, v: ImageView) {
        layoutInflater.inflate(R.layout.ei, container, true)

        val width: Int = CommonUtils.getScreenWidth(this)
        val stripDrawable: Drawable = (findViewById<View>(R.id.strip1) as ImageView).getDrawable()
        val stripWidth: Int = stripDrawable.getIntrinsicWidth()

        // This is how far each strip overflows the screen; for example, a 1620 px drawable on a
        // 1080 px screen gives 540. The negative margins below let each strip extend that far past
        // the screen edge, so it can slide without showing a gap.
        val shouldScrollWidth = (stripWidth - width)

        (findViewById<View>(R.id.strip1) as ImageView).layoutParams.let {
            ((it as LinearLayout.LayoutParams)).setMargins(0, 0, -shouldScrollWidth, 0)

        }
        (findViewById<View>(R.id.strip2) as ImageView).layoutParams.let {
            ((it as LinearLayout.LayoutParams)).setMargins(-shouldScrollWidth, 0, 0, 0)
        }
        (findViewById<View>(R.id.strip3) as ImageView).layoutParams.let {
            ((it as LinearLayout.LayoutParams)).setMargins(0, 0, -shouldScrollWidth, 0)
        }

        // Waits 300 ms before animating and does nothing if the activity has been destroyed by
        // then.
        findViewById<View>(R.id.strip1).postDelayed(Runnable {
            if (isDestroyed) return@Runnable
            run {
                // Strips 1 and 3 move left by the overflow and back (0 → -540 → 0 in the example),
                // while strip 2 moves right and back, so neighbouring strips drift in opposite
                // directions.
                val pvhTranslate1: PropertyValuesHolder? = PropertyValuesHolder.ofFloat("translationX", 0f, -shouldScrollWidth.toFloat(), 0f)
                val pvhTranslate2: PropertyValuesHolder? = PropertyValuesHolder.ofFloat("translationX", 0f, shouldScrollWidth.toFloat(), 0f)
                val pvhTranslate3: PropertyValuesHolder? = PropertyValuesHolder.ofFloat("translationX", 0f, -shouldScrollWidth.toFloat(), 0f)
                val animatorSet: AnimatorSet? = AnimatorSet()
                mBgAnimator = animatorSet
                animatorSet!!.playTogether(ObjectAnimator.ofPropertyValuesHolder((findViewById<View>(R.id.strip1) as ImageView), pvhTranslate1).apply {
                    setRepeatCount(ObjectAnimator.INFINITE)
                }, ObjectAnimator.ofPropertyValuesHolder((findViewById<View>(R.id.strip2) as ImageView), pvhTranslate2).apply {
                    setRepeatCount(ObjectAnimator.INFINITE)
                }, ObjectAnimator.ofPropertyValuesHolder((findViewById<View>(R.id.strip3) as ImageView), pvhTranslate3).apply {
                    setRepeatCount(ObjectAnimator.INFINITE)
                })
                // Each cycle lasts 12 s, and the infinite repeat counts keep the strips moving
                // until onDestroy cancels the set.
                animatorSet.setDuration(12 * 1000L)
                animatorSet.start()
            }
        }, 300)


        // The foreground must cover all three strips plus a spacing dimension; for example, a 200
        // px strip height and a 24 px dimension give 3 × 200 + 24 = 624 px. The existing layout
        // params are changed in place.
        findViewById<View>(R.id.strips_foreground).layoutParams.apply {
            this.height = (findViewById<View>(R.id.strip1) as ImageView).getDrawable().intrinsicHeight * 3 + resources.getDimensionPixelSize(R.dimen.ga)
        }


    }

    protected override fun createView(): View {
        val v = layoutInflater.inflate(R.layout.ac, null)
        val policyTipView: TextView = v.findViewById<TextView>(R.id.policy_tip)
        // Without LinkMovementMethod, the link spans in the policy text would not respond to taps.
        policyTipView.setMovementMethod(LinkMovementMethod.getInstance())
        policyTipView.setText(CommonUtils.getPolicyStatements(this))

        v.findViewById<LinearLayout>(R.id.login_we_chat).setOnClickListener({ view ->
            loginWeChat()
        })

        v.findViewById<LinearLayout>(R.id.login_qq).setOnClickListener({ view ->
            loginQQ()
        })

        v.findViewById<TextView>(R.id.other_ways).setOnClickListener({ view ->
            v.findViewById<TextView>(R.id.other_ways).setEnabled(false)
            v.findViewById<TextView>(R.id.other_ways).postDelayed(Runnable {
                v.findViewById<TextView>(R.id.other_ways).setEnabled(true)
            }, 1000)

            if (!CommonUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, R.string.em, Toast.LENGTH_LONG).show()

            } else {
                // The result comes back to onActivityResult under REQUEST_CODE_OTHER_AUTH.
                AuthActivity.startForResult(this, REQUEST_CODE_OTHER_AUTH)
            }
        })

        return v
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the other-ways request is handled here. Every other request code goes to
        // ThirdPartyLogin so the WeChat and QQ flows receive their results.
        if (requestCode == REQUEST_CODE_OTHER_AUTH) {
            // Needs RESULT_OK, non-null data and a true login_succeed extra. In any other case
            // nothing happens here.
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getBooleanExtra("login_succeed", false)) {
                    // This path skips doLogin and goes straight to fetching user info.
                    tryLogin()
                }
            }

        } else {
            ThirdPartyLogin.onActivityResult(this, requestCode, resultCode, data)
        }
    }

    private fun loginWeChat() {
        val context: Context = this
        // WeChat checks that its app is installed before checking the network; loginQQ has no such
        // check.
        if (!ThirdPartyLogin.isWeixinInstalled(context)) {
            Toast.makeText(context, R.string.by, Toast.LENGTH_SHORT).show()
            return
        }
        if (!CommonUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.em, Toast.LENGTH_LONG).show()

        } else {
            // The callback keeps the activity only weakly, so a pending third-party flow does not
            // keep a destroyed activity alive; its results are then dropped.
            val callback: ThirdPartyLogin.LoginCallback? = LoginActivity.ThirdPartyLoginCallback(this)
            // Loading is cleared by the callback's onError or onFailure, by doLogin's onError, or
            // when tryLogin finishes.
            setLoading(true)
            ThirdPartyLogin.loginWeixin(this, callback)
        }
    }

    private fun loginQQ() {
        val context: Context = this
        if (!CommonUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.em, Toast.LENGTH_LONG).show()

        } else {
            val callback: ThirdPartyLogin.LoginCallback? = LoginActivity.ThirdPartyLoginCallback(this)
            setLoading(true)
            ThirdPartyLogin.loginQq(this, callback)
        }
    }

    private fun doLogin(user: User) {
        // The result is observed on the main thread, so setLoading and the Toast in this
        // subscriber run there. On success, loading stays on until tryLogin finishes.
        mLoginSubscription = AuthHelper.loginAsync(this, user, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Any>() {
                    override fun onStart() {
                    }

                    override fun onNext(o: Any) {
                        onUserLoaded(o as User)
                    }

                    override fun onError(e: Throwable) {
                        AppLogger.e(LoginActivity.Companion.TAG, "login failed. ", e)
                        setLoading(false)
                        Toast.makeText(this@LoginActivity, R.string.ek, Toast.LENGTH_SHORT).show()
                    }

                    override fun onCompleted() {
                    }

                    private fun onUserLoaded(user: User) {
                        PushInit.init(this@LoginActivity)
                        // Posts an ActionEvent carrying 3 on the default bus after push is set up
                        // and before the user info is fetched.
                        EventBus.getDefault().post(ActionEvent(arrayOf(3)))
                        tryLogin()
                    }
                })
    }

    private fun tryLogin() {
        // The service starts before the user info request, whatever that request's outcome.
        LoginFinService.start(this)
        HttpHelper.commonApiUserInfo().subscribe(object : Action1<Any?> {
            override fun call(o: Any?) {
                onInfoLoaded(o as UserInfo)
            }

            private fun onInfoLoaded(info: UserInfo) {
                (getApplication() as ReadApp).setUserInfo(info)
                // A readLevel of 0 or an unconfigured reminder sends the user to LevelActivity.
                // For example, readLevel 2 with the reminder configured opens HomeActivity at
                // index 0.
                if (info.readLevel == 0 || !info.reminderConfigured) {
                    LevelActivity.start(this@LoginActivity, false)
                } else {
                    HomeActivity.start(this@LoginActivity, 0)
                }
                setLoading(false)
                finish()
            }
        }, object : Action1<Throwable?> {
            override fun call(o: Throwable?) {
                onInfoFailed(o as Throwable)
            }

            private fun onInfoFailed(e: Throwable) {
                // If the info request fails, the app still goes home with the one-argument start,
                // skipping the level check, and closes this screen.
                android.util.Log.e(LoginActivity.Companion.TAG, e.toString())
                HomeActivity.start(this@LoginActivity)
                setLoading(false)
                finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing stops doLogin's subscriber from calling setLoading or tryLogin on a
        // finished activity.
        if (mLoginSubscription != null) {
            mLoginSubscription!!.unsubscribe()
        }
        if (mBgAnimator != null) {
            // The strip animators repeat without end, so they must be cancelled here.
            mBgAnimator!!.cancel()
        }
    }

    /**
     * Forwards the third-party SDK results to the activity, but only while the weak reference
     * still resolves.
     */
    private class ThirdPartyLoginCallback(activity: LoginActivity) : ThirdPartyLogin.LoginCallback {
        internal val weakActivity: WeakReference<LoginActivity>

        init {
            weakActivity = WeakReference<LoginActivity>(activity)
        }

        /**
         * Converts and caches the third-party info before handing the User to doLogin. Loading
         * stays on through that call.
         */
        override fun onSuccess(thirdPartyUserInfo: ThirdPartyUserInfo) {
            val activity: LoginActivity? = weakActivity.get()
            if (activity != null) {
                val user: User = ThirdPartyUserInfo.thirdPartyInfoToUserRecord(thirdPartyUserInfo)
                ThirdPartyUserInfo.saveThirdPartyLoginCache(activity, thirdPartyUserInfo)
                activity.doLogin(user)
            }
        }

        /**
         * Clears loading and the third-party cache. An AuthException with code -4 shows its parsed
         * message; every other error shows the generic string.
         */
        override fun onError(throwable: Throwable) {
            val activity: LoginActivity? = weakActivity.get()
            if (activity != null) {
                activity.setLoading(false)
                val context: Context = activity
                ThirdPartyUserInfo.clearThirdPartyLoginCache(context)
                if (throwable is AuthException) {
                    android.util.Log.e(LoginActivity.Companion.TAG, "thirdparty error: " + AuthException.parseCode(throwable.code))
                    if (throwable.code == -4) {
                        Toast.makeText(context, AuthException.parseCode(throwable.code), Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                Toast.makeText(context, R.string.du, Toast.LENGTH_SHORT).show()
            }
        }

        override fun onFailure(tip: String) {
            val activity: LoginActivity? = weakActivity.get()
            if (activity != null) {
                activity.setLoading(false)
                // An empty tip falls back to a fixed text, so the Toast is never blank.
                val showText: String = if (TextUtils.isEmpty(tip)) "取消认证" else tip
                Toast.makeText(activity, showText, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
