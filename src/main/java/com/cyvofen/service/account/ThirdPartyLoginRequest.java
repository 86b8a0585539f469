/*
 * Carries a login or registration made through a third-party sign-in as a Thrift struct with ten
 * nullable fields, from the provider's open id and tokens to profile data and the device id.
 * Callers fill a Builder and call build, and the object cannot change afterwards. Writing goes
 * through the shared ADAPTER, which emits each non-null field under its numeric id. Reading runs
 * the same adapter over a protocol and feeds a Builder field by field until the stop marker. Field
 * ids and type codes, not names, must match between writer and reader, because the reader
 * dispatches on ids alone.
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
 * Login or registration with a third-party sign-in.
 */
public final class ThirdPartyLoginRequest implements Struct {
  /**
   * Single shared adapter: write() below delegates to it, and readers call ADAPTER.read to get
   * instances from a protocol. The adapter class has no fields, so one instance serves all calls.
   */
  public static final Adapter<ThirdPartyLoginRequest, Builder> ADAPTER = new ThirdPartyLoginRequestAdapter();

  /**
   * Each field may be null, because build() checks nothing. Null means absent: the adapter leaves
   * the field off the wire, and the reader leaves it unset.
   */
  public final String openId;
  public final String accessToken;
  public final String refreshToken;
  public final String unionId;
  public final String nickname;
  public final String avatar;
  /**
   * Boxed so that an unset gender (null) stays distinct from 0. On the wire it is field 7 of type
   * i32, the only non-string field in this struct.
   */
  public final Integer gender;
  public final String scope;
  /**
   * Kept as text, field 9 of string type; nothing here parses it into a number or a duration.
   */
  public final String expiresIn;
  public final String deviceId;

  /**
   * Takes the builder's current values as references. String and Integer are immutable, so later
   * setter or reset calls on the same builder do not affect this object.
   */
  private ThirdPartyLoginRequest(Builder builder) {
    this.openId = builder.openId;
    this.accessToken = builder.accessToken;
    this.refreshToken = builder.refreshToken;
    this.unionId = builder.unionId;
    this.nickname = builder.nickname;
    this.avatar = builder.avatar;
    this.gender = builder.gender;
    this.scope = builder.scope;
    this.expiresIn = builder.expiresIn;
    this.deviceId = builder.deviceId;
  }

  @Override
  public String toString() {
    // Labels values with their wire field names; unset fields print as null.
    return "ThirdPartyLoginRequest{" + "open_id=" + openId + ", "  + "access_token=" + accessToken + ", "  + "refresh_token=" + refreshToken + ", "  + "union_id=" + unionId + ", "  + "nickname=" + nickname + ", "  + "avatar=" + avatar + ", "  + "gender=" + gender + ", "  + "scope=" + scope + ", "  + "expires_in=" + expiresIn + ", "  + "device_id=" + deviceId + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Mutable collector for the struct's values. Each setter returns the builder for chaining, and
   * passing null clears that field. The adapter's read fills one of these and then calls build.
   */
  public static final class Builder implements StructBuilder<ThirdPartyLoginRequest> {
    private String openId;
    private String accessToken;
    private String refreshToken;
    private String unionId;
    private String nickname;
    private String avatar;
    private Integer gender;
    private String scope;
    private String expiresIn;
    private String deviceId;

    public Builder setOpenId(String openId) {
      this.openId = openId;
      return this;
    }

    public Builder setAccessToken(String accessToken) {
      this.accessToken = accessToken;
      return this;
    }

    public Builder setRefreshToken(String refreshToken) {
      this.refreshToken = refreshToken;
      return this;
    }

    public Builder setUnionId(String unionId) {
      this.unionId = unionId;
      return this;
    }

    public Builder setNickname(String nickname) {
      this.nickname = nickname;
      return this;
    }

    public Builder setAvatar(String avatar) {
      this.avatar = avatar;
      return this;
    }

    public Builder setGender(Integer gender) {
      this.gender = gender;
      return this;
    }

    public Builder setScope(String scope) {
      this.scope = scope;
      return this;
    }

    public Builder setExpiresIn(String expiresIn) {
      this.expiresIn = expiresIn;
      return this;
    }

    public Builder setDeviceId(String deviceId) {
      this.deviceId = deviceId;
      return this;
    }

    /**
     * Builds without validation, so a request with every field null is allowed. The builder keeps
     * its values and can build again.
     */
    @Override
    public ThirdPartyLoginRequest build() {
      return new ThirdPartyLoginRequest(this);
    }

    /**
     * Clears every field back to null, so the next build yields an empty request.
     */
    @Override
    public void reset() {
      this.openId = null;
      this.accessToken = null;
      this.refreshToken = null;
      this.unionId = null;
      this.nickname = null;
      this.avatar = null;
      this.gender = null;
      this.scope = null;
      this.expiresIn = null;
      this.deviceId = null;
    }
  }

  private static final class ThirdPartyLoginRequestAdapter implements Adapter<ThirdPartyLoginRequest, Builder> {
    /**
     * Emits the struct header, then each non-null field in id order 1 to 10 with its name, id and
     * type code, then the stop marker and the struct end. For example, with only openId and gender
     * set, the output holds field 1 as a string, field 7 as an i32, then stop.
     */
    @Override
    public void write(Protocol protocol, ThirdPartyLoginRequest struct) throws IOException {
      protocol.writeStructBegin("ThirdPartyLoginRequest");
      if (struct.openId != null) {
        protocol.writeFieldBegin("open_id", 1, (byte) 11);
        protocol.writeString(struct.openId);
        protocol.writeFieldEnd();
      }
      if (struct.accessToken != null) {
        protocol.writeFieldBegin("access_token", 2, (byte) 11);
        protocol.writeString(struct.accessToken);
        protocol.writeFieldEnd();
      }
      if (struct.refreshToken != null) {
        protocol.writeFieldBegin("refresh_token", 3, (byte) 11);
        protocol.writeString(struct.refreshToken);
        protocol.writeFieldEnd();
      }
      if (struct.unionId != null) {
        protocol.writeFieldBegin("union_id", 4, (byte) 11);
        protocol.writeString(struct.unionId);
        protocol.writeFieldEnd();
      }
      if (struct.nickname != null) {
        protocol.writeFieldBegin("nickname", 5, (byte) 11);
        protocol.writeString(struct.nickname);
        protocol.writeFieldEnd();
      }
      if (struct.avatar != null) {
        protocol.writeFieldBegin("avatar", 6, (byte) 11);
        protocol.writeString(struct.avatar);
        protocol.writeFieldEnd();
      }
      // Type code 8 pairs with writeI32 here, as 11 pairs with writeString for the other fields;
      // read() checks these same codes.
      if (struct.gender != null) {
        protocol.writeFieldBegin("gender", 7, (byte) 8);
        protocol.writeI32(struct.gender);
        protocol.writeFieldEnd();
      }
      if (struct.scope != null) {
        protocol.writeFieldBegin("scope", 8, (byte) 11);
        protocol.writeString(struct.scope);
        protocol.writeFieldEnd();
      }
      if (struct.expiresIn != null) {
        protocol.writeFieldBegin("expires_in", 9, (byte) 11);
        protocol.writeString(struct.expiresIn);
        protocol.writeFieldEnd();
      }
      if (struct.deviceId != null) {
        protocol.writeFieldBegin("device_id", 10, (byte) 11);
        protocol.writeString(struct.deviceId);
        protocol.writeFieldEnd();
      }
      // The stop marker is the type-0 header that ends read()'s loop. Without it, a reader would
      // take whatever follows as another field.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    /**
     * Reads field headers until the stop marker, dispatches on the field id, and stores each value
     * through the builder's setter. A field whose type code differs from the expected one, or
     * whose id is unknown, is skipped, so that builder value stays as it was. The given builder is
     * not reset first: values it already held survive for fields missing from the input, and when
     * an id repeats, the last value read wins.
     */
    @Override
    public ThirdPartyLoginRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // Type id 0 is the stop marker written by writeFieldStop; it carries no field id or value
        // to read.
        if (field.typeId == 0) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setOpenId(value);
            } else {
              // Skipping consumes the mismatched value whatever its type, which keeps the stream
              // aligned for the next header. open_id then stays as the builder had it.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setAccessToken(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setRefreshToken(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setUnionId(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setNickname(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setAvatar(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 7:
            // Gender must arrive as an i32 (type 8); a string-typed field 7 would be skipped, not
            // converted.
            if (field.typeId == 8) {
              Integer value;
              value = protocol.readI32();
              builder.setGender(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 8:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setScope(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 9:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setExpiresIn(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 10:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setDeviceId(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Ids outside 1 to 10 are skipped, so input written with extra fields still reads.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        // Each field, whether read or skipped, is closed before the next header is read.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    /**
     * Starts from a new Builder, so nothing from earlier reads carries into the result.
     */
    @Override
    public ThirdPartyLoginRequest read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
