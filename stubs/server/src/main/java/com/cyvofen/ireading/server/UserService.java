// Stand-in server: /rpc/unified_user_service (accounts, SMS and image captcha codes, login, profile).
package com.cyvofen.ireading.server;

import com.microsoft.thrifty.TType;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

final class UserService implements RpcRoutes.Service {

    // Codes of the LogicException the app reads (ServerErrorCode holds the two the login screen maps).
    static final int NOT_FOUND = 404;
    static final int PASSWORD_ERROR = 1002;
    static final int WRONG_CODE = 1003;
    static final int ALREADY_REGISTERED = 1004;
    static final int NOT_LOGGED_IN = 1005;
    static final int WRONG_CAPTCHA = 1006;

    /** A second SMS code for one phone within this time needs the image captcha first. */
    private static final long SMS_INTERVAL = 60_000;

    private final ServerState state;
    private final Map<String, Long> smsSentAt = new HashMap<>();
    private final Map<Integer, Long> captchaPassedAt = new HashMap<>();

    UserService(ServerState state) {
        this.state = state;
    }

    @Override
    public Thrift.Struct call(String method, Map<Integer, Object> args, String token) throws Thrift.Failure {
        switch (method) {
            case "send_captcha":
            case "send_verify_code":
                return RpcRoutes.reply(TType.BOOL, sendCode(Thrift.string(args, 1), Thrift.i32(args, 2)));
            case "register": {
                Map<Integer, Object> request = Thrift.struct(args, 1);
                String phone = Thrift.string(request, 1);
                if (phone == null || state.findAccount(phone) != null) {
                    throw Thrift.Failure.logic(ALREADY_REGISTERED, "该手机号已注册");
                }
                if (!state.useSmsCode(phone, Thrift.string(request, 3))) {
                    throw Thrift.Failure.logic(WRONG_CODE, "验证码错误");
                }
                ServerState.Account account = state.newAccount();
                account.phone = phone;
                account.password = Thrift.string(request, 2);
                return RpcRoutes.reply(TType.STRUCT, new Thrift.Struct("RegisterResponse")
                        .i64(1, account.userId).str(2, account.uniqueId));
            }
            case "login_by_account": {
                Map<Integer, Object> request = Thrift.struct(args, 1);
                ServerState.Account account = state.findAccount(String.valueOf(Thrift.string(request, 1)));
                if (account == null || account.password == null) {
                    throw Thrift.Failure.logic(NOT_FOUND, "账号不存在");
                }
                // The app sends characters 12 to 20 of the password digest it registered, upper-cased.
                String expected = account.password.length() < 21 ? account.password
                        : account.password.substring(12, 21).toUpperCase(Locale.US);
                if (!expected.equals(Thrift.string(request, 2))) {
                    throw Thrift.Failure.logic(PASSWORD_ERROR, "密码错误");
                }
                return loginResult(account);
            }
            case "login_by_phone": {
                Map<Integer, Object> request = Thrift.struct(args, 1);
                String phone = String.valueOf(Thrift.string(request, 1));
                if (!state.useSmsCode(phone, Thrift.string(request, 2))) {
                    throw Thrift.Failure.logic(WRONG_CODE, "验证码错误");
                }
                ServerState.Account account = state.findAccount(phone);
                // A phone not known yet gets its account here (the app logs in or registers with one code).
                if (account == null) {
                    account = state.newAccount();
                    account.phone = phone;
                }
                return loginResult(account);
            }
            case "login_by_third_party":
            case "register_by_third_party": {
                Map<Integer, Object> request = Thrift.struct(args, 1);
                String key = Thrift.string(request, 1);
                if (key == null) {
                    throw new Thrift.Failure(1, 400, "open_id missing");
                }
                ServerState.Account account = state.findThirdParty(key);
                // A first sign-in opens the account (the app only logs in, and reads the new-user flag).
                if (account == null) {
                    account = state.newAccount();
                    account.thirdParty = key;
                    account.nickname = Thrift.string(request, 5);
                    account.avatar = Thrift.string(request, 6);
                    Integer gender = Thrift.i32(request, 7);
                    account.gender = gender == null ? 0 : gender;
                }
                return loginResult(account);
            }
            case "get_user_profile": {
                ServerState.Account account = signedIn(token);
                return RpcRoutes.reply(TType.STRUCT, new Thrift.Struct("UserProfile")
                        .str(1, account.nickname).str(2, account.avatar).i32(3, account.gender));
            }
            case "get_third_party_info": {
                ServerState.Account account = signedIn(token);
                if (account.thirdParty == null) {
                    throw Thrift.Failure.logic(NOT_FOUND, "没有第三方账号");
                }
                return RpcRoutes.reply(TType.STRUCT, new Thrift.Struct("ThirdPartyInfo")
                        .str(2, account.thirdParty).str(6, account.nickname).str(7, account.avatar).i32(8, account.gender));
            }
            case "reset_password": {
                String name = String.valueOf(Thrift.string(args, 1));
                ServerState.Account account = state.findAccount(name);
                if (account == null) {
                    throw Thrift.Failure.logic(NOT_FOUND, "账号不存在");
                }
                if (!state.useSmsCode(name, Thrift.string(args, 3))) {
                    throw Thrift.Failure.logic(WRONG_CODE, "验证码错误");
                }
                account.password = Thrift.string(args, 2);
                return RpcRoutes.reply(TType.VOID, null);
            }
            case "get_mobile_pre_captcha": {
                String id = UUID.randomUUID().toString();
                String code = state.issueCaptcha(id);
                return RpcRoutes.reply(TType.STRUCT, new Thrift.Struct("CaptchaResponse")
                        .put(1, TType.STRING, new okio.Buffer().write(draw(code)).readByteString())
                        .str(2, id).str(3, Integer.toHexString(id.hashCode())));
            }
            case "verify_mobile_pre_captcha": {
                String id = Thrift.string(args, 2);
                boolean passed = id != null && Integer.toHexString(id.hashCode()).equals(Thrift.string(args, 3))
                        && state.useCaptcha(id, Thrift.string(args, 1));
                if (!passed) {
                    throw Thrift.Failure.logic(WRONG_CAPTCHA, "图片验证码错误");
                }
                synchronized (this) {
                    captchaPassedAt.put(Thrift.i32(args, 4), System.currentTimeMillis());
                }
                return RpcRoutes.reply(TType.BOOL, true);
            }
            default:
                return null;
        }
    }

    /** Sends an SMS code (kept in state), or answers false when the image captcha must come first. */
    private synchronized boolean sendCode(String phone, Integer action) throws Thrift.Failure {
        if (phone == null) {
            throw new Thrift.Failure(1, 400, "account missing");
        }
        boolean registered = state.findAccount(phone) != null;
        if (action != null && action == 1 && registered) {
            throw Thrift.Failure.logic(ALREADY_REGISTERED, "该手机号已注册");
        }
        if (action != null && action == 2 && !registered) {
            throw Thrift.Failure.logic(NOT_FOUND, "账号不存在");
        }
        long now = System.currentTimeMillis();
        Long sent = smsSentAt.get(phone);
        Long passed = captchaPassedAt.remove(action);
        if (sent != null && now - sent < SMS_INTERVAL && (passed == null || passed < sent)) {
            return false;
        }
        smsSentAt.put(phone, now);
        state.issueSmsCode(phone);
        return true;
    }

    private ServerState.Account signedIn(String token) throws Thrift.Failure {
        ServerState.Account account = state.accountByToken(token);
        if (account == null) {
            throw Thrift.Failure.logic(NOT_LOGGED_IN, "请先登录");
        }
        return account;
    }

    private Thrift.Struct loginResult(ServerState.Account account) {
        String token = state.issueToken(account);
        int isNew = account.isNew ? 1 : 0;
        account.isNew = false;
        return RpcRoutes.reply(TType.STRUCT, new Thrift.Struct("LoginResult")
                .str(1, token).i32(2, isNew).str(3, account.email).str(4, account.uniqueId)
                .str(5, account.phone).i64(6, account.userId).str(7, ""));
    }

    private static byte[] draw(String code) {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 100, 40);
        graphics.setColor(Color.DARK_GRAY);
        graphics.drawString(code, 30, 25);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
