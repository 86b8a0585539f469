/*
 * Describes the asking app and device in nine optional fields, eight strings and one 32-bit
 * platform number, and converts them to and from a Thrift struct. Values go into the Builder
 * through chained setters, build copies them into the final public fields, and the shared
 * stateless ADAPTER maps them to field ids 1 through 9. Writing emits only the non-null fields,
 * then the stop marker; reading loops over incoming fields until that marker, keeping those whose
 * id and type match and skipping the rest.
 */
package com.cyvofen.api.service;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;
import java.io.IOException;

/**
 * What the app sends to ask for the latest version: its device, system and version code.
 */
public final class VersionRequest implements Struct {
  /**
   * Shared and stateless; write(Protocol) delegates here, so ids and types for every field are set
   * in the adapter.
   */
  public static final Adapter<VersionRequest, Builder> ADAPTER = new VersionRequestAdapter();

  /**
   * Each field is null when unset and is then left out of the encoding; every field except
   * platform travels as a string, versionCode included.
   */
  public final String appKey;
  public final String manufacturer;
  public final String model;
  public final String os;
  public final String osVersion;
  public final String versionCode;
  public final String channel;
  /**
   * Boxed so absence differs from zero: a platform of 0 is still written as field 8, while null
   * omits it.
   */
  public final Integer platform;
  public final String extra;

  private VersionRequest(Builder builder) {
    this.appKey = builder.appKey;
    this.manufacturer = builder.manufacturer;
    this.model = builder.model;
    this.os = builder.os;
    this.osVersion = builder.osVersion;
    this.versionCode = builder.versionCode;
    this.channel = builder.channel;
    this.platform = builder.platform;
    this.extra = builder.extra;
  }

  @Override
  public String toString() {
    return "VersionRequest{" + "app_key=" + appKey + ", "  + "manufacturer=" + manufacturer + ", "  + "model=" + model + ", "  + "os=" + os + ", "  + "os_version=" + osVersion + ", "  + "version_code=" + versionCode + ", "  + "channel=" + channel + ", "  + "platform=" + platform + ", "  + "extra=" + extra + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * build does not clear these fields, so a builder can be reused for several requests; call reset
   * to start from nothing.
   */
  public static final class Builder implements StructBuilder<VersionRequest> {
    private String appKey;
    private String manufacturer;
    private String model;
    private String os;
    private String osVersion;
    private String versionCode;
    private String channel;
    private Integer platform;
    private String extra;

    public Builder setAppKey(String appKey) {
      this.appKey = appKey;
      return this;
    }

    public Builder setManufacturer(String manufacturer) {
      this.manufacturer = manufacturer;
      return this;
    }

    public Builder setModel(String model) {
      this.model = model;
      return this;
    }

    public Builder setOs(String os) {
      this.os = os;
      return this;
    }

    public Builder setOsVersion(String osVersion) {
      this.osVersion = osVersion;
      return this;
    }

    public Builder setVersionCode(String versionCode) {
      this.versionCode = versionCode;
      return this;
    }

    public Builder setChannel(String channel) {
      this.channel = channel;
      return this;
    }

    public Builder setPlatform(Integer platform) {
      this.platform = platform;
      return this;
    }

    public Builder setExtra(String extra) {
      this.extra = extra;
      return this;
    }

    @Override
    public VersionRequest build() {
      return new VersionRequest(this);
    }

    /**
     * With every field back to null, the next build gives an instance whose write emits only the
     * stop marker.
     */
    @Override
    public void reset() {
      this.appKey = null;
      this.manufacturer = null;
      this.model = null;
      this.os = null;
      this.osVersion = null;
      this.versionCode = null;
      this.channel = null;
      this.platform = null;
      this.extra = null;
    }
  }

  private static final class VersionRequestAdapter implements Adapter<VersionRequest, Builder> {
    @Override
    public void write(Protocol protocol, VersionRequest struct) throws IOException {
      // Fields go out in id order 1 to 9, but the reader does not depend on that order since it
      // dispatches on each id.
      protocol.writeStructBegin("VersionRequest");
      if (struct.appKey != null) {
        protocol.writeFieldBegin("app_key", 1, (byte) 11);
        protocol.writeString(struct.appKey);
        protocol.writeFieldEnd();
      }
      if (struct.manufacturer != null) {
        protocol.writeFieldBegin("manufacturer", 2, (byte) 11);
        protocol.writeString(struct.manufacturer);
        protocol.writeFieldEnd();
      }
      if (struct.model != null) {
        protocol.writeFieldBegin("model", 3, (byte) 11);
        protocol.writeString(struct.model);
        protocol.writeFieldEnd();
      }
      if (struct.os != null) {
        protocol.writeFieldBegin("os", 4, (byte) 11);
        protocol.writeString(struct.os);
        protocol.writeFieldEnd();
      }
      if (struct.osVersion != null) {
        protocol.writeFieldBegin("os_version", 5, (byte) 11);
        protocol.writeString(struct.osVersion);
        protocol.writeFieldEnd();
      }
      if (struct.versionCode != null) {
        protocol.writeFieldBegin("version_code", 6, (byte) 11);
        protocol.writeString(struct.versionCode);
        protocol.writeFieldEnd();
      }
      if (struct.channel != null) {
        protocol.writeFieldBegin("channel", 7, (byte) 11);
        protocol.writeString(struct.channel);
        protocol.writeFieldEnd();
      }
      // Type id 8 is Thrift's i32; writeI32 unboxes platform, which the null check keeps from
      // throwing.
      if (struct.platform != null) {
        protocol.writeFieldBegin("platform", 8, (byte) 8);
        protocol.writeI32(struct.platform);
        protocol.writeFieldEnd();
      }
      if (struct.extra != null) {
        protocol.writeFieldBegin("extra", 9, (byte) 11);
        protocol.writeString(struct.extra);
        protocol.writeFieldEnd();
      }
      // The stop marker tells the reader's loop where this struct's fields end.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public VersionRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // Type 0 is the stop marker; this break is the only way out of the loop.
        if (field.typeId == 0) {
          break;
        }
        // Each id is kept only with its expected type: a field 8 arriving as a string (11) is
        // skipped and platform stays null. Unknown ids are skipped too, and a repeated id
        // overwrites the earlier value.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setAppKey(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setManufacturer(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setModel(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setOs(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setOsVersion(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setVersionCode(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 7:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setChannel(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 8:
            if (field.typeId == 8) {
              Integer value;
              value = protocol.readI32();
              builder.setPlatform(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 9:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setExtra(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        // Runs after every field, read or skipped, so the protocol stays aligned for the next
        // readFieldBegin.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Fields missing from the stream keep whatever the passed builder held before, so a reused
      // builder should be reset first.
      return builder.build();
    }

    @Override
    public VersionRequest read(Protocol protocol) throws IOException {
      // A fresh builder makes every field absent from the stream come out null.
      return read(protocol, new Builder());
    }
  }
}
