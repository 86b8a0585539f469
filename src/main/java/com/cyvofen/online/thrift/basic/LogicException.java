/*
 * Holds an immutable Thrift exception struct with the origin service and method, an integer code
 * and an optional message, and encodes and decodes it through an h_2 object. Instances come only
 * from the nested builder, whose a() refuses to build unless from_service, from_method and code
 * are set. Decoding fills a builder from _iprot and then calls a(); encoding, reached through
 * write(), emits the required fields and emits the message only when it is non-null. Because every
 * instance passed a(), equals and hashCode may dereference the three required fields without null
 * checks.
 */
package com.cyvofen.online.thrift.basic;

import com.microsoft.thrifty.ThriftIOException;

import g.t.a.a;
import g.t.a.d_2;
import g.t.a.e_2;
import g.t.a.h.h_2;

import java.util.Objects;

public final class LogicException extends Exception implements d_2 {
  public static final a<LogicException, LogicExceptionBuilder> ADAPTER = new LogicExceptionAdapter();

  public final String from_service;

  public final String from_method;

  public final Integer code;

  public final String message;

  /**
   * Reached only from the builder's a(), after its required-field checks.
   */
  private LogicException(LogicExceptionBuilder builder) {
    this.from_service = builder.fromService;
    this.from_method = builder.fromMethod;
    this.code = builder.code;
    this.message = builder.message;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof LogicException)) return false;

    LogicException that = (LogicException) other;
    // Identity comparison lets two null messages match; the required fields need no null test.
    return (this.from_service == that.from_service || this.from_service.equals(that.from_service))
    && (this.from_method == that.from_method || this.from_method.equals(that.from_method))
    && (this.code == that.code || this.code.equals(that.code))
    && (this.message == that.message || (this.message != null && this.message.equals(that.message)));
  }

  public Integer getCode() {
    return code;
  }

  public String getFrom_method() {
    return from_method;
  }

  public String getFrom_service() {
    return from_service;
  }

  /**
   * Returns the Thrift field, not Throwable's own message, which stays null because the
   * constructor passes none to the superclass.
   */
  @Override
  public String getMessage() {
    return message;
  }

  @Override
  public int hashCode() {
    // For each field, XOR its hash into the running value, then multiply, with int overflow
    // wrapping; a null message adds 0 before its multiply.
    int code = 16777619;
    code ^= this.from_service.hashCode();
    code *= 0x811C9DC5;
    code ^= this.from_method.hashCode();
    code *= 0x811C9DC5;
    code ^= this.code.hashCode();
    code *= 0x811C9DC5;
    code ^= (this.message == null) ? 0 : this.message.hashCode();
    code *= 0x811C9DC5;
    return code;
  }

  @Override
  public String toString() {
    return "LogicException{"
    + "from_service=" + this.from_service
    + ", from_method=" + this.from_method
    + ", code=" + this.code
    + ", message=" + this.message
    + "}";
  }

  @Override
  public void write(h_2 _oprot) throws ThriftIOException {
    ADAPTER.c(_oprot, this);
  }

  public static final class LogicExceptionAdapter implements a<LogicException, LogicExceptionBuilder> {
    private LogicExceptionAdapter() {
    }

    @Override
    public LogicException b(h_2 _iprot) throws ThriftIOException {
      // A fresh builder means any required field absent from the stream makes the closing a()
      // throw IllegalStateException.
      return a(_iprot, new LogicExceptionBuilder());
    }

    @Override
    public LogicException a(h_2 _iprot, LogicExceptionBuilder builder) throws ThriftIOException {
      // Loops over field headers until type 0. Cases 1 to 4 match the numbers c writes beside each
      // field name, and a header whose type is not the expected 11 or 8 never reaches the builder.
      _iprot.l0();
      while (true) {
        g.t.a.h.d_2 _field = _iprot.A();
        // type 0 marks the end of the struct
        if (_field.b == 0) {
          break;
        }
        switch (_field.c) {
          case 1:
          if (_field.b == 11) {
            String from_service = _iprot.j0();
            builder.fromService(from_service);
          } else {
            g.t.a.k.b.a(_iprot, _field.b);
          }
          break;
          case 2:
          if (_field.b == 11) {
            String from_method = _iprot.j0();
            builder.fromMethod(from_method);
          } else {
            g.t.a.k.b.a(_iprot, _field.b);
          }
          break;
          case 3:
          if (_field.b == 8) {
            Integer code = _iprot.M();
            builder.code(code);
          } else {
            g.t.a.k.b.a(_iprot, _field.b);
          }
          break;
          case 4:
          if (_field.b == 11) {
            String message = _iprot.j0();
            builder.message(message);
          } else {
            g.t.a.k.b.a(_iprot, _field.b);
          }
          break;
          // Unknown numbers go to the same call as mismatched types and are never stored.
          default:
          g.t.a.k.b.a(_iprot, _field.b);
          break;
        }
        _iprot.E();
      }
      _iprot.n0();
      // A caller-supplied builder keeps earlier values for any field the stream omits.
      return builder.a();
    }

    @Override
    public void c(h_2 _oprot, LogicException struct) throws ThriftIOException {
      // The three required fields are written unconditionally since a() guarantees they are set;
      // message is skipped when null.
      _oprot.c1("LogicException");
      _oprot.A0("from_service", 1, (byte) 11);
      _oprot.a1(struct.from_service);
      _oprot.C0();
      _oprot.A0("from_method", 2, (byte) 11);
      _oprot.a1(struct.from_method);
      _oprot.C0();
      _oprot.A0("code", 3, (byte) 8);
      _oprot.I0(struct.code);
      _oprot.C0();
      if (struct.message != null) {
        _oprot.A0("message", 4, (byte) 11);
        _oprot.a1(struct.message);
        _oprot.C0();
      }
      _oprot.E0();
      _oprot.e1();
    }
  }

  /**
   * The copy constructor lets a caller change one field of an existing exception, e.g. new
   * LogicExceptionBuilder(e).code(2).a().
   */
  public static final class LogicExceptionBuilder implements e_2<LogicException> {
    private String fromService;

    private String fromMethod;

    private Integer code;

    private String message;

    public LogicExceptionBuilder() {
    }

    public LogicExceptionBuilder(LogicException struct) {
      this.fromService = struct.from_service;
      this.fromMethod = struct.from_method;
      this.code = struct.code;
      this.message = struct.message;
    }

    /**
     * Resets the builder for reuse; calling a() right after throws, naming from_service, the first
     * field checked.
     */
    @Override
    public void b() {
      this.fromService = null;
      this.fromMethod = null;
      this.code = null;
      this.message = null;
    }

    public LogicExceptionBuilder fromService(String from_service) {
      // Refuses null at once with NullPointerException, so a required field returns to null only
      // through b().
      this.fromService = Objects.requireNonNull(from_service, "Required field 'from_service' cannot be null");
      return this;
    }

    public LogicExceptionBuilder fromMethod(String from_method) {
      this.fromMethod = Objects.requireNonNull(from_method, "Required field 'from_method' cannot be null");
      return this;
    }

    public LogicExceptionBuilder code(Integer code) {
      this.code = Objects.requireNonNull(code, "Required field 'code' cannot be null");
      return this;
    }

    public LogicExceptionBuilder message(String message) {
      // Null is allowed here and clears the optional message.
      this.message = message;
      return this;
    }

    @Override
    public LogicException a() {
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
  }
}
