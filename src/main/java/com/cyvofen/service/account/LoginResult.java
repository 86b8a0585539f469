/*
 * Holds the reply of a login: a token, a new-user flag, contact details, two ids and an extra-info
 * string, all optional. The Builder gathers values, build copies them into the final fields, and
 * the getters return them unchanged. The adapter writes each non-null field under ids 1 to 7,
 * using Thrift string, i32 and i64 types. It reads fields back in any order into a builder,
 * skipping any it does not expect.
 */
package com.cyvofen.service.account;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;
import java.io.IOException;

/**
 * What a login returns.
 */
public final class LoginResult implements Struct {
  public static final Adapter<LoginResult, Builder> ADAPTER = new LoginResultAdapter();

  /**
   * Every field is a boxed type so that null can stand for a field absent on the wire.
   */
  public final String token;
  /**
   * Sent as a Thrift i32 under id 2; nothing here checks which values it takes.
   */
  public final Integer newUserFlag;
  public final String email;
  public final String uniqueId;
  public final String phone;
  /**
   * A 64-bit id written with writeI64 as type 10; a reply whose field 6 has another type leaves it
   * null.
   */
  public final Long userId;
  public final String extraInfo;

  /**
   * Fields are copied once from the builder, so later setter calls on that builder do not reach
   * this object.
   */
  private LoginResult(Builder builder) {
    this.token = builder.token;
    this.newUserFlag = builder.newUserFlag;
    this.email = builder.email;
    this.uniqueId = builder.uniqueId;
    this.phone = builder.phone;
    this.userId = builder.userId;
    this.extraInfo = builder.extraInfo;
  }

  public String getToken() {
    return token;
  }

  public Integer getNewUserFlag() {
    return newUserFlag;
  }

  public String getEmail() {
    return email;
  }

  public String getUniqueId() {
    return uniqueId;
  }

  public String getPhone() {
    return phone;
  }

  public Long getUserId() {
    return userId;
  }

  public String getExtraInfo() {
    return extraInfo;
  }

  @Override
  public String toString() {
    return "LoginResult{" + "token=" + token + ", "  + "new_user_flag=" + newUserFlag + ", "  + "email=" + email + ", "  + "unique_id=" + uniqueId + ", "  + "phone=" + phone + ", "  + "user_id=" + userId + ", "  + "extra_info=" + extraInfo + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<LoginResult> {
    private String token;
    private Integer newUserFlag;
    private String email;
    private String uniqueId;
    private String phone;
    private Long userId;
    private String extraInfo;

    public Builder setToken(String token) {
      this.token = token;
      return this;
    }

    public Builder setNewUserFlag(Integer newUserFlag) {
      this.newUserFlag = newUserFlag;
      return this;
    }

    public Builder setEmail(String email) {
      this.email = email;
      return this;
    }

    public Builder setUniqueId(String uniqueId) {
      this.uniqueId = uniqueId;
      return this;
    }

    public Builder setPhone(String phone) {
      this.phone = phone;
      return this;
    }

    public Builder setUserId(Long userId) {
      this.userId = userId;
      return this;
    }

    public Builder setExtraInfo(String extraInfo) {
      this.extraInfo = extraInfo;
      return this;
    }

    @Override
    public LoginResult build() {
      return new LoginResult(this);
    }

    @Override
    public void reset() {
      // Clears all seven fields so the builder can be reused; read sets only the fields it finds.
      this.token = null;
      this.newUserFlag = null;
      this.email = null;
      this.uniqueId = null;
      this.phone = null;
      this.userId = null;
      this.extraInfo = null;
    }
  }

  private static final class LoginResultAdapter implements Adapter<LoginResult, Builder> {
    @Override
    public void write(Protocol protocol, LoginResult struct) throws IOException {
      protocol.writeStructBegin("LoginResult");
      if (struct.token != null) {
        protocol.writeFieldBegin("token", 1, (byte) 11);
        protocol.writeString(struct.token);
        protocol.writeFieldEnd();
      }
      // Unboxes for writeI32; the null check before it keeps an absent flag from throwing here.
      if (struct.newUserFlag != null) {
        protocol.writeFieldBegin("new_user_flag", 2, (byte) 8);
        protocol.writeI32(struct.newUserFlag);
        protocol.writeFieldEnd();
      }
      if (struct.email != null) {
        protocol.writeFieldBegin("email", 3, (byte) 11);
        protocol.writeString(struct.email);
        protocol.writeFieldEnd();
      }
      if (struct.uniqueId != null) {
        protocol.writeFieldBegin("unique_id", 4, (byte) 11);
        protocol.writeString(struct.uniqueId);
        protocol.writeFieldEnd();
      }
      if (struct.phone != null) {
        protocol.writeFieldBegin("phone", 5, (byte) 11);
        protocol.writeString(struct.phone);
        protocol.writeFieldEnd();
      }
      // Type 10 is the Thrift i64 type, matching the readI64 in case 6.
      if (struct.userId != null) {
        protocol.writeFieldBegin("user_id", 6, (byte) 10);
        protocol.writeI64(struct.userId);
        protocol.writeFieldEnd();
      }
      if (struct.extraInfo != null) {
        protocol.writeFieldBegin("extra_info", 7, (byte) 11);
        protocol.writeString(struct.extraInfo);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public LoginResult read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Fields may arrive in any order. Each pass reads one header and dispatches on its id until
      // the stop marker arrives.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == 0) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setToken(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            // Type 8 is the Thrift i32 type; the int from readI32 is boxed into the Integer field.
            if (field.typeId == 8) {
              Integer value;
              value = protocol.readI32();
              builder.setNewUserFlag(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setEmail(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setUniqueId(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setPhone(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            // For example, a field 6 sent as an i32 (type 8) is skipped, so userId stays null
            // instead of being widened.
            if (field.typeId == 10) {
              Long value;
              value = protocol.readI64();
              builder.setUserId(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 7:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setExtraInfo(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        // Every handled or skipped field is closed before the next header is read.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Unset fields stay null; nothing is validated before building.
      return builder.build();
    }

    @Override
    public LoginResult read(Protocol protocol) throws IOException {
      // Starts from a fresh builder so no values from an earlier read leak in.
      return read(protocol, new Builder());
    }
  }
}
