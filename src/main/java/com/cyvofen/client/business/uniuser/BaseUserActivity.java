/*
 * Serves the answering side of a cross-app user lookup. On creation it runs the subclass's
 * loadUser on the subclass's chosen scheduler and receives the result on the main thread. A
 * non-null user is returned as a RESULT_OK result with the parcelable under EXTRA_USER. A null
 * user or a loader error sets RESULT_NO_USER instead, and the activity then finishes in every
 * case. isResultSet lets a subclass keep a result it set earlier, and the action, extra key and
 * request code here are what UserStorage uses on the requesting side.
 */
package com.cyvofen.client.business.uniuser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;

import com.cyvofen.client.core.log.AppLogger;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;

import java.util.concurrent.Callable;

/**
 * 用于其他应用实现该协议的基类
 */
public abstract class BaseUserActivity extends AppCompatActivity {

    private static final String TAG = BaseUserActivity.class.getSimpleName();

    /**
     * UserStorage asks the package manager for activities that handle this action to find an app
     * that can answer.
     */
    static final String ACTION_FETCH_USER = "com.cyvofen.ACTION_FETCH_USER";

    static final String EXTRA_USER = "user";

    /**
     * UserStorage.parseUserResult accepts only this request code; RESULT_NO_USER differs from
     * RESULT_OK, so that parser turns it into null.
     */
    static final int REQUEST_CODE = 0;
    static final int RESULT_NO_USER = 1000;

    /**
     * Kept so onDestroy can unsubscribe, which stops a late result from calling setResult or
     * finish on a destroyed activity.
     */
    private Subscription subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        subscription = Observable.fromCallable(new Callable<UserInfo>() {
            @Override
            public UserInfo call() throws Exception {
                return loadUser();
            }
        }).subscribeOn(getSubscribeScheduler())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        handleUser(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A loader exception gives the caller the same no-user result as a null
                        // user, unless the subclass already set a result.
                        AppLogger.error(TAG, "fetch user info error: " + Log.getStackTraceString(e));

                        if (!isResultSet()) {
                            BaseUserActivity.this.setResult(RESULT_NO_USER);
                        }

                        finish();
                    }

                    private void handleUser(UserInfo userInfo) {
                        //  用户存在则发送用户信息回给调起方
                        if (userInfo != null) {
                            sendUserBack(BaseUserActivity.this, userInfo, true);
                        } else {
                            //  返回没有用户的结果
                            if (!isResultSet()) {
                                BaseUserActivity.this.setResult(RESULT_NO_USER);
                            }

                            finish();
                        }
                    }
                });
    }

    protected abstract Scheduler getSubscribeScheduler();

    protected abstract UserInfo loadUser() throws Exception;

    protected abstract boolean isResultSet();

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    static void sendUserBack(Activity ctx, UserInfo userInfo, boolean finish) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_USER, userInfo);
        ctx.setResult(Activity.RESULT_OK, intent);

        AppLogger.debug(TAG, "send back user: " + userInfo);

        if (finish) {
            ctx.finish();
        }
    }
}
