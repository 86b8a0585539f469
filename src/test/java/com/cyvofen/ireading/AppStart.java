/*
 * Starts the whole app under Robolectric and reports what it shows; the test prints results and
 * makes no assertions. A static block starts StandInServer and publishes its address as a system
 * property before the test runs. The test then lists the application's initializers and some
 * services they set up. It creates a server account and signs a reader in through AuthHelper,
 * resolves the launcher activity from the manifest, and follows each activity the app starts. The
 * final screen's texts are printed, Home's plan tab too, and its drawing is saved as a PNG.
 */
package com.cyvofen.ireading;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvofen.client.core.init.Initializer;
import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.ireading.activity.HomeActivity;
import com.cyvofen.ireading.control.auth.AuthHelper;
import com.cyvofen.ireading.control.rpc.AppPreferences;
import com.cyvofen.ireading.model.User;
import com.cyvofen.ireading.push.PushInit;
import com.cyvofen.ireading.server.ServerAccounts;
import com.cyvofen.ireading.server.StandInServer;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (mvn -Pstart test): the server stand-in starts on this machine and the host setting
 * points the app at it; the host creates ReadApp as Android does; a reader that the stand-in knows signs
 * in through the app's own login; then the manifest's launcher activity is started and the screens it
 * leads to are shown: their texts are printed (Home's first tab, then its plan tab) and the last
 * picture is written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ReadApp.class)
public class AppStart {

    static {
        // Runs once, when the class is initialized. The address is read back from baseUrl after
        // start(0), so the property matches the running server. A static block cannot throw
        // IOException, so it is rethrown unchecked, which fails class initialization.
        try {
            StandInServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(StandInServer.HOST_PROPERTY, StandInServer.baseUrl());
    }

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + StandInServer.baseUrl());
        // The cast holds because @Config names ReadApp as the application class.
        ReadApp app = (ReadApp) RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName() + " in " + app.getPackageName());
        for (Initializer initializer : app.getInitializers()) {
            System.out.println("  ran initializer " + initializer.getClass().getName());
        }
        System.out.println("  analytics channel: " + MobclickAgent.getChannel());
        System.out.println("  push booted: " + PushInit.isBooted());
        System.out.println("  preferences: " + (AppPreferences.getInstance() != null ? "open" : "none"));
        System.out.println("  image loader: " + Picasso.get().getClass().getName());
        System.out.println("  log folder: " + AppLogger.getLogDir());

        // The account is created on the server with the same name and digest that the User below
        // carries, so the app's login finds it.
        ServerAccounts.newAccount("reader@example.com", "0123456789abcdef0123456789abcdef");
        User reader = new User();
        reader.userName = "reader@example.com";
        reader.passwordMD5 = "0123456789abcdef0123456789abcdef";
        // toBlocking().first() waits for the first emitted user; an error from the login is thrown
        // here and ends the test.
        User signedIn = AuthHelper.loginAsync(app, reader, false).toBlocking().first();
        System.out.println("signed in through the app: " + signedIn.userName + " (id " + signedIn.uniqueId + ")");

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // The first launcher found is used; if the manifest declares none, get(0) throws.
        String name = launchers.get(0).activityInfo.name;
        Class<? extends Activity> launcher;
        try {
            // A launcher named in the manifest but missing from the classpath ends the run early
            // without failing it.
            launcher = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("launcher " + name + " is not in the build yet (see README): the start ends after the application");
            return;
        }
        // setClassName makes the MAIN intent explicit for the resolved activity.
        Activity shown = Robolectric.buildActivity(launcher, main.setClassName(app, name)).setup().get();
        // Each started screen is shown in turn, as the system would, until one starts no other.
        for (Intent next = awaitStarted(app); next != null && next.getComponent() != null; next = awaitStarted(app)) {
            System.out.println(shown.getClass().getName() + " started " + next.getComponent().getClassName());
            // Each next screen is built from the intent that started it, so its extras reach it.
            // The loop stops when no start arrives within awaitStarted's wait, or when the intent
            // names no component.
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        settle();
        View root = shown.getWindow().getDecorView();
        System.out.println("screen " + shown.getClass().getName() + " shows:");
        printTexts(root, "  ");
        // root is the decor view taken before the tab switch; it is reused because the activity
        // stays the same.
        if (shown instanceof HomeActivity) {
            ((HomeActivity) shown).selectTab(HomeActivity.TAB_PLAN);
            settle();
            System.out.println("its plan tab shows:");
            printTexts(root, "  ");
        }
        // A view that is not yet laid out can report 0, and Bitmap.createBitmap rejects a zero
        // size, hence the floor of 1.
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screen.png system property overrides the output path; the default is relative to the
        // working directory.
        File png = new File(System.getProperty("screen.png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /** The next activity the app started, waiting while start-up work still runs in the background. */
    private static Intent awaitStarted(ReadApp app) throws InterruptedException {
        // Polls up to 400 times with 50 ms sleeps, about 20 seconds, and returns null if nothing
        // started. Sleeping between idles gives background threads time to post their results to
        // the main looper.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // reported once.
            Intent next = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Lets the requests of the shown screen come back and be drawn. */
    private static void settle() throws InterruptedException {
        // Runs a fixed 20 rounds of idling and 50 ms sleeps, about one second; nothing checks that
        // the requests actually finished.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first walk that skips hidden subtrees entirely and prints non-empty texts in layout
     * order, all at the same indent.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
