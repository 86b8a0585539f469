/*
 * Carries an error report as a throwable exception that is also a Thrifty struct, with three
 * required fields (from_service, from_method, code) and an optional message. The builder enforces
 * the required fields twice: its setters reject null, and build() refuses to create an instance
 * while any of them is unset, so every instance has them non-null. equals, hashCode and the
 * adapter's write rely on that and dereference them without null checks. The shared ADAPTER reads
 * fields by id until the stop marker and then calls build(), so a message missing a required field
 * fails there.
 */
package com.cyvofen.error;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import java.io.IOException;
import com.microsoft.thrifty.util.ProtocolUtil;

public final class BELogicException extends Exception implements Struct
{
  /**
   * The implicit super() is Exception's no-argument constructor, so the text reaches callers only
   * through the message field and the getMessage override below.
   */
  private BELogicException(BELogicExceptionBuilder builder) 
  {
    fromService = builder.fromService;
    fromMethod = builder.fromMethod;
    code = builder.code;
    message = builder.message;
  }

  
  /**
   * fromService, fromMethod and code are non-null in every instance, because build() is the only
   * path to the constructor and it checks them; message may be null.
   */
  public final String fromService;

  
  public final String fromMethod;

  
  public final Integer code;

  
  public final String message;

  
  public String getFromService()
  {
    return fromService;
  }

  
  public String getFromMethod()
  {
    return fromMethod;
  }

  
  public Integer getCode()
  {
    return code;
  }

  @Override
  public String getMessage()
  {
    return message;
  }

  /**
   * Compares only the four fields, so stack trace and cause play no part. The first three skip
   * null checks on the strength of build()'s guarantee. For code, == catches the same Integer
   * object and equals covers distinct boxes, so two instances built with separate Integer objects
   * holding 500 still match.
   */
  @Override
  public boolean equals(Object o)
  {
    if (this == o)
      return true;
    if (o == null)
      return false;
    if (!(o instanceof BELogicException))
      return false;
    BELogicException that = (BELogicException) o;

    if (!(this.fromService == that.fromService || (this.fromService.equals(that.fromService))))
      return false;

    if (!(this.fromMethod == that.fromMethod || (this.fromMethod.equals(that.fromMethod))))
      return false;

    if (!(this.code == that.code || (this.code.equals(that.code))))
      return false;

    if (!(this.message == that.message || (this.message != null && this.message.equals(that.message))))
      return false;

    return true;
  }

  @Override
  public int hashCode()
  {
    // Same multiply-then-XOR scheme as WordVariant; only message, the one optional field, gets a
    // null-to-0 guard.
    int hashCode = 1;
    hashCode = hashCode * 16777619 ^ this.fromService.hashCode();
    hashCode = hashCode * -2128831035 ^ this.fromMethod.hashCode();
    hashCode = hashCode * -2128831035 ^ this.code.hashCode();
    hashCode = hashCode * -2128831035 ^ (this.message == null ? 0 : this.message.hashCode());
    hashCode *= -2128831035;
    return hashCode;
  }

  @Override
  public String toString()
  {
    // Labels match the wire names that write() uses.
    return "BELogicException{" + "from_service=" + fromService + ", from_method=" + fromMethod + ", code=" + code + ", message=" + message + "}";
  }

  public void write(com.microsoft.thrifty.protocol.Protocol oprot) throws IOException
  {
    ADAPTER.write(oprot, this);
  }

  private static final class BELogicExceptionAdapter implements Adapter<BELogicException,BELogicExceptionBuilder>
  {
    @Override
    public BELogicException read(com.microsoft.thrifty.protocol.Protocol iprot) throws IOException
    {
      return read(iprot, new BELogicExceptionBuilder());
    }

    @Override
    public BELogicException read(com.microsoft.thrifty.protocol.Protocol iprot, BELogicException.BELogicExceptionBuilder builder) throws IOException
    {
      iprot.readStructBegin();
      while (true)
      {
        com.microsoft.thrifty.protocol.FieldMetadata schemeField = iprot.readFieldBegin();
        // Type 0 is the stop marker from writeFieldStop; it ends the loop without a readFieldEnd.
        if (schemeField.typeId == 0)
        { 
          break;
        }
        // A required field that is missing, or sent with the wrong type, never reaches its setter.
        // The failure then shows up as IllegalStateException from build(), not as IOException.
        switch (schemeField.fieldId)
        {
          case 1:  
            if (schemeField.typeId == 11)
            {
              builder.setFromService(iprot.readString());
            }
            else
            {
              ProtocolUtil.skip(iprot, schemeField.typeId);
            }
            break;
          case 2:  
            if (schemeField.typeId == 11)
            {
              builder.setFromMethod(iprot.readString());
            }
            else
            {
              ProtocolUtil.skip(iprot, schemeField.typeId);
            }
            break;
          case 3:  
            // code is the only non-string field: it arrives as type 8, is read with readI32 and is
            // boxed before setCode sees it.
            if (schemeField.typeId == 8)
            {
              builder.setCode(Integer.valueOf(iprot.readI32()));
            }
            else
            {
              ProtocolUtil.skip(iprot, schemeField.typeId);
            }
            break;
          case 4:  
            if (schemeField.typeId == 11)
            {
              builder.setMessage(iprot.readString());
            }
            else
            {
              ProtocolUtil.skip(iprot, schemeField.typeId);
            }
            break;
          default:
            // Unused field
            ProtocolUtil.skip(iprot, schemeField.typeId);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      return builder.build();
    }

    @Override
    public void write(com.microsoft.thrifty.protocol.Protocol oprot, BELogicException struct) throws IOException
    {
      // The three required fields are written without null checks, relying on build() having
      // ensured none is null; message, id 4, appears only when present.
      oprot.writeStructBegin("BELogicException");
      oprot.writeFieldBegin("from_service", 1, (byte) 11);
      oprot.writeString(struct.fromService);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin("from_method", 2, (byte) 11);
      oprot.writeString(struct.fromMethod);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin("code", 3, (byte) 8);
      oprot.writeI32(struct.code.intValue());
      oprot.writeFieldEnd();
      if (struct.message != null)
      {
        oprot.writeFieldBegin("message", 4, (byte) 11);
        oprot.writeString(struct.message);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  public static final com.microsoft.thrifty.Adapter<BELogicException,BELogicException.BELogicExceptionBuilder> ADAPTER = new BELogicExceptionAdapter();

  /**
   * Its setters for required fields throw NullPointerException on null, so those fields are null
   * only before they are first set or after reset(); build() then reports which one is missing.
   */
  public static final class BELogicExceptionBuilder implements StructBuilder<BELogicException>
  {
    private String fromService;
    private String fromMethod;
    private Integer code;
    private String message;
    
    public BELogicExceptionBuilder()
    {
    }

    /**
     * Copies all four values without the setters' checks; a copyFrom produced by build() already
     * satisfies them.
     */
    public BELogicExceptionBuilder(BELogicException copyFrom)
    {
      this.fromService = copyFrom.fromService;
      this.fromMethod = copyFrom.fromMethod;
      this.code = copyFrom.code;
      this.message = copyFrom.message;
    }

    public BELogicException.BELogicExceptionBuilder setFromService(String fromService)
    {
      if (fromService == null)
      {
        throw new NullPointerException("Required field 'from_service' cannot be null");
      }
      this.fromService = fromService;
      return this;
    }

    public BELogicException.BELogicExceptionBuilder setFromMethod(String fromMethod)
    {
      if (fromMethod == null)
      {
        throw new NullPointerException("Required field 'from_method' cannot be null");
      }
      this.fromMethod = fromMethod;
      return this;
    }

    public BELogicException.BELogicExceptionBuilder setCode(Integer code)
    {
      if (code == null)
      {
        throw new NullPointerException("Required field 'code' cannot be null");
      }
      this.code = code;
      return this;
    }

    /**
     * The only setter that accepts null, since message is optional.
     */
    public BELogicException.BELogicExceptionBuilder setMessage(String message)
    {
      this.message = message;
      return this;
    }


    /**
     * Checks in the order from_service, from_method, code and throws for the first missing one; a
     * builder with only code set fails with 'from_service' is missing.
     */
    public BELogicException build()
    {
      if (this.fromService == null)
      {
        throw new IllegalStateException("Required field 'from_service' is missing");
      }
      if (this.fromMethod == null)
      {
        throw new IllegalStateException("Required field 'from_method' is missing");
      }
      if (this.code == null)
      {
        throw new IllegalStateException("Required field 'code' is missing");
      }
      return new BELogicException(this);
    }

    /**
     * Clears the required fields too, so build() throws until all three are set again.
     * read(protocol, builder) needs this between reuses, since it never clears the builder on its
     * own.
     */
    @Override
    public void reset()
    {
      this.fromService = null;
      this.fromMethod = null;
      this.code = null;
      this.message = null;
    }

    /**
     * Returns whatever build() returns, typed as Object, with the same IllegalStateException when
     * a required field is unset.
     */
    public Object c()
    {
      return build();
    }

  }
}
