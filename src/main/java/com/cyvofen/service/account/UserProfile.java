/*
 * Holds a user's nickname, avatar and gender as a Thrift struct and converts it to and from a
 * protocol. A Builder collects the values, and build moves them into final fields. write hands the
 * object to the shared ADAPTER, which emits each non-null field under ids 1 to 3. The adapter's
 * read loops over field headers until the stop marker and fills a Builder. Gender is an i32 on the
 * wire; the other two fields are strings.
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
 * The current user's profile.
 */
public final class UserProfile implements Struct {
  /**
   * Shared adapter with no fields, used by write() and by any caller reading a profile from a
   * protocol.
   */
  public static final Adapter<UserProfile, Builder> ADAPTER = new UserProfileAdapter();

  public final String nickname;
  public final String avatar;
  /**
   * Null when unset, which differs from 0; only a non-null gender is written.
   */
  public final Integer gender;

  /**
   * Every field may be null, since build() applies no checks.
   */
  private UserProfile(Builder builder) {
    this.nickname = builder.nickname;
    this.avatar = builder.avatar;
    this.gender = builder.gender;
  }

  @Override
  public String toString() {
    return "UserProfile{" + "nickname=" + nickname + ", "  + "avatar=" + avatar + ", "  + "gender=" + gender + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<UserProfile> {
    private String nickname;
    private String avatar;
    private Integer gender;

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

    @Override
    public UserProfile build() {
      return new UserProfile(this);
    }

    @Override
    public void reset() {
      this.nickname = null;
      this.avatar = null;
      this.gender = null;
    }
  }

  private static final class UserProfileAdapter implements Adapter<UserProfile, Builder> {
    /**
     * Writes only non-null fields, in id order, then the stop marker that ends the reader's loop.
     * A profile with all fields null becomes just the struct header and stop.
     */
    @Override
    public void write(Protocol protocol, UserProfile struct) throws IOException {
      protocol.writeStructBegin("UserProfile");
      if (struct.nickname != null) {
        protocol.writeFieldBegin("nickname", 1, (byte) 11);
        protocol.writeString(struct.nickname);
        protocol.writeFieldEnd();
      }
      if (struct.avatar != null) {
        protocol.writeFieldBegin("avatar", 2, (byte) 11);
        protocol.writeString(struct.avatar);
        protocol.writeFieldEnd();
      }
      if (struct.gender != null) {
        protocol.writeFieldBegin("gender", 3, (byte) 8);
        protocol.writeI32(struct.gender);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    /**
     * Each header is matched by id and type code: 11 for the two strings, 8 for gender. Mismatched
     * types and unknown ids are skipped so the stream stays aligned, and that builder field is
     * left unchanged. The passed builder is not cleared, so earlier values remain for fields the
     * input lacks, and a repeated id keeps its last value.
     */
    @Override
    public UserProfile read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // Type 0 is the stop marker, so the loop ends without reading a field id.
        if (field.typeId == 0) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setNickname(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setAvatar(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == 8) {
              Integer value;
              value = protocol.readI32();
              builder.setGender(value);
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
      return builder.build();
    }

    @Override
    public UserProfile read(Protocol protocol) throws IOException {
      // A fresh builder keeps earlier reads out of the result.
      return read(protocol, new Builder());
    }
  }
}
