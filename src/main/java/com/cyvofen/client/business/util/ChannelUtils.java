package com.cyvofen.client.business.util;

import android.content.Context;

import com.mcxiaoke.packer.helper.PackerNg;

/**
 * The distribution channel the APK was packed for; "beta" when no channel was packed in.
 */
public final class ChannelUtils {

    private ChannelUtils() {
    }

    public static String getChannel(Context context) {
        return PackerNg.getMarket(context, "beta");
    }
}
