// Stand-in for the OPPO push SDK 2.x message base: the content the push server sent.
package com.heytap.mcssdk.mode;

public class Message {

    private final String content;

    public Message(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{content=" + content + "}";
    }
}
