package com.cyvofen.ireading.control.auth;

/**
 * A failed sign-in or share, with its code.
 */
public class AuthException extends Exception {
    public final int code;

    public AuthException(int code) {
        this.code = code;
    }

    public AuthException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    /** A readable text for a code, e.g. for a toast. */
    public static String parseCode(int code) {
        switch (code) {
            case -4:
                return "授权被拒绝";
            case -5:
                return "分享失败";
            case -8:
                return "第三方账号信息不可用";
            case -9:
                return "不支持的登录方式";
            default:
                return "认证失败(" + code + ")";
        }
    }
}
