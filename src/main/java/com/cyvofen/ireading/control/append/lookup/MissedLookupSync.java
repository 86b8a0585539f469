/*
 * Records words whose lookup missed and sends them to WordService over RPC. reportMissedLookup
 * submits one word right away when the network is up; offline, it appends the word to a list
 * stored under "global.lookup_missed" in KeyValueStore, skipping duplicates. uploadMissedLookups
 * later submits the whole stored list and removes the key only if the call succeeds. Both lock on
 * MissedLookupSync.class around the stored list and are subscribed on the io scheduler.
 */
package com.cyvofen.ireading.control.append.lookup;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cyvofen.dict.WordService;
import com.cyvofen.client.business.util.CollectionUtils;
import com.cyvofen.ireading.control.util.CommonUtils;
import com.cyvofen.ireading.control.database.store.KeyValueStore;
import com.cyvofen.ireading.control.rpc.RequestObservables;
import com.cyvofen.ireading.control.rpc.RpcCallBuilder;
import com.cyvofen.ireading.control.rpc.TokenHelper;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MissedLookupSync {
    private MissedLookupSync() {
        // forbids constructing
    }

    /**
     * Emits a single null when the word is sent or cached; an exception from the RPC call reaches
     * the subscriber as onError.
     */
    public static Observable<Void> reportMissedLookup(final Context context, final String word) {
        return RequestObservables.observe(new RpcCallBuilder<WordService.Client>("/rpc/resource_api")
                .setToken(TokenHelper.getToken()))
                .flatMap(new Func1<WordService.Client, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(WordService.Client client) {
                        if (!CommonUtils.INSTANCE.isNetworkAvailable(context)) {
                            // perform caching if no network is available

                            final Type listType = new TypeToken<List<String>>() {}.getType();
                            // Shares its lock with uploadMissedLookups. Without it, the upload
                            // could read ["a"], this path could store ["a","b"], and the upload's
                            // remove would then lose "b".
                            synchronized (MissedLookupSync.class) {
                            List<String> missedLookups = null;
                            missedLookups = (List<String>) KeyValueStore.get("global.lookup_missed", listType, false);
                            // The first cached word starts a list with capacity one.
                            if (missedLookups == null) {
                                missedLookups = new ArrayList<>(1);
                            } else {
                                // skip if the word has already been cached
                                boolean qualified = true;
                                // Linear scan with TextUtils.equals, which also compares nulls; if
                                // "apple" is already stored, reporting "apple" again returns
                                // without writing.
                                for (String cached : missedLookups) {
                                    if (TextUtils.equals(cached, word)) {
                                        qualified = false;
                                        break;
                                    }
                                }
                                if (!qualified) {
                                    return Observable.just((Void) null);
                                }
                            }

                            // add and persist
                            missedLookups.add(word);
                            // The whole list is written back with the same false flag used for
                            // reading.
                            KeyValueStore.put("global.lookup_missed", missedLookups, listType, false);
                            return Observable.just((Void) null);
                            }
                        }

                        try {
                            // perform network transmission if network is available
                            client.submitMissWord(Collections.singletonList(word), false);
                            return Observable.just((Void) null);
                        } catch (Exception e) {
                            return Observable.error(e);
                        }
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * Always emits one null, because a failed submit is swallowed and the stored list is kept for
     * the next call.
     */
    public static Observable<Void> uploadMissedLookups() {
        return RequestObservables.observe(new RpcCallBuilder<WordService.Client>("/rpc/resource_api")
                .setToken(TokenHelper.getToken()))
                .map(new Func1<WordService.Client, Void>() {
            @Override
            public Void call(WordService.Client client) {
                synchronized (MissedLookupSync.class) {
                List<String> missedLookups = null;
                missedLookups = (List<String>) KeyValueStore.get("global.lookup_missed", new TypeToken<List<String>>() {}.getType(), false);

                // A missing or empty list skips the RPC entirely.
                if (!CollectionUtils.isEmpty(missedLookups)) {
                    try {
                        client.submitMissWord(missedLookups, true);

                        // Removal follows the successful submit, so an exception leaves every
                        // stored word in place.
                        KeyValueStore.remove("global.lookup_missed");
                    } catch (Exception e) {
                        // ignored, will retry to transmit next time
                    }
                }

                return null;
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
