/*
 * Maps each account operation to a fixed integer code and back; fromValue inverts value and
 * returns null for any unmapped code, such as 0 or 5.
 */
package com.cyvofen.account;

// 操作类型 
public enum AccountAction {
    REGISTER(1), // 注册 #
    RESET_PW(2), // 重置密码 #
    BIND_PHONE(3), // 绑定手机 #
    LOGIN_OR_REG(4); // 登录或注册 #

    public final int value;

    AccountAction(int value) {
        this.value = value;
    }

    public static AccountAction fromValue(int value) {
        switch (value) {
            case 1: return REGISTER;
            case 2: return RESET_PW;
            case 3: return BIND_PHONE;
            case 4: return LOGIN_OR_REG;
            default: return null;
        }
    }
}
