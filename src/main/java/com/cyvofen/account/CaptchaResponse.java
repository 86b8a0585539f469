/*
 * Holds an image captcha as three optional fields and moves it to and from a Thrift protocol.
 * Instances come only from Builder, whose values the private constructor copies into final fields.
 * The adapter writes each non-null field under its field id. It reads fields back into a fresh or
 * supplied Builder, skipping ids or wire types it does not expect, then calls build.
 */
package com.cyvofen.account;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;
import java.io.IOException;
import okio.ByteString;

/**
 * An image captcha: the picture and the id and token that verify_mobile_pre_captcha takes back.
 */
public final class CaptchaResponse implements Struct {
  /**
   * One shared codec with no state of its own; the struct's write and both read forms go through
   * it.
   */
  public static final Adapter<CaptchaResponse, Builder> ADAPTER = new CaptchaResponseAdapter();

  /**
   * Any of the three may be null: write omits null fields, and read leaves a field null when the
   * stream lacks it or sends it with a wire type other than 11.
   */
  public final ByteString imageData;
  public final String captchaId;
  public final String captchaToken;

  private CaptchaResponse(Builder builder) {
    this.imageData = builder.imageData;
    this.captchaId = builder.captchaId;
    this.captchaToken = builder.captchaToken;
  }

  @Override
  public String toString() {
    return "CaptchaResponse{" + "imageData=" + imageData + ", "  + "captchaId=" + captchaId + ", "  + "captchaToken=" + captchaToken + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Mutable, and build does not clear it, so a Builder can be reused. reset sets all three values
   * back to null before the next struct is filled.
   */
  public static final class Builder implements StructBuilder<CaptchaResponse> {
    private ByteString imageData;
    private String captchaId;
    private String captchaToken;

    public Builder setImageData(ByteString imageData) {
      this.imageData = imageData;
      return this;
    }

    public Builder setCaptchaId(String captchaId) {
      this.captchaId = captchaId;
      return this;
    }

    public Builder setCaptchaToken(String captchaToken) {
      this.captchaToken = captchaToken;
      return this;
    }

    @Override
    public CaptchaResponse build() {
      return new CaptchaResponse(this);
    }

    @Override
    public void reset() {
      this.imageData = null;
      this.captchaId = null;
      this.captchaToken = null;
    }
  }

  private static final class CaptchaResponseAdapter implements Adapter<CaptchaResponse, Builder> {
    @Override
    public void write(Protocol protocol, CaptchaResponse struct) throws IOException {
      // Fields go out in id order 1, 2, 3. The stop marker after the last field is what ends a
      // reader's field loop.
      protocol.writeStructBegin("CaptchaResponse");
      if (struct.imageData != null) {
        protocol.writeFieldBegin("imageData", 1, (byte) 11);
        protocol.writeBinary(struct.imageData);
        protocol.writeFieldEnd();
      }
      if (struct.captchaId != null) {
        protocol.writeFieldBegin("captchaId", 2, (byte) 11);
        protocol.writeString(struct.captchaId);
        protocol.writeFieldEnd();
      }
      if (struct.captchaToken != null) {
        protocol.writeFieldBegin("captchaToken", 3, (byte) 11);
        protocol.writeString(struct.captchaToken);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CaptchaResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // Type id 0 is the stop marker written by writeFieldStop, so reaching it means the struct
        // has no more fields.
        if (field.typeId == 0) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // imageData travels as Thrift type 11 (binary). A field 1 with any other type is
            // skipped rather than failing the read, and imageData stays unset.
            if (field.typeId == 11) {
              ByteString value;
              value = protocol.readBinary();
              builder.setImageData(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setCaptchaId(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setCaptchaToken(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Unknown ids are skipped, so a stream carrying extra fields still decodes and stays
          // aligned on the next field header.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public CaptchaResponse read(Protocol protocol) throws IOException {
      // Starts from an empty Builder, so every field absent from the stream comes out null.
      return read(protocol, new Builder());
    }
  }
}
