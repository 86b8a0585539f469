// Stand-in for the OPPO push SDK 2.x AppMessage.
package com.heytap.mcssdk.mode;

public class AppMessage extends Message {

    public AppMessage(String content) {
        super(content);
    }
}
