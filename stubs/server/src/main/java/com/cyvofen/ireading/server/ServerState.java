// Stand-in server: everything it keeps (accounts, passwords, issued SMS and image captcha codes, tokens,
// and what the app reported). RPC and REST handlers both answer from one instance.
package com.cyvofen.ireading.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ServerState {

    /** One account; REST handlers find it with accountByToken. */
    public static final class Account {
        public final long userId;
        public final String uniqueId;
        public String phone;
        public String email;
        public String password;
        public String nickname;
        public String avatar = "";
        public int gender;
        public String token;
        /** "provider:openid" of a third-party sign-in, or null. */
        public String thirdParty;
        public boolean isNew = true;

        Account(long userId) {
            this.userId = userId;
            this.uniqueId = String.valueOf(100000 + userId);
        }
    }

    public final JsonObject data;
    /** The /rpc/stats service, which counts the usage logs it accepted. */
    final StatsService stats = new StatsService();
    /** The /rpc/resource_api service, which keeps dictionary reports and missed look-ups. */
    final ResourceService resource = new ResourceService();
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, Account> accounts = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> captchaCodes = new HashMap<>();
    private long nextUserId = 1;

    ServerState(JsonObject data) {
        this.data = data;
    }

    public synchronized Account accountByToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    synchronized Account newAccount() {
        Account account = new Account(nextUserId++);
        account.nickname = "reader" + account.uniqueId;
        accounts.put(account.userId, account);
        return account;
    }

    /** Finds an account by phone, e-mail or unique id. */
    synchronized Account findAccount(String name) {
        for (Account account : accounts.values()) {
            if (name.equals(account.phone) || name.equals(account.email) || name.equals(account.uniqueId)) {
                return account;
            }
        }
        return null;
    }

    synchronized Account findThirdParty(String key) {
        for (Account account : accounts.values()) {
            if (key.equals(account.thirdParty)) {
                return account;
            }
        }
        return null;
    }

    /** Issues a new token for the account; the old one stops working. */
    synchronized String issueToken(Account account) {
        if (account.token != null) {
            byToken.remove(account.token);
        }
        account.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        byToken.put(account.token, account);
        return account.token;
    }

    synchronized String digits(int count) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < count; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    /** Issues an SMS code for the phone (the stand-in "sends" it by keeping it; tests read it with smsCode). */
    synchronized String issueSmsCode(String phone) {
        String code = digits(6);
        smsCodes.put(phone, code);
        return code;
    }

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** True once: the code is used up when it matches. */
    synchronized boolean useSmsCode(String phone, String code) {
        if (code != null && code.equals(smsCodes.get(phone))) {
            smsCodes.remove(phone);
            return true;
        }
        return false;
    }

    synchronized String issueCaptcha(String key) {
        String code = digits(4);
        captchaCodes.put(key, code);
        return code;
    }

    public synchronized String captchaCode(String key) {
        return captchaCodes.get(key);
    }

    synchronized boolean useCaptcha(String key, String code) {
        String expected = captchaCodes.remove(key);
        return expected != null && expected.equalsIgnoreCase(code);
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }
}
