package com.cyvofen.ireading.control.res;

import java.util.List;

/**
 * The resource hosts the last check-in handed out.
 */
public final class ResDnsConfig {

    private static List<String> resDns;

    private ResDnsConfig() {
    }

    public static void setResDns(List<String> dns) {
        resDns = dns;
    }
}
