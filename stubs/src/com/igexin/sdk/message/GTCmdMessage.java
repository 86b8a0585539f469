// Stand-in for the GeTui push SDK's command result (such as an alias bound).
package com.igexin.sdk.message;

public class GTCmdMessage {

    private final String action;

    public GTCmdMessage(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "GTCmdMessage{" + action + "}";
    }
}
