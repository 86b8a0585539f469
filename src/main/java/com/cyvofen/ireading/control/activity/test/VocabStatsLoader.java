/*
 * Builds a stats URL for one of two stats types and returns an Observable that fetches it through
 * Volley and parses the JSON with Gson into a VocabStatsInfo tagged with the requested type. The
 * token in the URL is the logged-in user's token, or the device id passed through
 * DensityUtils.encode when there is no user. The URL and token are fixed when fetchStats is
 * called, while the request itself runs only when the Observable is subscribed, on an io thread.
 */
package com.cyvofen.ireading.control.activity.test;

import android.content.Context;

import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.cyvofen.client.business.util.DeviceUtils;
import com.cyvofen.client.business.util.TimeUtils;
import com.cyvofen.client.framework.network.VolleyHelper;
import com.cyvofen.client.core.util.DensityUtils;
import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.UserSession;
import com.cyvofen.ireading.control.rpc.HostConfig;
import com.cyvofen.ireading.model.User;
import com.cyvofen.ireading.model.error.VocabStatsInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import rx.Observable;
import rx.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.Callable;

public final class VocabStatsLoader {

    public static final int TYPE_READ = 0;
    public static final int TYPE_LATEST = 1;

    private void init() {

    }

    /**
     * Pairs the type that was requested with the parsed stats so a subscriber can tell results
     * apart; stats can be null when Gson parses an empty body.
     */
    public static class VocabStatsResult {
        public int type;
        public VocabStatsInfo stats;
    }

    /**
     * Any type other than TYPE_READ (0) or TYPE_LATEST (1) throws IllegalArgumentException right
     * here, at call time, rather than as an onError in the returned stream.
     */
    public static Observable<VocabStatsResult> fetchStats(Context context, final int type) {
        final String url;
        final User user = UserSession.getInstance().getUser();

        final String token;
        if (user != null) {
            token = user.token;
        } else {
            token = DensityUtils.encode(DeviceUtils.getDeviceId(context));
        }

        // The host setting (ireading.server) points the stats at the server stand-in on this machine.
        final String host = System.getProperty("ireading.server", HostConfig.WEB_HOSTS[0]);
        // Each type reads its own format string, TYPE_READ from R.string.cn and TYPE_LATEST from
        // R.string.ck, and fills it with today's value from TimeUtils first and the token second;
        // the result is appended to the host.
        if (type == TYPE_READ) {
            String format = context.getString(R.string.cn);
            url = host + String.format(Locale.US, format, TimeUtils.getToday(), token);
        } else if (type == TYPE_LATEST) {
            String format = context.getString(R.string.ck);
            url = host + String.format(Locale.US, format, TimeUtils.getToday(), token);
        } else {
            throw new IllegalArgumentException("Unsupported stats type: " + type);
        }

        return Observable.fromCallable(new Callable<VocabStatsResult>() {
            @Override
            public VocabStatsResult call() throws Exception {
                RequestFuture<String> future = RequestFuture.newFuture();
                VolleyHelper.add(new StringRequest(
                        url,
                        future,
                        future
                ));

                // Blocks the io thread until Volley delivers a response; a Volley error is thrown
                // from call() as an ExecutionException, which fromCallable passes to the
                // subscriber's onError.
                final String json = future.get();

                // Gson returns null for an empty body, and that null is stored in stats as is.
                final VocabStatsInfo vocabStatsInfo = (VocabStatsInfo) new Gson()
                        .fromJson(json, new TypeToken<VocabStatsInfo>(){}.getType());

                final VocabStatsResult result = new VocabStatsResult();
                result.type = type;
                result.stats = vocabStatsInfo;
                return result;
            }
        }).subscribeOn(Schedulers.io());
    }
}
