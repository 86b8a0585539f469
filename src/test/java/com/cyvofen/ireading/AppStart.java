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
import com.cyvofen.ireading.control.rpc.AppPreferences;
import com.cyvofen.ireading.push.PushInit;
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
 * points the app at it; the host creates ReadApp as Android does, then the manifest's launcher activity
 * is started; the texts of the screen that shows are printed and its picture is
 * written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ReadApp.class)
public class AppStart {

    static {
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

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        String name = launchers.get(0).activityInfo.name;
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("launcher " + name + " is not in the build yet (see README): the start ends after the application");
            return;
        }
        Activity activity = Robolectric.buildActivity(launcher, main.setClassName(app, name)).setup().get();
        ShadowLooper.idleMainLooper();
        Activity shown = activity;
        Intent next = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println(name + " started " + next.getComponent().getClassName());
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper();
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("screen " + shown.getClass().getName() + " shows:");
        printTexts(root, "  ");
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screen.png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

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
