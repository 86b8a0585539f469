/*
 * Share targets, each carrying a short string that toString returns in place of the constant name,
 * so WEIXIN_CIRCLE prints as timeline.
 */
package com.cyvofen.ireading.control.auth.share;

public enum ShareChannel{
    /**
     * 微信好友
     */
    WEIXIN("session"),
    /**
     * 微信朋友圈
     */
    WEIXIN_CIRCLE("timeline"),
    /**
     * QQ
     */
    QQ("qq_session"),
    /**
     * Qzone
     */
    QZONE("qq_timeline"),
    /**
     * Weibo
     */
    WEIBO("weibo"),
    /**
     * 复制链接
     */
    LINK("copy_link"),
    NONE("none")
    ;

    private String name;

    private ShareChannel(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
