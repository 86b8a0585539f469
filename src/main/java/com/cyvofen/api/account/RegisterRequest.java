/*
 * Holds a registration request of three optional strings (user name, password, verify code) and
 * converts it to and from a Thrift struct. Values are collected in the mutable Builder and copied
 * into the immutable RegisterRequest by build. The stateless ADAPTER does the wire work: write
 * emits fields 1 to 3 as strings and leaves out null ones, and read walks the incoming fields
 * until the stop marker, filling a Builder before building.
 */
package com.cyvofen.api.account;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;
import java.io.IOException;

/**
 * Registration of a phone number with the SMS code the server sent.
 */
public final class RegisterRequest implements Struct {
  /**
   * Shared by every instance; write(Protocol) delegates here, so the wire layout is defined by the
   * adapter.
   */
  public static final Adapter<RegisterRequest, Builder> ADAPTER = new RegisterRequestAdapter();

  /**
   * A null field counts as unset and is left off the wire; the ids used are 1, 2 and 3, in
   * declaration order.
   */
  public final String userName;
  public final String password;
  public final String verifyCode;

  private RegisterRequest(Builder builder) {
    this.userName = builder.userName;
    this.password = builder.password;
    this.verifyCode = builder.verifyCode;
  }

  @Override
  public String toString() {
    return "RegisterRequest{" + "user_name=" + userName + ", "  + "password=" + password + ", "  + "verify_code=" + verifyCode + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * build does not clear the builder, so one builder can produce several requests, and a value
   * stays until its setter runs again or reset clears it.
   */
  public static final class Builder implements StructBuilder<RegisterRequest> {
    private String userName;
    private String password;
    private String verifyCode;

    public Builder setUserName(String userName) {
      this.userName = userName;
      return this;
    }

    public Builder setPassword(String password) {
      this.password = password;
      return this;
    }

    public Builder setVerifyCode(String verifyCode) {
      this.verifyCode = verifyCode;
      return this;
    }

    @Override
    public RegisterRequest build() {
      return new RegisterRequest(this);
    }

    @Override
    public void reset() {
      this.userName = null;
      this.password = null;
      this.verifyCode = null;
    }
  }

  private static final class RegisterRequestAdapter implements Adapter<RegisterRequest, Builder> {
    @Override
    public void write(Protocol protocol, RegisterRequest struct) throws IOException {
      protocol.writeStructBegin("RegisterRequest");
      if (struct.userName != null) {
        // Type id 11 is Thrift's string type; read accepts field 1 only with that type and skips
        // it otherwise.
        protocol.writeFieldBegin("user_name", 1, (byte) 11);
        protocol.writeString(struct.userName);
        protocol.writeFieldEnd();
      }
      if (struct.password != null) {
        protocol.writeFieldBegin("password", 2, (byte) 11);
        protocol.writeString(struct.password);
        protocol.writeFieldEnd();
      }
      if (struct.verifyCode != null) {
        protocol.writeFieldBegin("verify_code", 3, (byte) 11);
        protocol.writeString(struct.verifyCode);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the struct; without it a reader's field loop would run on into
      // whatever data follows.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public RegisterRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // Type 0 is the stop marker written by writeFieldStop, so this is the loop's only exit.
        if (field.typeId == 0) {
          break;
        }
        // Unknown ids, and known ids arriving with the wrong type, are skipped rather than
        // rejected, so a sender with extra fields still decodes; a repeated id overwrites the
        // earlier value.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setUserName(value);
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
              builder.setVerifyCode(value);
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
      // Fields absent from the stream keep whatever the passed builder already held: a builder
      // preset with userName "a" that reads only field 3 yields userName "a".
      return builder.build();
    }

    @Override
    public RegisterRequest read(Protocol protocol) throws IOException {
      // A fresh builder makes every field missing from the stream come out null.
      return read(protocol, new Builder());
    }
  }
}
