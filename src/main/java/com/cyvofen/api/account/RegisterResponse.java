/*
 * Carries the result of a registration, a 64-bit user id and a string unique id, and converts it
 * to and from a Thrift struct. The Builder collects values, build copies them into final fields,
 * and ADAPTER writes the non-null fields under ids 1 and 2 and reads fields back until the stop
 * marker.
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
 * The new account.
 */
public final class RegisterResponse implements Struct {
  public static final Adapter<RegisterResponse, Builder> ADAPTER = new RegisterResponseAdapter();

  /**
   * Boxed so null can mean absent; unboxing a null userId into a long throws NullPointerException.
   */
  public final Long userId;
  public final String uniqueId;

  private RegisterResponse(Builder builder) {
    this.userId = builder.userId;
    this.uniqueId = builder.uniqueId;
  }

  @Override
  public String toString() {
    return "RegisterResponse{" + "user_id=" + userId + ", "  + "unique_id=" + uniqueId + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<RegisterResponse> {
    private Long userId;
    private String uniqueId;

    public Builder setUserId(Long userId) {
      this.userId = userId;
      return this;
    }

    public Builder setUniqueId(String uniqueId) {
      this.uniqueId = uniqueId;
      return this;
    }

    @Override
    public RegisterResponse build() {
      return new RegisterResponse(this);
    }

    @Override
    public void reset() {
      this.userId = null;
      this.uniqueId = null;
    }
  }

  private static final class RegisterResponseAdapter implements Adapter<RegisterResponse, Builder> {
    @Override
    public void write(Protocol protocol, RegisterResponse struct) throws IOException {
      protocol.writeStructBegin("RegisterResponse");
      if (struct.userId != null) {
        // Type id 10 is Thrift's i64; writeI64 unboxes userId, which the null check above keeps
        // from throwing.
        protocol.writeFieldBegin("user_id", 1, (byte) 10);
        protocol.writeI64(struct.userId);
        protocol.writeFieldEnd();
      }
      if (struct.uniqueId != null) {
        protocol.writeFieldBegin("unique_id", 2, (byte) 11);
        protocol.writeString(struct.uniqueId);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public RegisterResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // Type 0 is the stop marker and ends the field loop.
        if (field.typeId == 0) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // A user_id sent with another type, say as a string (11), is skipped, and the response
            // comes out with userId null.
            if (field.typeId == 10) {
              Long value;
              value = protocol.readI64();
              builder.setUserId(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setUniqueId(value);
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
      // Fields missing from the stream keep the passed builder's earlier values rather than being
      // cleared.
      return builder.build();
    }

    @Override
    public RegisterResponse read(Protocol protocol) throws IOException {
      // A fresh builder leaves every absent field null.
      return read(protocol, new Builder());
    }
  }
}
