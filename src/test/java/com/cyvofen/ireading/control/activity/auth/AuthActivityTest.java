/*
 * Drives AuthActivity's login, registration and password-reset forms against a local server. Each
 * test opens the activity, reaches a form's data binding by fragment tag through bindingOf, fills
 * fields and clicks. It then waits with await, which idles the main looper while requests answer
 * on other threads. Results are checked on the server's ServerState: SMS and captcha codes it
 * issued, and the account a session token maps to. Each test ends with the saved user cleared and
 * the server stopped.
 */
package com.cyvofen.ireading.control.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.cyvofen.account.CaptchaResponse;
import com.cyvofen.client.business.util.TextUtilsExt;
import com.cyvofen.ireading.activity.HomeActivity;
import com.cyvofen.ireading.control.UserSession;
import com.cyvofen.ireading.databinding.FragmentForgetPasswordBinding;
import com.cyvofen.ireading.databinding.FragmentImageAuthDialogBinding;
import com.cyvofen.ireading.databinding.LoginFragmentBinding;
import com.cyvofen.ireading.databinding.RegisterFragmentBinding;
import com.cyvofen.ireading.model.User;
import com.cyvofen.ireading.server.ServerAccounts;
import com.cyvofen.ireading.server.ServerState;
import com.cyvofen.ireading.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
/** The account screen: login, registration with the SMS code and password reset, on the server stand-in. */
public class AuthActivityTest {

    @Before
    public void startServer() throws Exception {
        ServerAccounts.startAndPointApp();
        // The account's password is stored in TextUtilsExt.normalizeText form, the same form the
        // reset test compares against at the end.
        ServerAccounts.newAccount("reader@example.com", TextUtilsExt.normalizeText("secret1", true));
        UserSession.getInstance().setReady(true);
    }

    @After
    public void stopServer() {
        User.clearCurrent();
        ServerAccounts.stopAndUnpointApp();
    }

    @Test
    public void registersThePhoneWithTheSmsCodeAndLandsOnHomeSignedIn() throws Exception {
        String phone = "13800138000";
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
        activity.onRegisterRequested(phone);
        RegisterFragmentBinding form = bindingOf(activity, "RegisterFragment");

        form.codeButton.performClick();
        // A recorded SMS code for the phone shows the code request reached the server.
        await(() -> StandInServer.state().smsCode(phone) != null);
        // the second row (phoneInput) takes the SMS code, the first holds the phone
        form.phoneInput.setText(StandInServer.state().smsCode(phone));
        form.passwordInput.setText("secret1");
        form.registerButton.performClick();
        await(activity::isFinishing);

        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The signed-in token maps back to an account with this phone, so registration made the
        // account.
        assertEquals(phone, StandInServer.state().accountByToken(UserSession.getInstance().getUser().token).phone);
    }

    @Test
    public void resetsThePasswordWithACodeResentAfterTheImageCaptcha() throws Exception {
        String phone = "13900139000";
        // newSignedInToken creates an account on the server; giving it the phone lets the reset
        // find it.
        ServerState.Account account = StandInServer.state().accountByToken(ServerAccounts.newSignedInToken());
        account.phone = phone;
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
        activity.onLoginRequested(phone);
        FragmentForgetPasswordBinding form = bindingOf(activity, "ForgetPasswordFragment");

        form.sendCodeButton.performClick();
        // A running countdown means the first code was sent.
        await(form.sendCodeButton::isCounting);
        String firstCode = StandInServer.state().smsCode(phone);
        // a second code so soon needs the image captcha; passing it sends the code again
        form.sendCodeButton.reset();
        form.sendCodeButton.performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("ImageAuthDialogFragment") != null);
        ImageAuthDialogFragment dialog = (ImageAuthDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("ImageAuthDialogFragment");
        // The dialog's captcha is ready once its private captchaResponse is set.
        await(() -> captchaOf(dialog) != null);
        FragmentImageAuthDialogBinding captcha = DataBindingUtil.getBinding(dialog.getView());
        captcha.inputEdit.setText(StandInServer.state().captchaCode(captchaOf(dialog).captchaId));
        captcha.confirmButton.performClick();
        // A changed code shows the captcha was accepted and a second SMS went out.
        await(() -> !firstCode.equals(StandInServer.state().smsCode(phone)));

        form.codeEdit.setText(StandInServer.state().smsCode(phone));
        form.passwordEdit.setText("new-secret");
        form.submitButton.performClick();
        Fragment screen = activity.getSupportFragmentManager().findFragmentByTag("ForgetPasswordFragment");
        // The reset form leaves the activity once the server accepts the new password.
        await(() -> !screen.isAdded());

        assertEquals(TextUtilsExt.normalizeText("new-secret", true), account.password);
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefusedThenTheRightOneSignsIn() throws Exception {
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
        LoginFragmentBinding form = bindingOf(activity, "LoginFragment");

        // With both fields empty, the account error is set at once, with no request, so no await
        // is needed.
        form.loginButton.performClick();
        assertEquals("账号不能为空", form.accountLayout.getError().toString());

        form.accountEdit.setText("reader@example.com");
        form.passwordEdit.setText("wrong");
        form.loginButton.performClick();
        // The wrong password is refused by the server, so its error appears only after the answer.
        await(() -> form.passwordLayout.getError() != null);
        assertEquals("密码错误", form.passwordLayout.getError().toString());
        assertFalse(activity.isFinishing());

        form.passwordEdit.setText("secret1");
        form.loginButton.performClick();
        await(activity::isFinishing);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("reader@example.com",
                StandInServer.state().accountByToken(UserSession.getInstance().getUser().token).email);
    }

    @Test
    public void theRegisterFormWaitsForAPhone() {
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
        activity.onRegisterRequested("");
        RegisterFragmentBinding form = bindingOf(activity, "RegisterFragment");

        form.phoneInput.setText("123456");
        form.passwordInput.setText("secret1");
        idle();
        // With the phone row empty, both register and code buttons stay disabled.
        assertFalse(form.registerButton.isEnabled());
        assertFalse(form.codeButton.isEnabled());

        // the first row holds the phone
        form.confirmPasswordInput.setText("13800138000");
        idle();
        assertTrue(form.registerButton.isEnabled());
    }

    /**
     * Idles first so pending fragment transactions commit before the tag lookup. The binding type
     * is whatever the caller assigns it to.
     */
    private static <T extends androidx.databinding.ViewDataBinding> T bindingOf(AuthActivity activity, String tag) {
        idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(fragment);
        return DataBindingUtil.getBinding(fragment.getView());
    }

    /**
     * Reads the dialog's private captchaResponse by reflection; it is null until the dialog has
     * fetched a captcha.
     */
    private static CaptchaResponse captchaOf(ImageAuthDialogFragment dialog) throws Exception {
        Field field = ImageAuthDialogFragment.class.getDeclaredField("captchaResponse");
        field.setAccessible(true);
        return (CaptchaResponse) field.get(dialog);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the requests answer on other threads). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Gives up with a "timed out" failure after 20 s of real time. The final idle runs work
        // queued by the same answer before the caller's assertions.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
        idle();
    }
}
