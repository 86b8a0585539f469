/*
 * Decides whether a web view URL should be blocked, either as a hijack URL when ad style is on or
 * because its host matches a blacklist entry. One shared instance holds the list passed to
 * setBlackList. Until a list with hosts is set, the built-in entries are used. fetchBlackList
 * builds an RPC-backed stream that returns the cached list while it is fresh, or else fetches,
 * timestamps and caches a new one, and its result can be passed to setBlackList.
 */
package com.cyvofen.ireading.control.webview.hijack;

import android.content.Context;
import android.text.TextUtils;

import com.a.a.c.a_2;
import com.cyvofen.client.business.util.TimeUtils;
import com.cyvofen.client.framework.log.AppLogger;
import com.cyvofen.ireading.control.rpc.RequestObservables;
import com.cyvofen.ireading.control.storage.cache.ObjectCache;
import com.cyvofen.online.system.SystemService.RpcCall;

import i.d.p;
import i.g_2;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public final class HijackGuard {

    private static final String tag = HijackGuard.class.getSimpleName();

    /**
     * Fallback entries, each matched either as a bare host or as host:port.
     */
    private final static String[] blackHosts = new String[] {
        "203.0.113.10:8080",
        "www.portal-one.example",
        "203.0.113.20:9090",
        "203.0.113.30:30000",
        "203.0.113.40",
        "bucket01.cdn.example",
        "wap.zjtoolbarc60.10086.cn:8080",
    };

    private final static HijackGuard INSTANCE = new HijackGuard();

    private BlackList blackList;

    private HijackGuard() {}

    public static HijackGuard getInstance() {
        return INSTANCE;
    }

    public boolean isBlocked(String url, boolean adStyle) {
        if (adStyle && HijackUrls.isHijackUrl(url)) {
            return true;
        }

        URL uri;
        String host;
        int port;

        try {
            uri = new URL(url);
            host = uri.getHost();
            port = uri.getPort();

            if (port < 0) {
                port = uri.getDefaultPort() > 0 ? uri.getDefaultPort() : 80;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            AppLogger.e(tag, "check if url black error: " + e);
            return false;
        }

        // Use the fetched list, or the built-in hosts when none has been set.
        String[] theBlackHosts = null;
        // A list whose hosts is null falls back to the built-ins, but an empty hosts list blocks
        // no host at all.
        if (blackList != null && blackList.hosts != null) {
            theBlackHosts = blackList.hosts.toArray(new String[blackList.hosts.size()]);
        }

        if (theBlackHosts == null) {
            theBlackHosts = blackHosts;
        }

        for (String bhost : theBlackHosts) {
            if (TextUtils.equals(host, bhost) || TextUtils.equals(host + ":" + port, bhost)) {
                return true;
            }
        }

        return false;
    }

    public void setBlackList(BlackList list) {
        this.blackList = list;
    }

    public static g_2<BlackList> fetchBlackList(Context context) {
        return RequestObservables.fromPath("/rpc/bcz_system").d(i.i.c_2.d()).t(new p<RpcCall, BlackList>() {
            @Override
            public BlackList a(RpcCall rpcCall) {
                // The anonymous subclass carries the generic BlackList type, which is handed to
                // the cache on both get and put.
                a_2<BlackList> type = new a_2<BlackList>(){};
                // Reuse the cached list until it expires, then load and cache a fresh one.
                BlackList list = (BlackList) ObjectCache.get("global.net_hijack_black_list", type.b(), true);
                if (list == null || list.isExpired()) {
                    // If the RPC call throws, the new BlackList is still returned, with null hosts
                    // and a zero timestamp, and it is not cached; isBlocked then uses the
                    // built-ins for it.
                    try {
                        list = new BlackList();
                        list.hosts = rpcCall.getHijackBlackList();
                        list.timestamp = System.currentTimeMillis();

                        ObjectCache.put("global.net_hijack_black_list", list, type.b(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return list;
            }
        });
    }

    public static class BlackList {

        public List<String> hosts;
        public long timestamp;

        public boolean isExpired() {
            // Expired once TimeUtils.daysBetween reports a positive day count between now and the
            // stored timestamp.
            return TimeUtils.daysBetween(System.currentTimeMillis(), timestamp) > 0;
        }
    }
}
