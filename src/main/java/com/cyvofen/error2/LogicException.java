/*
 * Carries a service error (originating service, method, numeric code and optional message) as a
 * checked exception that is also a Thrift struct. Instances are made only through the builder,
 * whose build enforces the three required fields, so the other methods dereference them without
 * null checks. ADAPTER writes the fields under fixed ids. It reads them back in a loop that fills
 * a builder, skips unknown or mistyped fields, and then calls build. getMessage and toString
 * report the struct fields rather than any Throwable detail message.
 */
package com.cyvofen.error2;

import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.util.ProtocolUtil;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import java.io.IOException;

public final class LogicException extends Exception implements Struct {
  // region Instance members

  private LogicException(LogicExceptionBuilder builder) {
    this.fromService = builder.fromService;
    this.fromMethod = builder.fromMethod;
    this.code = builder.code;
    this.message = builder.message;
  }

  /**
   * fromService - 抛出异常的服务
   */
  public final String fromService;

  /**
   * @return fromService - 抛出异常的服务
   */
  public String getFromService() {
    return fromService;
  }

  /**
   * fromMethod - 抛出异常的方法
   */
  public final String fromMethod;

  /**
   * @return fromMethod - 抛出异常的方法
   */
  public String getFromMethod() {
    return fromMethod;
  }

  /**
   * code - 错误码
   */
  public final Integer code;

  /**
   * @return code - 错误码
   */
  public Integer getCode() {
    return code;
  }

  /**
   * message - 错误消息
   */
  public final String message;

  /**
   * @return message - 错误消息
   */
  @Override
  public String getMessage() {
    // Overrides Throwable's message, so stack traces and logs show the Thrift message field, which
    // may be null.
    return message;
  }

  /**
   * Compares all four fields, but only message is null-checked, because build guarantees the other
   * three are non-null; the identity test also makes two null messages equal.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof LogicException)) return false;
    LogicException that = (LogicException) other;
    return (this.fromService == that.fromService || this.fromService.equals(that.fromService))
         && (this.fromMethod == that.fromMethod || this.fromMethod.equals(that.fromMethod))
         && (this.code == that.code || this.code.equals(that.code))
         && (this.message == that.message || (this.message != null && this.message.equals(that.message)));
  }

  @Override
  public int hashCode() {
    // Mixes each field in turn by XOR and then multiplication by a fixed odd constant, so field
    // order affects the result and int overflow simply wraps; a null message contributes 0,
    // consistent with equals treating two nulls as equal.
    int hashCode = 16777619;
    hashCode ^= this.fromService.hashCode();
    hashCode *= -2128831035;
    hashCode ^= this.fromMethod.hashCode();
    hashCode *= -2128831035;
    hashCode ^= this.code.hashCode();
    hashCode *= -2128831035;
    hashCode ^= (this.message == null) ? 0 : this.message.hashCode();
    hashCode *= -2128831035;
    return hashCode;
  }

  @Override
  public String toString() {
    // Uses the Thrift field names, so a thrown exception prints every field value in stack traces;
    // a null message prints as null.
    StringBuilder stringBuilder = new StringBuilder("LogicException{");
    stringBuilder.append("from_service=").append(this.fromService);
    stringBuilder.append(", from_method=").append(this.fromMethod);
    stringBuilder.append(", code=").append(this.code);
    stringBuilder.append(", message=").append(this.message);
    stringBuilder.append("}");
    return stringBuilder.toString();
  }

  /**
   * Writes a {@code LogicException} as Thrift to the provided protocol.
   *
   * @param protocol The protocol to write to.
   * @throws IOException
   *           If some error occurs during writing.
   */
  @Override
  public void write(Protocol protocol) throws IOException {
    // Delegates to ADAPTER so the wire format is defined in one place.
    ADAPTER.write(protocol, this);
  }

  /**
   * A {@code Adapter} for {@code LogicException} objects.
   */
  public static final Adapter<LogicException, LogicExceptionBuilder> ADAPTER = new LogicExceptionScheme();

  /**
   * Stateless adapter shared through ADAPTER; its read and write must agree with the field ids
   * declared below.
   */
  private static final class LogicExceptionScheme implements Adapter<LogicException, LogicExceptionBuilder> {
    @Override
    public void write(Protocol protocol, LogicException struct) throws IOException {
      // The three required fields are written unconditionally, relying on build having rejected
      // nulls.
      protocol.writeStructBegin("LogicException");
      // Thrift type 11 = string
      protocol.writeFieldBegin("from_service", FIELD_FROM_SERVICE_ID, (byte) 11);
      protocol.writeString(struct.fromService);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("from_method", FIELD_FROM_METHOD_ID, (byte) 11);
      protocol.writeString(struct.fromMethod);
      protocol.writeFieldEnd();
      // Thrift type 8 = i32
      protocol.writeFieldBegin("code", FIELD_CODE_ID, (byte) 8);
      protocol.writeI32(struct.code.intValue());
      protocol.writeFieldEnd();
      // Message is optional: when it is null no field is emitted, and read then leaves the
      // builder's message null.
      if (struct.message != null) {
        protocol.writeFieldBegin("message", FIELD_MESSAGE_ID, (byte) 11);
        protocol.writeString(struct.message);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the field list; read loops until it sees it.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public LogicException read(Protocol protocol, LogicExceptionBuilder builder) throws IOException {
      protocol.readStructBegin();
      // Fields may arrive in any order or repeat. Each known id with the expected type sets the
      // builder, and a repeated id overwrites the earlier value. Anything else is skipped, so
      // payloads with extra fields stay readable.
      while (true) {
        com.microsoft.thrifty.protocol.FieldMetadata field = protocol.readFieldBegin();
        // Thrift type 0 = stop
        if (field.typeId == 0) {
          break;
        }
        switch (field.fieldId) {
          case FIELD_FROM_SERVICE_ID:
            if (field.typeId == 11) {
              builder.setFromService(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case FIELD_FROM_METHOD_ID:
            if (field.typeId == 11) {
              builder.setFromMethod(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case FIELD_CODE_ID:
            if (field.typeId == 8) {
              builder.setCode(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case FIELD_MESSAGE_ID:
            if (field.typeId == 11) {
              builder.setMessage(protocol.readString());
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
      // build throws IllegalStateException if the stream lacked a required field; for example, a
      // payload holding only field id 3 fails with 'from_service' missing.
      return builder.build();
    }

    @Override
    public LogicException read(Protocol protocol) throws IOException {
      // Starts from a fresh builder so no state carries over between reads.
      return read(protocol, new LogicExceptionBuilder());
    }
  }

  /**
   * Wire field ids; changing any of them breaks compatibility with peers using the same schema.
   */
  private static final int FIELD_FROM_SERVICE_ID = 1;
  private static final int FIELD_FROM_METHOD_ID = 2;
  private static final int FIELD_CODE_ID = 3;
  private static final int FIELD_MESSAGE_ID = 4;

  // endregion

  /**
   * Builder
   */
  public static final class LogicExceptionBuilder implements StructBuilder<LogicException> {
    // region Builder members

    private String fromService;
    private String fromMethod;
    private Integer code;
    private String message;

    /**
     * Sets the value of the {@code fromService} field.
     *
     * @param fromService fromService
     * @return This builder instance.
     */
    public LogicExceptionBuilder setFromService(String fromService) {
      // Required-field setters reject null at once with NullPointerException, whereas build
      // reports fields never set with IllegalStateException.
      if (fromService == null) {
        throw new NullPointerException("Required field 'from_service' cannot be null");
      }
      this.fromService = fromService;
      return this;
    }

    /**
     * Sets the value of the {@code fromMethod} field.
     *
     * @param fromMethod fromMethod
     * @return This builder instance.
     */
    public LogicExceptionBuilder setFromMethod(String fromMethod) {
      if (fromMethod == null) {
        throw new NullPointerException("Required field 'from_method' cannot be null");
      }
      this.fromMethod = fromMethod;
      return this;
    }

    /**
     * Sets the value of the {@code code} field.
     * 
     * @param code 错误码
     * @return This builder instance.
     */
    public LogicExceptionBuilder setCode(Integer code) {
      if (code == null) {
        throw new NullPointerException("Required field 'code' cannot be null");
      }
      this.code = code;
      return this;
    }

    /**
     * Sets the value of the {@code message} field.
     * 
     * @param message 错误描述
     * @return This builder instance.
     */
    public LogicExceptionBuilder setMessage(String message) {
      // Optional field, so null is accepted and clears any earlier value.
      this.message = message;
      return this;
    }

    /**
     * Resets all fields to their default values.
     */
    @Override
    public void reset() {
      // After reset, build fails until the three required fields are set again.
      this.fromService = null;
      this.fromMethod = null;
      this.code = null;
      this.message = null;
    }

    public LogicExceptionBuilder() {
    }

    /**
     * Copies the field references of an existing exception, so a modified copy can be built from
     * it.
     */
    public LogicExceptionBuilder(LogicException other) {
      this.fromService = other.fromService;
      this.fromMethod = other.fromMethod;
      this.code = other.code;
      this.message = other.message;
    }

    public LogicException build() {
      // Checks the required fields in declaration order and reports only the first missing one.
      if (fromService == null) {
        throw new IllegalStateException("Required field 'from_service' is missing");
      }
      if (fromMethod == null) {
        throw new IllegalStateException("Required field 'from_method' is missing");
      }
      if (code == null) {
        throw new IllegalStateException("Required field 'code' is missing");
      }
      return new LogicException(this);
    }

    public LogicException c() {
      // Delegates to build, with the same checks and exceptions.
      return build();
    }

    // endregion
  }
}
