/*
 * Signs users in and out against the unified user service over Thrift and keeps the local session,
 * current user and caches in step. login chooses a request by loginType: types 1, 2, 4 and 5 send
 * third-party info taken from the local cache or fetched online, and types 0, 3 and 6 send an
 * account name with a slice of the password digest. The server result is copied onto the User,
 * which is then saved and stored in UserSession. The Rx wrappers run these steps asynchronously.
 * logout undoes the session state in the reverse direction.
 */
package com.cyvofen.ireading.control.auth;

import android.content.Context;
import android.text.TextUtils;

import com.cyvofen.client.business.pref.PrefStore;
import com.cyvofen.client.business.util.ChannelUtils;
import com.cyvofen.client.framework.log.Logger;
import com.cyvofen.ireading.control.UserSession;
import com.cyvofen.ireading.control.activity.home.mine.calendar.FinishDateUtils;
import com.cyvofen.ireading.control.auth.login.ThirdPartyUserInfo;
import com.cyvofen.ireading.control.data.cache.CacheStore;
import com.cyvofen.ireading.control.thrift.ClientObservables;
import com.cyvofen.ireading.control.thrift.ThriftClientBuilder;
import com.cyvofen.ireading.model.User;
import com.cyvofen.ireading.push.PushInit;
import com.cyvofen.online.unified_user_service.AccountLoginRequest;
import com.cyvofen.online.unified_user_service.LoginResult;
import com.cyvofen.online.unified_user_service.PartyUserInfo;
import com.cyvofen.online.unified_user_service.ThirdPartyLoginRequest;
import com.cyvofen.online.unified_user_service.UnifiedUserService;
import com.cyvofen.online.unified_user_service.UserInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public final class AuthService {
  private AuthService() {
  }

  private static final String TAG = "AuthHelper";

  /**
   * Mutates and returns the same User passed in. Any failure, including a server call that throws,
   * is logged and rethrown to the caller.
   */
  public static User login(Context context, UnifiedUserService.Client thrift, User user, boolean register) throws Exception {
    try {
      int type = user.loginType;

      LoginResult response;
      switch (type) {
        case 1:
        case 2:
        case 4:
        case 5:
          ThirdPartyUserInfo thirdPartyUserInfo = getThirdPartyUserInfo(context, thrift, user);
          Logger.info(TAG, "third party login " + thirdPartyUserInfo);
          // The cached or online info must exist and carry the same login type as the user, so a
          // stale cache from another provider is rejected with code -8.
          if (thirdPartyUserInfo == null || thirdPartyUserInfo.loginType != type) {
            throw new AuthException(-8, "Unavailable third-party info " + thirdPartyUserInfo);
          }

          ThirdPartyLoginRequest request = new ThirdPartyLoginRequest.Builder()
              .setProvider(thirdPartyUserInfo.provider)
              .setUid(thirdPartyUserInfo.uid)
              .setUnionid(thirdPartyUserInfo.unionid)
              .setOpenid(thirdPartyUserInfo.openid)
              .setNickName(thirdPartyUserInfo.nickName)
              .setImageUrl(thirdPartyUserInfo.imageUrl)
              .setGender(thirdPartyUserInfo.gender)
              .setAccessToken(thirdPartyUserInfo.atoken)
              .setExpireAt(String.valueOf(thirdPartyUserInfo.expireAt))
              .setChannel(ChannelUtils.getChannel(context))
              .build();

          // The same request object serves both registration and login; only the remote method
          // differs.
          if (register) {
            response = thrift.registerThirdParty(request);
          } else {
            response = thrift.loginThirdParty(request);
          }

          // A name the user already has wins over the provider's nickname.
          if (TextUtils.isEmpty(user.nickName)) { // user name not available
            user.nickName = thirdPartyUserInfo.nickName;
          }
          break;

        case 0:
        case 3:
        case 6:
          // substring(12, 21) takes the 9 characters at indices 12 to 20, the same span as
          // DIGEST_START and DIGEST_LENGTH. A passwordMD5 shorter than 21 characters throws, and
          // the catch below rethrows it. Locale.US keeps the upper-casing independent of the
          // device language.
          String password = user.passwordMD5.substring(12, 21).toUpperCase(Locale.US);
          Logger.info(TAG, "email/phone login " + user.userName);

          AccountLoginRequest request2 = new AccountLoginRequest.Builder()
              .setAccount(user.userName)
              .setPassword(password)
              .setChannel(ChannelUtils.getChannel(context))
              .build();

          response = thrift.login(request2);
          break;

        default:
          throw new AuthException(-9, "Invalid login type");
      }

      // unified info
      user.token = response.getToken();
      user.isNewUser = (response.getIsNewUser() == 1);
      user.bindInfo = response.getBindInfo();
      user.uniqueId = response.getUniqueId();
      user.accountInfo = response.getAccountInfo();
      // Narrowing the long to int keeps only its low 32 bits.
      user.userId = (int) response.getUserId().longValue();
      user.extraInfo = response.getExtraInfo();

      User oldUser = UserSession.getInstance().getUser();
      if (oldUser != null) {
        boolean diffToken = (!TextUtils.equals(oldUser.token, user.token));
        boolean diffUUID = (oldUser.uniqueId != user.uniqueId);
        // The user cache is dropped only when both the token and the unique id changed, so a token
        // refresh for the same account keeps it.
        if (diffToken && diffUUID) {
          clearUserCache();
        }
      }

      // local
      user.loginState = 1;
      user.loginTime = System.currentTimeMillis();
      // The user is made current before it is saved and before it replaces the session user, so
      // readers of User.getCurrent see it first.
      User.setCurrent(user);

      user.save();

      Logger.info(TAG, "login success: " + user);
      UserSession.getInstance().setUser(user);

      MobclickAgent.onProfileSignIn(user.getProviderName(), String.valueOf(user.userId));

      return user;
    } catch (Exception e) {
      Logger.info(TAG, "login exception" + e.getMessage());
      throw e;
    }
  }

  public static Observable<User> loginAsync(final Context context, final User user, final boolean register) {
    // 实际上登录过程中调用了UserSession的setUser
    return ClientObservables.observeClient(new ThriftClientBuilder("/rpc/unified_user_service")
        .setRequireToken(false)
    ).n(new Func1<UnifiedUserService.Client, Observable<User>>() {
      @Override
      public Observable<User> call(UnifiedUserService.Client thrift) {
        try {
          // Wrapping the result keeps login exceptions inside the stream as errors instead of
          // throwing out of the mapping function.
          return Observable.just(login(context, thrift, user, register));
        } catch (Exception e) {
          return Observable.error(e);
        }
      }
    }).d(rx.e.c_2.e());
  }

  /**
   * Provider sign-out runs before the session is cleared because the login type is read from the
   * session user.
   */
  public static void logout(Context context) {
    User user = UserSession.getInstance().getUser();
    if (user != null) {
      if (user.loginType == 4) {
        QuickLoginHelper.getInstance().logout();
      } else if (user.loginType == 5) {
        PlatformAuthHelper.getInstance().signOut(context);
      }
    }

    UserSession.getInstance().clear();
    // Storing null removes the saved token so a later start has no session token.
    PrefStore.putString(context, "pref_user_token", null);
    User.clearCurrent();
    //clear FinishCached
    FinishDateUtils.Companion.clearCache();

    // Clearing the third-party cache forces the next third-party login to fetch that info online.
    ThirdPartyUserInfo.clearThirdPartyLoginCache(context);
    clearUserCache();

    MobclickAgent.b();
  }

  public static Observable<Void> logoutAsync(final Context context) {
    return Observable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        logout(context);
        // Push registration is reset only on the async path, after the local logout finished.
        PushInit.reset(context);

        return null;
      }
    }).d(rx.e.c_2.e());

  }

  /**
   * Emits the cached user and then the refreshed remote user, both obtained synchronously inside
   * the subscription. An error in either stops the stream without onCompleted.
   */
  public static Observable<User> loadLocalAndRemoteUser(final Context context) {
    return Observable.create(new Observable.OnSubscribe<User>() {
      @Override
      public void call(Subscriber<? super User> subscriber) {
        try {
          subscriber.onNext(getCachedUser(context).F().f());
          subscriber.onNext(fetchRemoteUser(context).F().f());
        } catch (Throwable t) {
          subscriber.onError(t);
          return;
        }

        subscriber.onCompleted();
      }
    }).d(rx.e.c_2.e());
  }

  /**
   * The session user, which may be null, is also made the current user so later calls such as
   * fetchRemoteUser start from it.
   */
  public static Observable<User> getCachedUser(Context context) {
    return Observable.fromCallable(new Callable<User>() {
      @Override
      public User call() throws Exception {
        User user = UserSession.getInstance().getUser();
        if (user != null) {
          User.setCurrent(user);
        }

        return user;
      }
    }).d(rx.e.c_2.e());
  }

  /**
   * Updates the current user's nickname, avatar and gender from the server. Any exception is
   * swallowed, so the user goes out without those changes.
   */
  public static Observable<User> fetchRemoteUser(Context context) {
    return ClientObservables.observeClient(new ThriftClientBuilder("/rpc/unified_user_service"))
        .t(new Func1<UnifiedUserService.Client, User>() {
          @Override
          public User call(UnifiedUserService.Client thrift) {
            User user = User.getCurrent();

            try {
              UserInfo response = thrift.getUserInfo();
              user.nickName = response.nickName;
              user.imageUrl = response.avatarUrl;
              user.gender = response.gender;
              User.setCurrent(user);
              user.save();

              UserSession.getInstance().setUser(user); // cache the user
            } catch (Exception ignore) {
            }

            return user;
          }
        }).d(rx.e.c_2.e());
  }

  /**
   * The local cache is tried first. Only when it is empty is the server asked, and a null online
   * answer leaves the result null, which login turns into code -8.
   */
  private static ThirdPartyUserInfo getThirdPartyUserInfo(Context context, UnifiedUserService.Client thrift, User user) throws Exception {
    ThirdPartyUserInfo info = ThirdPartyUserInfo.getThirdPartyLoginCache(context);
    if (info == null) {
      // try from online
      Logger.info(TAG, "third party info lost in local cache, complement online.");
      PartyUserInfo onlineThirdPartyUserInfo = thrift.getPartyUserInfo();
      if (onlineThirdPartyUserInfo != null) {
        info = ThirdPartyUserInfo.fromOnlinePartyUserInfo(user, onlineThirdPartyUserInfo);
      }
    }

    return info;
  }

  //
  // private const
  //

  private static final int DIGEST_START = 12;
  private static final int DIGEST_LENGTH = 9;


  //
  // User related
  //
  public static void clearUserCache() {
    // Only the "user" entry of CacheStore is removed; other entries remain.
    CacheStore.remove("user");
  }

}
