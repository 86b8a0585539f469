/*
 * Client for a Thrift service covering login by account, phone or third party, registration, SMS
 * and verification codes, password reset and an image captcha check. UnifiedUserServiceStub turns
 * each public method into a MethodCall subclass. That call carries the remote method name, writes
 * its arguments as an "args" struct in send, and decodes the reply in receive. The stub passes the
 * call either to execute, with a callback from BlockingCalls, casting what comes back, or to
 * enqueue with the caller's callback. Reply field 0 carries the result, field 1 a ClientException
 * and field 2 a LogicException. A decoded result is returned first, then the first error found is
 * thrown, else MISSING_RESULT; reset_password has no field 0 and returns null when no error
 * arrives.
 */
package com.cyvofen.account;

import com.cyvofen.api.account.RegisterRequest;
import com.cyvofen.api.account.RegisterResponse;
import com.cyvofen.error2.ClientException;
import com.cyvofen.error2.LogicException;
import com.cyvofen.ireading.control.rpc.BlockingCalls;
import com.cyvofen.service.account.AccountLoginRequest;
import com.cyvofen.service.account.LoginResult;
import com.cyvofen.service.account.PhoneLoginRequest;
import com.cyvofen.service.account.ThirdPartyInfo;
import com.cyvofen.service.account.ThirdPartyLoginRequest;
import com.cyvofen.service.account.UserProfile;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.MessageMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.service.AsyncClientBase;
import com.microsoft.thrifty.service.MethodCall;
import com.microsoft.thrifty.service.ServiceMethodCallback;
import com.microsoft.thrifty.util.ProtocolUtil;
import java.io.IOException;

/**
 * Client of the unified user service (/rpc/unified_user_service): accounts, SMS and image captcha codes, login, profile.
 */
public final class UnifiedUserService {
  /**
   * Private constructor: no code outside this class can create an instance of the outer type.
   */
  private UnifiedUserService() {}

  /**
   * Each method comes twice: the blocking form runs the call through execute and returns its
   * result or throws the server's error; the callback form enqueues it.
   */
  public static class UnifiedUserServiceStub extends AsyncClientBase {
    /**
     * Passes null as the AsyncClientBase listener; the second constructor lets the caller supply
     * one.
     */
    public UnifiedUserServiceStub(Protocol protocol) {
      super(protocol, null);
    }

    public UnifiedUserServiceStub(Protocol protocol, AsyncClientBase.Listener listener) {
      super(protocol, listener);
    }

    public LoginResult loginByAccount(AccountLoginRequest request) throws Exception {
      // The BlockingCalls callback is typed to the call's result. The value execute hands back is
      // cast to LoginResult, which is what LoginByAccountCall.receive produces.
      return (LoginResult) execute(new LoginByAccountCall(request, BlockingCalls.<LoginResult>callback()));
    }

    /**
     * Returns as soon as the call is queued; the decoded LoginResult or the thrown error goes to
     * callback, not to the caller.
     */
    public void loginByAccount(AccountLoginRequest request, ServiceMethodCallback<LoginResult> callback) {
      enqueue(new LoginByAccountCall(request, callback));
    }

    /**
     * Decodes its reply exactly like loginByAccount. Only the request type and the method name
     * login_by_phone differ.
     */
    public LoginResult loginByPhone(PhoneLoginRequest request) throws Exception {
      return (LoginResult) execute(new LoginByPhoneCall(request, BlockingCalls.<LoginResult>callback()));
    }

    public void loginByPhone(PhoneLoginRequest request, ServiceMethodCallback<LoginResult> callback) {
      enqueue(new LoginByPhoneCall(request, callback));
    }

    public LoginResult loginByThirdParty(ThirdPartyLoginRequest request) throws Exception {
      return (LoginResult) execute(new LoginByThirdPartyCall(request, BlockingCalls.<LoginResult>callback()));
    }

    public void loginByThirdParty(ThirdPartyLoginRequest request, ServiceMethodCallback<LoginResult> callback) {
      enqueue(new LoginByThirdPartyCall(request, callback));
    }

    /**
     * Takes the same ThirdPartyLoginRequest and yields the same LoginResult as loginByThirdParty.
     * The two calls differ on the wire only in the method name put in the message header.
     */
    public LoginResult registerByThirdParty(ThirdPartyLoginRequest request) throws Exception {
      return (LoginResult) execute(new RegisterByThirdPartyCall(request, BlockingCalls.<LoginResult>callback()));
    }

    public void registerByThirdParty(ThirdPartyLoginRequest request, ServiceMethodCallback<LoginResult> callback) {
      enqueue(new RegisterByThirdPartyCall(request, callback));
    }

    /**
     * No arguments: the args struct sent holds nothing but the stop marker.
     */
    public ThirdPartyInfo getThirdPartyInfo() throws Exception {
      return (ThirdPartyInfo) execute(new GetThirdPartyInfoCall(BlockingCalls.<ThirdPartyInfo>callback()));
    }

    public void getThirdPartyInfo(ServiceMethodCallback<ThirdPartyInfo> callback) {
      enqueue(new GetThirdPartyInfoCall(callback));
    }

    public UserProfile getUserProfile() throws Exception {
      return (UserProfile) execute(new GetUserProfileCall(BlockingCalls.<UserProfile>callback()));
    }

    public void getUserProfile(ServiceMethodCallback<UserProfile> callback) {
      enqueue(new GetUserProfileCall(callback));
    }

    public RegisterResponse register(RegisterRequest request) throws Exception {
      return (RegisterResponse) execute(new RegisterCall(request, BlockingCalls.<RegisterResponse>callback()));
    }

    public void register(RegisterRequest request, ServiceMethodCallback<RegisterResponse> callback) {
      enqueue(new RegisterCall(request, callback));
    }

    /**
     * The result is boxed. A reply whose field 0 holds false still counts as present and comes
     * back as Boolean.FALSE rather than as a MISSING_RESULT error.
     */
    public Boolean sendCaptcha(String account, AccountAction action) throws Exception {
      return (Boolean) execute(new SendCaptchaCall(account, action, BlockingCalls.<Boolean>callback()));
    }

    public void sendCaptcha(String account, AccountAction action, ServiceMethodCallback<Boolean> callback) {
      enqueue(new SendCaptchaCall(account, action, callback));
    }

    /**
     * Same wire layout as sendCaptcha, with account as string field 1 and action as i32 field 2.
     * Only the method name send_verify_code differs.
     */
    public Boolean sendVerifyCode(String account, AccountAction action) throws Exception {
      return (Boolean) execute(new SendVerifyCodeCall(account, action, BlockingCalls.<Boolean>callback()));
    }

    public void sendVerifyCode(String account, AccountAction action, ServiceMethodCallback<Boolean> callback) {
      enqueue(new SendVerifyCodeCall(account, action, callback));
    }

    /**
     * Nothing is returned. The call completes normally when the reply carries neither exception
     * field.
     */
    public void resetPassword(String account, String password, String verifyCode) throws Exception {
      execute(new ResetPasswordCall(account, password, verifyCode, BlockingCalls.<Void>callback()));
    }

    public void resetPassword(String account, String password, String verifyCode, ServiceMethodCallback<Void> callback) {
      enqueue(new ResetPasswordCall(account, password, verifyCode, callback));
    }

    /**
     * action goes out as its i32 value in field 1. A null action leaves the args struct empty, and
     * the image, id and token come back inside one CaptchaResponse.
     */
    public CaptchaResponse getMobilePreCaptcha(AccountAction action) throws Exception {
      return (CaptchaResponse) execute(new GetMobilePreCaptchaCall(action, BlockingCalls.<CaptchaResponse>callback()));
    }

    public void getMobilePreCaptcha(AccountAction action, ServiceMethodCallback<CaptchaResponse> callback) {
      enqueue(new GetMobilePreCaptchaCall(action, callback));
    }

    /**
     * Arguments go out as fields 1 to 4 in parameter order: captcha, captcha_id, captcha_token,
     * then action as an i32.
     */
    public Boolean verifyMobilePreCaptcha(String captcha, String captchaId, String captchaToken, AccountAction action) throws Exception {
      return (Boolean) execute(new VerifyMobilePreCaptchaCall(captcha, captchaId, captchaToken, action, BlockingCalls.<Boolean>callback()));
    }

    public void verifyMobilePreCaptcha(String captcha, String captchaId, String captchaToken, AccountAction action, ServiceMethodCallback<Boolean> callback) {
      enqueue(new VerifyMobilePreCaptchaCall(captcha, captchaId, captchaToken, action, callback));
    }

    /**
     * Every MethodCall here passes (byte) 1, Thrift's CALL message type, with the remote method
     * name used in the message header.
     */
    private static final class LoginByAccountCall extends MethodCall<LoginResult> {
      private final AccountLoginRequest request;

      LoginByAccountCall(AccountLoginRequest request, ServiceMethodCallback<LoginResult> callback) {
        super("login_by_account", (byte) 1, callback);
        this.request = request;
      }

      @Override
      protected void send(Protocol protocol) throws IOException {
        protocol.writeStructBegin("args");
        // A null request is left out of the args struct, so the server sees field 1 missing; the
        // client does not fail here.
        if (request != null) {
          protocol.writeFieldBegin("request", 1, (byte) 12);
          // Type 12 marks a nested struct. The request's own adapter writes its fields between
          // this field's begin and end.
          AccountLoginRequest.ADAPTER.write(protocol, request);
          protocol.writeFieldEnd();
        }
        // The stop marker closes the args struct; without it the receiving side cannot tell where
        // the arguments end.
        protocol.writeFieldStop();
        protocol.writeStructEnd();
      }

      @Override
      protected LoginResult receive(Protocol protocol, MessageMetadata metadata) throws Exception {
        // Each slot stays null unless its field arrives with the expected type. All three are kept
        // until the struct ends, and precedence is settled only afterwards.
        LoginResult result = null;
        ClientException error1 = null;
        LogicException error2 = null;
        protocol.readStructBegin();
        while (true) {
          FieldMetadata field = protocol.readFieldBegin();
          // Type 0 is the stop marker that ends the reply struct.
          if (field.typeId == 0) {
            break;
          }
          switch (field.fieldId) {
            // Field 0 is the success value. A field 0 with the wrong type is skipped, leaves
            // result null, and can end in MISSING_RESULT.
            case 0:
              if (field.typeId == 12) {
                LoginResult value;
                value = LoginResult.ADAPTER.read(protocol);
                result = value;
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 1:
              if (field.typeId == 12) {
                error1 = ClientException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 2:
              if (field.typeId == 12) {
                error2 = LogicException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            // Unknown ids are skipped so the reader stays aligned on the next field header.
            default:
              ProtocolUtil.skip(protocol, field.typeId);
              break;
          }
          // readFieldEnd must follow every field, read or skipped, before the next readFieldBegin.
          protocol.readFieldEnd();
        }
        protocol.readStructEnd();
        // A decoded result wins even if an exception field also arrived; otherwise ClientException
        // is thrown before LogicException. Example: a reply carrying fields 1 and 2 but no field 0
        // throws the ClientException.
        if (result != null) {
          return result;
        }
        if (error1 != null) {
          throw error1;
        }
        if (error2 != null) {
          throw error2;
        }
        // Reached when the reply held none of fields 0, 1 or 2 in the expected types, for example
        // an empty struct with only the stop marker.
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
    }

    /**
     * Calls login_by_phone with a PhoneLoginRequest at field 1. The reply is decoded by
     * LoginByAccountCall's logic.
     */
    private static final class LoginByPhoneCall extends MethodCall<LoginResult> {
      private final PhoneLoginRequest request;

      LoginByPhoneCall(PhoneLoginRequest request, ServiceMethodCallback<LoginResult> callback) {
        super("login_by_phone", (byte) 1, callback);
        this.request = request;
      }

      @Override
      protected void send(Protocol protocol) throws IOException {
        protocol.writeStructBegin("args");
        if (request != null) {
          protocol.writeFieldBegin("request", 1, (byte) 12);
          // request.write emits the nested struct body as field 1's value, between writeFieldBegin
          // and writeFieldEnd.
          request.write(protocol);
          protocol.writeFieldEnd();
        }
        protocol.writeFieldStop();
        protocol.writeStructEnd();
      }

      /** The answer is login_by_account's: the LoginResult, or the service's error thrown. */
      @Override
      protected LoginResult receive(Protocol protocol, MessageMetadata metadata) throws Exception {
        // The LoginByAccountCall built here gets a null request and only its receive is run, so
        // that null plays no part in decoding.
        return new LoginByAccountCall(null, callback).receive(protocol, metadata);
      }
    }

    /**
     * Same args and reply layout as LoginByAccountCall, but with a ThirdPartyLoginRequest and the
     * method name login_by_third_party.
     */
    private static final class LoginByThirdPartyCall extends MethodCall<LoginResult> {
      private final ThirdPartyLoginRequest request;

      LoginByThirdPartyCall(ThirdPartyLoginRequest request, ServiceMethodCallback<LoginResult> callback) {
        super("login_by_third_party", (byte) 1, callback);
        this.request = request;
      }

      @Override
      protected void send(Protocol protocol) throws IOException {
        protocol.writeStructBegin("args");
        if (request != null) {
          protocol.writeFieldBegin("request", 1, (byte) 12);
          ThirdPartyLoginRequest.ADAPTER.write(protocol, request);
          protocol.writeFieldEnd();
        }
        protocol.writeFieldStop();
        protocol.writeStructEnd();
      }

      @Override
      protected LoginResult receive(Protocol protocol, MessageMetadata metadata) throws Exception {
        LoginResult result = null;
        ClientException error1 = null;
        LogicException error2 = null;
        protocol.readStructBegin();
        while (true) {
          FieldMetadata field = protocol.readFieldBegin();
          if (field.typeId == 0) {
            break;
          }
          switch (field.fieldId) {
            case 0:
              if (field.typeId == 12) {
                LoginResult value;
                value = LoginResult.ADAPTER.read(protocol);
                result = value;
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 1:
              if (field.typeId == 12) {
                error1 = ClientException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 2:
              if (field.typeId == 12) {
                error2 = LogicException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            default:
              ProtocolUtil.skip(protocol, field.typeId);
              break;
          }
          protocol.readFieldEnd();
        }
        protocol.readStructEnd();
        // As in the other calls, a decoded LoginResult is returned even if an exception field came
        // with it.
        if (result != null) {
          return result;
        }
        if (error1 != null) {
          throw error1;
        }
        if (error2 != null) {
          throw error2;
        }
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
    }

    /**
     * Encodes its arguments exactly like LoginByThirdPartyCall. Only the header name
     * register_by_third_party tells the server which operation to run.
     */
    private static final class RegisterByThirdPartyCall extends MethodCall<LoginResult> {
      private final ThirdPartyLoginRequest request;

      RegisterByThirdPartyCall(ThirdPartyLoginRequest request, ServiceMethodCallback<LoginResult> callback) {
        super("register_by_third_party", (byte) 1, callback);
        this.request = request;
      }

      @Override
      protected void send(Protocol protocol) throws IOException {
        protocol.writeStructBegin("args");
        if (request != null) {
          protocol.writeFieldBegin("request", 1, (byte) 12);
          ThirdPartyLoginRequest.ADAPTER.write(protocol, request);
          protocol.writeFieldEnd();
        }
        protocol.writeFieldStop();
        protocol.writeStructEnd();
      }

      @Override
      protected LoginResult receive(Protocol protocol, MessageMetadata metadata) throws Exception {
        LoginResult result = null;
        ClientException error1 = null;
        LogicException error2 = null;
        protocol.readStructBegin();
        while (true) {
          FieldMetadata field = protocol.readFieldBegin();
          if (field.typeId == 0) {
            break;
          }
          switch (field.fieldId) {
            case 0:
              if (field.typeId == 12) {
                LoginResult value;
                value = LoginResult.ADAPTER.read(protocol);
                result = value;
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 1:
              if (field.typeId == 12) {
                error1 = ClientException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 2:
              if (field.typeId == 12) {
                error2 = LogicException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            default:
              ProtocolUtil.skip(protocol, field.typeId);
              break;
          }
          protocol.readFieldEnd();
        }
        protocol.readStructEnd();
        if (result != null) {
          return result;
        }
        if (error1 != null) {
          throw error1;
        }
        if (error2 != null) {
          throw error2;
        }
        // A reply with no usable field 0, 1 or 2 ends here as a MISSING_RESULT error.
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
    }

    /**
     * Takes no arguments, so the only state is the callback handed to MethodCall.
     */
    private static final class GetThirdPartyInfoCall extends MethodCall<ThirdPartyInfo> {

      GetThirdPartyInfoCall(ServiceMethodCallback<ThirdPartyInfo> callback) {
        super("get_third_party_info", (byte) 1, callback);
      }

      @Override
      protected void send(Protocol protocol) throws IOException {
        // Even with no arguments, the args struct is still framed and closed with a stop marker.
        protocol.writeStructBegin("args");
        protocol.writeFieldStop();
        protocol.writeStructEnd();
      }

      @Override
      protected ThirdPartyInfo receive(Protocol protocol, MessageMetadata metadata) throws Exception {
        ThirdPartyInfo result = null;
        ClientException error1 = null;
        LogicException error2 = null;
        protocol.readStructBegin();
        while (true) {
          FieldMetadata field = protocol.readFieldBegin();
          if (field.typeId == 0) {
            break;
          }
          switch (field.fieldId) {
            case 0:
              // ThirdPartyInfo is read with its own adapter from a type-12 field 0. Any other type
              // is skipped and leads to MISSING_RESULT when no exception field arrived.
              if (field.typeId == 12) {
                ThirdPartyInfo value;
                value = ThirdPartyInfo.ADAPTER.read(protocol);
                result = value;
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 1:
              if (field.typeId == 12) {
                error1 = ClientException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 2:
              if (field.typeId == 12) {
                error2 = LogicException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            default:
              ProtocolUtil.skip(protocol, field.typeId);
              break;
          }
          protocol.readFieldEnd();
        }
        protocol.readStructEnd();
        if (result != null) {
          return result;
        }
        if (error1 != null) {
          throw error1;
        }
        if (error2 != null) {
          throw error2;
        }
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
    }

    /**
     * Same empty-args shape as GetThirdPartyInfoCall, decoding a UserProfile instead.
     */
    private static final class GetUserProfileCall extends MethodCall<UserProfile> {

      GetUserProfileCall(ServiceMethodCallback<UserProfile> callback) {
        super("get_user_profile", (byte) 1, callback);
      }

      @Override
      protected void send(Protocol protocol) throws IOException {
        protocol.writeStructBegin("args");
        protocol.writeFieldStop();
        protocol.writeStructEnd();
      }

      @Override
      protected UserProfile receive(Protocol protocol, MessageMetadata metadata) throws Exception {
        UserProfile result = null;
        ClientException error1 = null;
        LogicException error2 = null;
        protocol.readStructBegin();
        while (true) {
          FieldMetadata field = protocol.readFieldBegin();
          if (field.typeId == 0) {
            break;
          }
          switch (field.fieldId) {
            case 0:
              if (field.typeId == 12) {
                UserProfile value;
                value = UserProfile.ADAPTER.read(protocol);
                result = value;
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 1:
              if (field.typeId == 12) {
                error1 = ClientException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 2:
              if (field.typeId == 12) {
                error2 = LogicException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            default:
              ProtocolUtil.skip(protocol, field.typeId);
              break;
          }
          protocol.readFieldEnd();
        }
        protocol.readStructEnd();
        // Order of outcomes: UserProfile, then ClientException, then LogicException, then
        // MISSING_RESULT.
        if (result != null) {
          return result;
        }
        if (error1 != null) {
          throw error1;
        }
        if (error2 != null) {
          throw error2;
        }
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
    }

    /**
     * Unlike the login calls, register yields a RegisterResponse struct in field 0 and takes a
     * RegisterRequest.
     */
    private static final class RegisterCall extends MethodCall<RegisterResponse> {
      private final RegisterRequest request;

      RegisterCall(RegisterRequest request, ServiceMethodCallback<RegisterResponse> callback) {
        super("register", (byte) 1, callback);
        this.request = request;
      }

      @Override
      protected void send(Protocol protocol) throws IOException {
        protocol.writeStructBegin("args");
        if (request != null) {
          protocol.writeFieldBegin("request", 1, (byte) 12);
          RegisterRequest.ADAPTER.write(protocol, request);
          protocol.writeFieldEnd();
        }
        protocol.writeFieldStop();
        protocol.writeStructEnd();
      }

      @Override
      protected RegisterResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
        RegisterResponse result = null;
        ClientException error1 = null;
        LogicException error2 = null;
        protocol.readStructBegin();
        while (true) {
          FieldMetadata field = protocol.readFieldBegin();
          if (field.typeId == 0) {
            break;
          }
          switch (field.fieldId) {
            case 0:
              if (field.typeId == 12) {
                RegisterResponse value;
                value = RegisterResponse.ADAPTER.read(protocol);
                result = value;
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 1:
              if (field.typeId == 12) {
                error1 = ClientException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 2:
              if (field.typeId == 12) {
                error2 = LogicException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            default:
              ProtocolUtil.skip(protocol, field.typeId);
              break;
          }
          protocol.readFieldEnd();
        }
        protocol.readStructEnd();
        // A RegisterResponse from field 0 is returned even when an exception field also arrived.
        if (result != null) {
          return result;
        }
        if (error1 != null) {
          throw error1;
        }
        if (error2 != null) {
          throw error2;
        }
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
    }

    /**
     * account is written as string field 1 and action as i32 field 2. Each is omitted
     * independently when null.
     */
    private static final class SendCaptchaCall extends MethodCall<Boolean> {
      private final String account;
      private final AccountAction action;

      SendCaptchaCall(String account, AccountAction action, ServiceMethodCallback<Boolean> callback) {
        super("send_captcha", (byte) 1, callback);
        this.account = account;
        this.action = action;
      }

      @Override
      protected void send(Protocol protocol) throws IOException {
        protocol.writeStructBegin("args");
        if (account != null) {
          protocol.writeFieldBegin("account", 1, (byte) 11);
          protocol.writeString(account);
          protocol.writeFieldEnd();
        }
        if (action != null) {
          protocol.writeFieldBegin("action", 2, (byte) 8);
          // Only action.value, the enum's int, goes on the wire.
          protocol.writeI32(action.value);
          protocol.writeFieldEnd();
        }
        protocol.writeFieldStop();
        protocol.writeStructEnd();
      }

      @Override
      protected Boolean receive(Protocol protocol, MessageMetadata metadata) throws Exception {
        Boolean result = null;
        ClientException error1 = null;
        LogicException error2 = null;
        protocol.readStructBegin();
        while (true) {
          FieldMetadata field = protocol.readFieldBegin();
          if (field.typeId == 0) {
            break;
          }
          switch (field.fieldId) {
            case 0:
              // Type 2 is bool. The value is kept boxed so that null still means the field never
              // arrived.
              if (field.typeId == 2) {
                Boolean value;
                value = protocol.readBool();
                result = value;
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 1:
              if (field.typeId == 12) {
                error1 = ClientException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 2:
              if (field.typeId == 12) {
                error2 = LogicException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            default:
              ProtocolUtil.skip(protocol, field.typeId);
              break;
          }
          protocol.readFieldEnd();
        }
        protocol.readStructEnd();
        // false is non-null here, so a reply of false is returned rather than falling through to
        // the exception checks.
        if (result != null) {
          return result;
        }
        if (error1 != null) {
          throw error1;
        }
        if (error2 != null) {
          throw error2;
        }
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
    }

    /**
     * Wire layout identical to SendCaptchaCall; only the method name send_verify_code differs.
     */
    private static final class SendVerifyCodeCall extends MethodCall<Boolean> {
      private final String account;
      private final AccountAction action;

      SendVerifyCodeCall(String account, AccountAction action, ServiceMethodCallback<Boolean> callback) {
        super("send_verify_code", (byte) 1, callback);
        this.account = account;
        this.action = action;
      }

      @Override
      protected void send(Protocol protocol) throws IOException {
        protocol.writeStructBegin("args");
        if (account != null) {
          protocol.writeFieldBegin("account", 1, (byte) 11);
          protocol.writeString(account);
          protocol.writeFieldEnd();
        }
        if (action != null) {
          protocol.writeFieldBegin("action", 2, (byte) 8);
          protocol.writeI32(action.value);
          protocol.writeFieldEnd();
        }
        protocol.writeFieldStop();
        protocol.writeStructEnd();
      }

      @Override
      protected Boolean receive(Protocol protocol, MessageMetadata metadata) throws Exception {
        Boolean result = null;
        ClientException error1 = null;
        LogicException error2 = null;
        protocol.readStructBegin();
        while (true) {
          FieldMetadata field = protocol.readFieldBegin();
          if (field.typeId == 0) {
            break;
          }
          switch (field.fieldId) {
            case 0:
              // Same bool handling as send_captcha: any other type for field 0 is skipped.
              if (field.typeId == 2) {
                Boolean value;
                value = protocol.readBool();
                result = value;
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 1:
              if (field.typeId == 12) {
                error1 = ClientException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 2:
              if (field.typeId == 12) {
                error2 = LogicException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            default:
              ProtocolUtil.skip(protocol, field.typeId);
              break;
          }
          protocol.readFieldEnd();
        }
        protocol.readStructEnd();
        if (result != null) {
          return result;
        }
        if (error1 != null) {
          throw error1;
        }
        if (error2 != null) {
          throw error2;
        }
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
    }

    /**
     * Void call: receive has no success slot and completes with null when no exception field
     * arrives.
     */
    private static final class ResetPasswordCall extends MethodCall<Void> {
      private final String account;
      private final String password;
      private final String verifyCode;

      ResetPasswordCall(String account, String password, String verifyCode, ServiceMethodCallback<Void> callback) {
        super("reset_password", (byte) 1, callback);
        this.account = account;
        this.password = password;
        this.verifyCode = verifyCode;
      }

      @Override
      protected void send(Protocol protocol) throws IOException {
        protocol.writeStructBegin("args");
        if (account != null) {
          protocol.writeFieldBegin("account", 1, (byte) 11);
          protocol.writeString(account);
          protocol.writeFieldEnd();
        }
        if (password != null) {
          protocol.writeFieldBegin("password", 2, (byte) 11);
          protocol.writeString(password);
          protocol.writeFieldEnd();
        }
        if (verifyCode != null) {
          // verify_code is the wire name for field 3. Fields 1 to 3 each drop out when their value
          // is null.
          protocol.writeFieldBegin("verify_code", 3, (byte) 11);
          protocol.writeString(verifyCode);
          protocol.writeFieldEnd();
        }
        protocol.writeFieldStop();
        protocol.writeStructEnd();
      }

      @Override
      protected Void receive(Protocol protocol, MessageMetadata metadata) throws Exception {
        ClientException error1 = null;
        LogicException error2 = null;
        protocol.readStructBegin();
        while (true) {
          FieldMetadata field = protocol.readFieldBegin();
          if (field.typeId == 0) {
            break;
          }
          // No case 0: a field 0, if one is sent, falls to default and is skipped.
          switch (field.fieldId) {
            case 1:
              if (field.typeId == 12) {
                error1 = ClientException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 2:
              if (field.typeId == 12) {
                error2 = LogicException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            default:
              ProtocolUtil.skip(protocol, field.typeId);
              break;
          }
          protocol.readFieldEnd();
        }
        protocol.readStructEnd();
        // ClientException is checked first, so when both exception fields arrive only it is
        // thrown.
        if (error1 != null) {
          throw error1;
        }
        if (error2 != null) {
          throw error2;
        }
        // null stands for success of a Void call; the blocking resetPassword does not use it.
        return null;
      }
    }

    /**
     * Sends only the action. The reply's field 0 is decoded with CaptchaResponse.ADAPTER.
     */
    private static final class GetMobilePreCaptchaCall extends MethodCall<CaptchaResponse> {
      private final AccountAction action;

      GetMobilePreCaptchaCall(AccountAction action, ServiceMethodCallback<CaptchaResponse> callback) {
        super("get_mobile_pre_captcha", (byte) 1, callback);
        this.action = action;
      }

      @Override
      protected void send(Protocol protocol) throws IOException {
        protocol.writeStructBegin("args");
        if (action != null) {
          // Here action is field 1, whereas send_captcha and send_verify_code put it at field 2
          // and verify_mobile_pre_captcha at field 4.
          protocol.writeFieldBegin("action", 1, (byte) 8);
          protocol.writeI32(action.value);
          protocol.writeFieldEnd();
        }
        protocol.writeFieldStop();
        protocol.writeStructEnd();
      }

      @Override
      protected CaptchaResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
        CaptchaResponse result = null;
        ClientException error1 = null;
        LogicException error2 = null;
        protocol.readStructBegin();
        while (true) {
          FieldMetadata field = protocol.readFieldBegin();
          if (field.typeId == 0) {
            break;
          }
          switch (field.fieldId) {
            case 0:
              if (field.typeId == 12) {
                CaptchaResponse value;
                // CaptchaResponse's adapter skips unknown inner fields and leaves absent ones
                // null, so a returned captcha may still lack its image, id or token.
                value = CaptchaResponse.ADAPTER.read(protocol);
                result = value;
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 1:
              if (field.typeId == 12) {
                error1 = ClientException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 2:
              if (field.typeId == 12) {
                error2 = LogicException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            default:
              ProtocolUtil.skip(protocol, field.typeId);
              break;
          }
          protocol.readFieldEnd();
        }
        protocol.readStructEnd();
        if (result != null) {
          return result;
        }
        if (error1 != null) {
          throw error1;
        }
        if (error2 != null) {
          throw error2;
        }
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
    }

    /**
     * Four arguments, each written only when non-null, so any subset may reach the server.
     */
    private static final class VerifyMobilePreCaptchaCall extends MethodCall<Boolean> {
      private final String captcha;
      private final String captchaId;
      private final String captchaToken;
      private final AccountAction action;

      VerifyMobilePreCaptchaCall(String captcha, String captchaId, String captchaToken, AccountAction action, ServiceMethodCallback<Boolean> callback) {
        super("verify_mobile_pre_captcha", (byte) 1, callback);
        this.captcha = captcha;
        this.captchaId = captchaId;
        this.captchaToken = captchaToken;
        this.action = action;
      }

      @Override
      protected void send(Protocol protocol) throws IOException {
        protocol.writeStructBegin("args");
        // The wire names use snake_case (captcha_id, captcha_token) while the Java fields are
        // camelCase; the ids 1 to 4 fix each argument's slot.
        if (captcha != null) {
          protocol.writeFieldBegin("captcha", 1, (byte) 11);
          protocol.writeString(captcha);
          protocol.writeFieldEnd();
        }
        if (captchaId != null) {
          protocol.writeFieldBegin("captcha_id", 2, (byte) 11);
          protocol.writeString(captchaId);
          protocol.writeFieldEnd();
        }
        if (captchaToken != null) {
          protocol.writeFieldBegin("captcha_token", 3, (byte) 11);
          protocol.writeString(captchaToken);
          protocol.writeFieldEnd();
        }
        if (action != null) {
          // action is the last argument here, at field 4 as an i32.
          protocol.writeFieldBegin("action", 4, (byte) 8);
          protocol.writeI32(action.value);
          protocol.writeFieldEnd();
        }
        protocol.writeFieldStop();
        protocol.writeStructEnd();
      }

      @Override
      protected Boolean receive(Protocol protocol, MessageMetadata metadata) throws Exception {
        Boolean result = null;
        ClientException error1 = null;
        LogicException error2 = null;
        protocol.readStructBegin();
        while (true) {
          FieldMetadata field = protocol.readFieldBegin();
          if (field.typeId == 0) {
            break;
          }
          switch (field.fieldId) {
            case 0:
              // A bool reply: false is returned as Boolean.FALSE, not treated as missing.
              if (field.typeId == 2) {
                Boolean value;
                value = protocol.readBool();
                result = value;
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 1:
              if (field.typeId == 12) {
                error1 = ClientException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            case 2:
              if (field.typeId == 12) {
                error2 = LogicException.ADAPTER.read(protocol);
              } else {
                ProtocolUtil.skip(protocol, field.typeId);
              }
              break;
            default:
              ProtocolUtil.skip(protocol, field.typeId);
              break;
          }
          protocol.readFieldEnd();
        }
        protocol.readStructEnd();
        // A present bool wins over any exception field that arrived with it.
        if (result != null) {
          return result;
        }
        if (error1 != null) {
          throw error1;
        }
        if (error2 != null) {
          throw error2;
        }
        // Reached only when the reply carried none of the three fields in its expected type.
        throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result");
      }
    }
  }
}
