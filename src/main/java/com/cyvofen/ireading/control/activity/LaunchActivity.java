/*
 * Acts as the startup screen: it runs the app's startup work, then opens the home screen and
 * starts the background task service, or shows a failure toast and closes. onCreate subscribes to
 * AppStartup.startUp, receives its results on the main thread, and keeps the subscription so
 * onDestroy can cancel it. Analytics page tracking is started on resume and ended on pause.
 */
package com.cyvofen.ireading.control.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.ireading.control.AppStartup;
import com.cyvofen.ireading.control.UserSession;
import com.cyvofen.ireading.activity.HomeActivity;
import com.cyvofen.ireading.control.service.BackgroundTaskService;
import com.umeng.analytics.MobclickAgent;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Handle somehow app startup logic
 */
public class LaunchActivity extends AppCompatActivity {

    private static final String TAG = LaunchActivity.class.getSimpleName();

    private Subscription subscription;

    /**
     * Start launch activity,
     * we launch {@link HomeActivity} after initialization
     *
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LaunchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When another activity is already the root of this task and the intent is a launcher MAIN
        // intent, the app is already running, so this instance closes instead of repeating
        // startup.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                AppLogger.d(TAG, "Launch Activity is not the root. Finishing Launch Activity instead of launching. " + intent);
                finish();
                return;
            }
        }

        // onNext casts each emitted value to Integer, so the startup stream must emit Integers; a
        // failure logs the stack trace, shows a toast and closes this screen.
        subscription = AppStartup.startUp(this).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable throwable) {
                        AppLogger.e(TAG, "init app failed. " + Log.getStackTraceString(throwable));
                        Toast.makeText(LaunchActivity.this, "初始化失败", Toast.LENGTH_SHORT).show();
                        LaunchActivity.this.finish();
                    }

                    @Override
                    public void onNext(Object o) {
                        onInit((Integer) o);
                    }

                    // Marks the session ready before opening the home screen, then finishes this
                    // screen so it is not left behind the home screen; the emitted value itself is
                    // not used.
                    public void onInit(Integer ret) {
                        UserSession.getInstance().setReady(true);
                        HomeActivity.Companion.start(LaunchActivity.this, 0, false);
                        LaunchActivity.this.finish();

                        BackgroundTaskService.start(LaunchActivity.this);
                    }
                });


    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops startup callbacks from opening the home screen or showing toasts
        // after this activity is gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches the default handler, so startup cannot be cancelled with Back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
