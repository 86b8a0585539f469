// Stand-in for the OPPO push SDK 2.x SptDataMessage.
package com.heytap.mcssdk.mode;

public class SptDataMessage extends Message {

    public SptDataMessage(String content) {
        super(content);
    }
}
