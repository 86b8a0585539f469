/*
 * Callback receiving each dispatched message text and its source name, e.g. "getui".
 */
package com.cyvofen.framework.push.router;

public interface PushListener {
    void onMessage(String jsonMessage, String from);
}
