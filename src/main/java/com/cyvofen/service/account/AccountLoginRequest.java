/*
 * Carries three optional strings, an account, a password and a device id, and moves them to and
 * from the Thrift wire form. A Builder collects the values, and build copies its fields into the
 * immutable object. The shared adapter writes each non-null field under ids 1 to 3 as strings and
 * reads them back into a builder. The write and read halves must agree on ids and types, or a
 * value read back is skipped or lands in the wrong field.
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
 * Login by e-mail or phone and password.
 */
public final class AccountLoginRequest implements Struct {
  /**
   * Stateless; both write here and external readers go through it.
   */
  public static final Adapter<AccountLoginRequest, Builder> ADAPTER = new AccountLoginRequestAdapter();

  public final String account;
  public final String password;
  public final String deviceId;

  private AccountLoginRequest(Builder builder) {
    this.account = builder.account;
    this.password = builder.password;
    this.deviceId = builder.deviceId;
  }

  @Override
  public String toString() {
    return "AccountLoginRequest{" + "account=" + account + ", "  + "password=" + password + ", "  + "device_id=" + deviceId + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<AccountLoginRequest> {
    private String account;
    private String password;
    private String deviceId;

    public Builder setAccount(String account) {
      this.account = account;
      return this;
    }

    public Builder setPassword(String password) {
      this.password = password;
      return this;
    }

    public Builder setDeviceId(String deviceId) {
      this.deviceId = deviceId;
      return this;
    }

    @Override
    public AccountLoginRequest build() {
      return new AccountLoginRequest(this);
    }

    @Override
    public void reset() {
      // Clears every field so a reused builder does not carry values into the next read, since
      // read only sets fields present in the input.
      this.account = null;
      this.password = null;
      this.deviceId = null;
    }
  }

  private static final class AccountLoginRequestAdapter implements Adapter<AccountLoginRequest, Builder> {
    @Override
    public void write(Protocol protocol, AccountLoginRequest struct) throws IOException {
      protocol.writeStructBegin("AccountLoginRequest");
      // Null fields are left out entirely, so a reader sees them as absent rather than empty.
      if (struct.account != null) {
        protocol.writeFieldBegin("account", 1, (byte) 11);
        protocol.writeString(struct.account);
        protocol.writeFieldEnd();
      }
      if (struct.password != null) {
        protocol.writeFieldBegin("password", 2, (byte) 11);
        protocol.writeString(struct.password);
        protocol.writeFieldEnd();
      }
      if (struct.deviceId != null) {
        protocol.writeFieldBegin("device_id", 3, (byte) 11);
        protocol.writeString(struct.deviceId);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public AccountLoginRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == 0) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // Type 11 is the Thrift string type; a field 1 of any other type is skipped and
            // account stays null.
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setAccount(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setPassword(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setDeviceId(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown ids are skipped so extra fields in the input do not abort the read.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Fields absent from the input stay null; no field is required here.
      return builder.build();
    }

    @Override
    public AccountLoginRequest read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
