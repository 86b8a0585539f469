// Stand-in for the MiPush SDK's message: its content and whom it was addressed to.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Keeps four fields only; the SDK's message also has an id, title and description.
 */
public class MiPushMessage implements Serializable {

    private final String content;
    private final String topic;
    private final String alias;
    private final String userAccount;

    public MiPushMessage(String content, String topic, String alias, String userAccount) {
        this.content = content;
        this.topic = topic;
        this.alias = alias;
        this.userAccount = userAccount;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", topic=" + topic + ", alias=" + alias + ", userAccount=" + userAccount + "}";
    }
}
