/*
 * Broadcast receiver that turns each received broadcast into a boolean connectivity report for one
 * registered listener. The intent's contents are ignored; NetworkStatus.isNetworkAvailable is
 * asked on the given context instead. setConnectivityListener must be called before broadcasts
 * arrive, or they are dropped.
 */
package com.lorvolin.flutter_network_connectivity.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import network.NetworkStatus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FlutterNetworkConnectivity extends BroadcastReceiver {

    /**
     * Holds at most one listener; each set call replaces the previous one.
     */
    @Nullable
    public ConnectivityListener listener;

    public final void setConnectivityListener(
            @NotNull ConnectivityListener connectivityListener) {
        Intrinsics.checkNotNullParameter(
                connectivityListener,
                "connectivityListener");
        this.listener = connectivityListener;
    }

    @Override
    public void onReceive(
            @Nullable Context context,
            @Nullable Intent intent) {
        ConnectivityListener connectivityListener = this.listener;
        if (connectivityListener == null) {
            return;
        }
        // A null context throws here, before the listener is notified.
        Intrinsics.checkNotNull(context);
        connectivityListener.onConnectivityChanged(
                NetworkStatus.isNetworkAvailable(context));
    }

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean connected);
    }
}
