/*
 * Signs a user in over the unified user service RPC, switches the session to that user, and signs
 * out by clearing every local trace of the account. `login` picks an account-password or
 * third-party request from `user.loginType`, copies the server reply into the `User`, then
 * publishes it in order: `User.setCurrent`, `UserInfoStore`, then `UserSession`. The async
 * wrappers run that blocking work on the io scheduler. `restoreUser` emits the session user first
 * and then a copy refreshed from the server profile. `logout` reads the session user before
 * clearing it, so that it can also sign out the matching third-party SDK.
 */
package com.cyvofen.ireading.control.auth;

import android.content.Context;
import android.text.TextUtils;

import com.cyvofen.client.business.pref.PrefStore;
import com.cyvofen.client.business.uniuser.UserInfo;
import com.cyvofen.client.business.uniuser.UserInfoStore;
import com.cyvofen.client.business.util.DeviceUtils;
import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.ireading.control.UserSession;
import com.cyvofen.ireading.control.activity.home.mine.calendar.FinishDateUtils;
import com.cyvofen.ireading.control.auth.login.ThirdPartyUserInfo;
import com.cyvofen.ireading.control.data.store.DataStore;
import com.cyvofen.ireading.control.rpc.AppPreferences;
import com.cyvofen.ireading.control.rpc.RequestObservables;
import com.cyvofen.ireading.control.rpc.RpcCallBuilder;
import com.cyvofen.ireading.control.webview.WebViewHelper;
import com.cyvofen.ireading.model.User;
import com.cyvofen.ireading.push.PushInit;
import com.cyvofen.service.account.AccountLoginRequest;
import com.cyvofen.service.account.LoginResult;
import com.cyvofen.service.account.ThirdPartyInfo;
import com.cyvofen.service.account.ThirdPartyLoginRequest;
import com.cyvofen.account.UnifiedUserService;
import com.cyvofen.service.account.UserProfile;

import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

import java.util.Locale;
import java.util.concurrent.Callable;

public final class AuthHelper {

    private static final String TAG = "AuthHelper";

    /**
     * The password sent is `passwordMD5.substring(12, 21)`, nine characters, so `passwordMD5` must
     * hold at least 21 characters or `substring` throws.
     */
    private static final int DIGEST_START_INDEX = 12;

    private static final int DIGEST_LENGTH = 9;

    private AuthHelper() {}

    /**
     * Blocking call meant for a worker thread. Types 0, 3 and 6 use account login and types 1, 2,
     * 4 and 5 use third-party login. Any other type throws `AuthException(-9)`. The passed `user`
     * is changed in place and returned. Every exception is logged and rethrown unchanged.
     */
    public static User login(Context context, UnifiedUserService.UnifiedUserServiceStub stub, User user, boolean autoRegister) throws Exception {
        try {
            LoginResult resp = null;
            switch (user.loginType) {
                case 0:
                case 3:
                case 6: {
                    // a slice of the password digest, upper-cased, is sent as the password
                    String pwd = user.passwordMD5.substring(DIGEST_START_INDEX, DIGEST_START_INDEX + DIGEST_LENGTH).toUpperCase(Locale.US);
                    AppLogger.debug(TAG, "email/phone login " + user.userName);

                    AccountLoginRequest req = new AccountLoginRequest.Builder()
                            .setAccount(user.userName)
                            .setPassword(pwd)
                            .setDeviceId(DeviceUtils.getDeviceId(context))
                            .build();

                    resp = stub.loginByAccount(req);
                    break;
                }

                case 1:
                case 2:
                case 4:
                case 5: {

                    // Comes from the local third-party cache, or from the server if the cache is
                    // empty.
                    ThirdPartyUserInfo info = fetchThirdPartyInfo(context, stub, user);
                    AppLogger.debug(TAG, "third party login " + info);

                    // Cached info left over from a different third-party channel is rejected
                    // rather than sent under the wrong login type.
                    if (info == null || info.loginType != user.loginType) {
                        throw new AuthException(-8, "Unavailable third-party info " + info);
                    }

                    ThirdPartyLoginRequest req = new ThirdPartyLoginRequest.Builder()
                            .setOpenId(info.openId)
                            .setAccessToken(info.accessToken)
                            .setRefreshToken(info.refreshToken)
                            .setUnionId(info.unionId)
                            .setNickname(info.nickname)
                            .setAvatar(info.avatar)
                            .setGender(info.gender)
                            .setScope(info.scope)
                            .setExpiresIn(String.valueOf(info.expiresIn))
                            .setDeviceId(DeviceUtils.getDeviceId(context))
                            .build();

                    // With `autoRegister` the register RPC is called instead of the login RPC;
                    // both take the same request.
                    resp = autoRegister ? stub.registerByThirdParty(req) : stub.loginByThirdParty(req);

                    // A nickname already on the user is kept, so the third-party nickname only
                    // fills an empty one.
                    if (TextUtils.isEmpty(user.nickName)) {
                        user.nickName = info.nickname; //nickname
                    }

                    break;
                }

                default:
                    throw new AuthException(-9, "Invalid login type");
            }

            user.token = resp.getToken();
            user.isNewUser = resp.getNewUserFlag() == 1;
            user.email = resp.getEmail();
            // `parseInt` throws `NumberFormatException` if the server's unique id is not a decimal
            // int. The throw happens before any session state changes.
            user.uniqueId = Integer.parseInt(resp.getUniqueId());
            user.phone = resp.getPhone();
            // The long user id is narrowed to `int`, so ids above `Integer.MAX_VALUE` wrap.
            user.userId = (int) (resp.getUserId().longValue());
            user.extraInfo = resp.getExtraInfo();


            User current = UserSession.getInstance().getUser();
            // Cached user data is wiped only when both the token and the unique id differ from the
            // current session user. A re-login of the same account keeps its data, and no cache is
            // cleared when no one was signed in.
            if (current != null
                    && !TextUtils.equals(current.token, user.token)
                    && current.uniqueId != user.uniqueId) {
                clearUserData();  //FYI: 不同用户, 因此先清一下用户数据
            }

            user.loginState = 1;
            user.loginTime = System.currentTimeMillis();

            // From here on the user is published: first as the current user, then persisted to
            // `UserInfoStore`, then installed in the session.
            User.setCurrent(user);
            UserInfoStore.save(context, user.toUserInfo());

            AppLogger.debug(TAG, "login success: " + user);

            UserSession.getInstance().setUser(user);
            com.umeng.analytics.MobclickAgent.onProfileSignIn(user.getLoginChannel(), String.valueOf(user.userId));

            return user;
        } catch (Exception e) {
            AppLogger.debug(TAG, "login exception" + e.getMessage());
            throw e;
        }
    }

    public static Observable<User> loginAsync(final Context context, final User user, final boolean autoRegister) {
        // Login is attempted without requiring a stored token.
        return RequestObservables.observe(new RpcCallBuilder<UnifiedUserService.UnifiedUserServiceStub>("/rpc/unified_user_service")
                .setRequireToken(false))
                .flatMap(new Func1<UnifiedUserService.UnifiedUserServiceStub, Observable<User>>() {
                    @Override
                    public Observable<User> call(UnifiedUserService.UnifiedUserServiceStub stub) {
                        try {
                            // Runs the blocking `login` inside `flatMap`; the whole chain is
                            // subscribed on the io scheduler.
                            User user2 = login(context, stub, user, autoRegister);
                            return Observable.just(user2);
                        } catch (Exception e) {
                            // Exceptions from login are caught here and passed to Observable.b instead of
                            // escaping the callback.
                            return Observable.error(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public static void logout(Context context) {
        // The session user must be read before `UserSession.clear()` below, otherwise its login
        // type is lost and the SDK sign-out for types 4 and 5 is skipped.
        User user = UserSession.getInstance().getUser();
        if (user != null) {
            if (user.loginType == 4) {
                QuickLoginHelper.getInstance().logout();
            } else if (user.loginType == 5) {
                QqAuthManager.getInstance().logout(context);
            }
        }

        UserSession.getInstance().clear();

        // The token is removed from both preference stores so that no later RPC can reuse it.
        PrefStore.putString(context, "pref_user_token", null);
        AppPreferences.getInstance().remove("access_token");

        WebViewHelper.clearSession(context);

        User.clearCurrent();
        FinishDateUtils.Companion.clearCache();
        UserInfoStore.clear(context);
        // Persists that a deliberate logout happened, alongside clearing the stored user info.
        UserInfoStore.setLogoutFlag(context, true);
        ThirdPartyUserInfo.clearThirdPartyLoginCache(context);

        clearUserData();

        com.umeng.analytics.MobclickAgent.onProfileSignOff();
    }

    public static Observable<Void> logoutAsync(final Context context) {
        // Runs `logout` and then resets push on the io scheduler, emitting a single null value
        // when done.
        return Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                logout(context);
                PushInit.reset(context);
                return null;
            }
        }).subscribeOn(Schedulers.io());
    }


    public static Observable<User> restoreUser(final Context context) {

        // Emits two values in order: the session user, which may be null, then the
        // server-refreshed user. It completes only after both. An error in either step is sent as
        // `onError` and stops the sequence.
        return Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(Subscriber<? super User> subscriber) {

                try {
                    User localCache = getLocalUser(context)
                            .toBlocking()
                            .first();

                    subscriber.onNext(localCache);

                    User remoteCache = fetchRemoteUser(context)
                            .toBlocking()
                            .first();

                    subscriber.onNext(remoteCache);
                } catch (Throwable t) {
                    subscriber.onError(t);
                    return;
                }

                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }


    public static Observable<User> getLocalUser(final Context context) {
        return Observable.fromCallable(new Callable<User>() {
            @Override
            public User call() throws Exception {
                // Re-synchronises `User.getCurrent()` and `UserInfoStore` from the session user.
                // Nothing is written when no one is signed in.
                User user = UserSession.getInstance().getUser();
                if (user != null) {
                    User.setCurrent(user);
                    UserInfoStore.save(context, user.toUserInfo());
                }
                return user;
            }
        }).subscribeOn(Schedulers.io());
    }

    public static Observable<User> fetchRemoteUser(final Context context) {
        // Unlike `loginAsync`, this call keeps the builder's default token handling.
        return RequestObservables.observe(new RpcCallBuilder<UnifiedUserService.UnifiedUserServiceStub>("/rpc/unified_user_service"))
                .map(new Func1<UnifiedUserService.UnifiedUserServiceStub, User>() {
                    @Override
                    public User call(UnifiedUserService.UnifiedUserServiceStub stub) {
                        User user = User.getCurrent();

                        // Only the nickname, avatar and gender are refreshed. If the profile call
                        // fails the exception is swallowed and the current user is returned
                        // unchanged, so the stream still emits.
                        try {
                            UserProfile remote = stub.getUserProfile();
                            user.nickName = remote.nickname;
                            user.imageUrl = remote.avatar;
                            user.gender = remote.gender;
                            User.setCurrent(user);


                            UserInfo info = user.toUserInfo();
                            UserInfoStore.save(context, info);
                            UserSession.getInstance().setUser(user);
                        } catch (Exception ignored) { }

                        return user;
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * Prefers the locally cached third-party login info and asks the server only when the cache is
     * empty. Returns null when neither source has any.
     */
    private static ThirdPartyUserInfo fetchThirdPartyInfo(Context context, UnifiedUserService.UnifiedUserServiceStub stub, User user) throws Exception {
        ThirdPartyUserInfo info = ThirdPartyUserInfo.getThirdPartyLoginCache(context);
        if (info == null) {
            AppLogger.debug(TAG, "third party info lost in local cache, complement online.");
            ThirdPartyInfo infoResponse = stub.getThirdPartyInfo();
            if (infoResponse != null) {
                info = ThirdPartyUserInfo.fromRemote(user, infoResponse);
            }
        }
        return info;
    }

    /**
     * Shared by `login`, on a user switch, and by `logout`.
     */
    public static void clearUserData() {
        DataStore.clear("user");
    }
}
