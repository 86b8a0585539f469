/*
 * Decides whether a URL's host, or host:port, is on a blocklist, and fetches that blocklist from a
 * system service with a cache in ConfigStore. A single shared instance holds the list most
 * recently passed to setBlackList. fetchBlackList only produces a list, so the caller must hand it
 * to setBlackList before isBlocked uses it. Until then, the built-in hosts are matched.
 */
package com.cyvofen.ireading.control.webview.hijack;

import android.content.Context;
import android.text.TextUtils;

import com.cyvofen.client.business.util.DateUtils;
import com.cyvofen.client.framework.log.Logger;
import com.cyvofen.ireading.control.storage.config.ConfigStore;
import com.cyvofen.ireading.control.thrift.ClientObservables;
import com.cyvofen.online.system.SystemService;
import com.google.gson.b.a_2;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import rx.e_2;
import rx.functions.o;

public final class UrlBlacklist {

  private static final String TAG = "a";

  /**
   * Entries with a port match only that exact port, and bare entries match any port.
   */
  private static final String DEFAULT_HOSTS[] = new String[]{
      "119.4.249.166:8080",
      "www.tjqonline.cn",
      "221.179.140.145:9090",
      "220.196.52.141:30000",
      "101.251.211.235",
      "jdwx01.b0.upaiyun.com",
      "wap.zjtoolbarc60.10086.cn:8080"
  };

  private static final UrlBlacklist INSTANCE = new UrlBlacklist();

  private BlackList blackList;

  private UrlBlacklist() {
  }

  public static UrlBlacklist getInstance() {
    return INSTANCE;
  }

  /**
   * Returns true when the URL is blocked, or when checkWhiteList is set and UrlWhitelist.contains
   * accepts the URL; a malformed URL returns false.
   */
  public boolean isBlocked(String url, boolean checkWhiteList) {
    // Optionally match the URL against the other list first
    if (checkWhiteList && UrlWhitelist.contains(url)) {
      return true;
    }

    try {
      URL minurl = new URL(url);
      String host = minurl.getHost();
      int port = minurl.getPort();
      if (port < 0) {
        port = minurl.getDefaultPort() > 0 ? minurl.getDefaultPort() : 80;
      }

      String hosts[] = null;
      // Only a null list or null hosts falls back to the defaults; a loaded empty list matches
      // nothing.
      if (blackList != null && blackList.hosts != null) {
        hosts = blackList.hosts.toArray(new String[blackList.hosts.size()]);
      }

      // Fall back to the built-in hosts when no list has been loaded
      if (hosts == null) {
        hosts = DEFAULT_HOSTS;
      }

      // An entry matches either the bare host or host:port
      for (String s : hosts) {
        if (TextUtils.equals(host, s) || TextUtils.equals(host + ":" + port, s)) {
          return true;
        }
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
      Logger.e(TAG, "check if url black error: " + e);
      return false;
    }

    return false;
  }

  public void setBlackList(BlackList blackList) {
    this.blackList = blackList;
  }

  public static class BlackList {
    public List<String> hosts;
    public long timestamp;

    /**
     * Expired when DateUtils.daysBetween reports a positive count between now and the stored
     * timestamp.
     */
    public boolean isExpired() {
      return DateUtils.daysBetween(System.currentTimeMillis(), timestamp) > 0;
    }
  }

  public static e_2<BlackList> fetchBlackList(final Context context) {
    return ClientObservables.observeService("/rpc/bcz_system")
        .d(rx.e.c_2.d())
        .t(new o<SystemService.ClientConnection, BlackList>() {
          @Override
          public BlackList call(SystemService.ClientConnection clientConnection) {
            // Use the cached list unless it is missing or expired
            BlackList blackList = (BlackList) ConfigStore.get(
                "global.net_hijack_black_list",
                new a_2<BlackList>(){}.b(),
                true);

            // The refreshed list is stamped with the current time and written back under the same
            // key.
            if (blackList == null || blackList.isExpired()) {
              try {
                blackList = new BlackList();
                blackList.hosts = clientConnection.getHosts();
                blackList.timestamp = System.currentTimeMillis();
                ConfigStore.put("global.net_hijack_black_list", blackList,
                    new a_2<BlackList>(){}.b(), true);
              } catch (Exception e) {
                // If getHosts throws, the new list is returned with null hosts, so isBlocked would
                // use the built-in hosts.
                e.printStackTrace();
              }
            }

            return blackList;
          }
        });
  }

}
