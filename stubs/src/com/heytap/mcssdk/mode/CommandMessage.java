// Stand-in for the OPPO push SDK 2.x CommandMessage.
package com.heytap.mcssdk.mode;

public class CommandMessage extends Message {

    public CommandMessage(String content) {
        super(content);
    }
}
