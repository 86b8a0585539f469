/*
 * ClientException is both a throwable Java exception and a Thrift struct with four optional
 * fields: service, method, integer code and message. Values enter only through the Builder.
 * ADAPTER writes each non-null field under its fixed field id and type, and reads fields back into
 * a Builder by id, skipping anything with an unknown id or a mismatched type. The instance write
 * method delegates to ADAPTER, so writing and reading both use the same id-to-field mapping.
 */
package com.cyvofen.error2;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;
import java.io.IOException;

/**
 * Thrift exception struct: a fault the server blames on the call (bad or missing arguments, no token).
 */
public final class ClientException extends Exception implements Struct {
  public static final Adapter<ClientException, Builder> ADAPTER = new ClientExceptionAdapter();

  public final String fromService;
  public final String fromMethod;
  /**
   * Boxed so an absent code stays null rather than reading as 0; write omits it when null.
   */
  public final Integer code;
  public final String message;

  private ClientException(Builder builder) {
    this.fromService = builder.fromService;
    this.fromMethod = builder.fromMethod;
    this.code = builder.code;
    this.message = builder.message;
  }

  public String getFromService() {
    return fromService;
  }

  public String getFromMethod() {
    return fromMethod;
  }

  public Integer getCode() {
    return code;
  }

  /**
   * The constructor passes no message to Exception, so this override is what makes the struct's
   * message field the exception message; it can be null.
   */
  @Override
  public String getMessage() {
    return message;
  }

  @Override
  public String toString() {
    return "ClientException{" + "from_service=" + fromService + ", "  + "from_method=" + fromMethod + ", "  + "code=" + code + ", "  + "message=" + message + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<ClientException> {
    private String fromService;
    private String fromMethod;
    private Integer code;
    private String message;

    public Builder setFromService(String fromService) {
      this.fromService = fromService;
      return this;
    }

    public Builder setFromMethod(String fromMethod) {
      this.fromMethod = fromMethod;
      return this;
    }

    public Builder setCode(Integer code) {
      this.code = code;
      return this;
    }

    public Builder setMessage(String message) {
      this.message = message;
      return this;
    }

    @Override
    public ClientException build() {
      return new ClientException(this);
    }

    /**
     * Clearing all four fields matters when a builder is reused across reads, because read sets
     * only the fields it finds.
     */
    @Override
    public void reset() {
      this.fromService = null;
      this.fromMethod = null;
      this.code = null;
      this.message = null;
    }
  }

  private static final class ClientExceptionAdapter implements Adapter<ClientException, Builder> {
    @Override
    public void write(Protocol protocol, ClientException struct) throws IOException {
      protocol.writeStructBegin("ClientException");
      // Null fields are left out entirely, so a reader sees them as absent and keeps them null; a
      // round trip preserves set versus unset.
      if (struct.fromService != null) {
        protocol.writeFieldBegin("from_service", 1, (byte) 11);
        protocol.writeString(struct.fromService);
        protocol.writeFieldEnd();
      }
      if (struct.fromMethod != null) {
        protocol.writeFieldBegin("from_method", 2, (byte) 11);
        protocol.writeString(struct.fromMethod);
        protocol.writeFieldEnd();
      }
      if (struct.code != null) {
        // Type 8 is Thrift I32; the Integer is unboxed for writeI32, and the null check above
        // guarantees it is non-null here.
        protocol.writeFieldBegin("code", 3, (byte) 8);
        protocol.writeI32(struct.code);
        protocol.writeFieldEnd();
      }
      if (struct.message != null) {
        protocol.writeFieldBegin("message", 4, (byte) 11);
        protocol.writeString(struct.message);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public ClientException read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == 0) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // A field whose id matches but whose type is not 11 (STRING) is skipped rather than
            // misread, leaving the builder's value as it was.
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setFromService(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setFromMethod(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == 8) {
              Integer value;
              value = protocol.readI32();
              builder.setCode(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setMessage(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Ids this struct does not know are skipped whole, so extra fields from a newer sender
          // do not break decoding.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Fields absent from the stream keep whatever the passed builder already held, so a caller
      // reusing a builder must reset it first.
      return builder.build();
    }

    @Override
    public ClientException read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
