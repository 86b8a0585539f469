/*
 * Carries the server's answer to a version check as five optional fields: whether an update
 * exists, the latest version string, and a description, url and md5. It converts them to and from
 * a Thrift struct. The Builder gathers values, build copies them into final fields, and the
 * stateless ADAPTER writes the non-null ones under ids 1 to 5 and reads them back until the stop
 * marker.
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
 * The latest version the server knows, and whether it is newer than the asking app.
 */
public final class VersionResponse implements Struct {
  /**
   * Shared by every instance; write(Protocol) delegates here.
   */
  public static final Adapter<VersionResponse, Builder> ADAPTER = new VersionResponseAdapter();

  /**
   * Boxed, so there are three states: true, false, and null when the field was absent; a caller
   * that unboxes it with if (hasUpdate) throws NullPointerException in the null case.
   */
  public final Boolean hasUpdate;
  public final String latestVersion;
  public final String description;
  public final String url;
  public final String md5;

  private VersionResponse(Builder builder) {
    this.hasUpdate = builder.hasUpdate;
    this.latestVersion = builder.latestVersion;
    this.description = builder.description;
    this.url = builder.url;
    this.md5 = builder.md5;
  }

  @Override
  public String toString() {
    return "VersionResponse{" + "has_update=" + hasUpdate + ", "  + "latest_version=" + latestVersion + ", description=" + description + ", url=" + url + ", md5=" + md5 + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * build leaves these values in place, so the same builder can build again; reset clears them all
   * to null.
   */
  public static final class Builder implements StructBuilder<VersionResponse> {
    private Boolean hasUpdate;
    private String latestVersion;
    private String description;
    private String url;
    private String md5;

    public Builder setHasUpdate(Boolean hasUpdate) {
      this.hasUpdate = hasUpdate;
      return this;
    }

    public Builder setLatestVersion(String latestVersion) {
      this.latestVersion = latestVersion;
      return this;
    }

    public Builder setDescription(String description) {
      this.description = description;
      return this;
    }

    public Builder setUrl(String url) {
      this.url = url;
      return this;
    }

    public Builder setMd5(String md5) {
      this.md5 = md5;
      return this;
    }

    @Override
    public VersionResponse build() {
      return new VersionResponse(this);
    }

    @Override
    public void reset() {
      this.hasUpdate = null;
      this.latestVersion = null;
      this.description = null;
      this.url = null;
      this.md5 = null;
    }
  }

  private static final class VersionResponseAdapter implements Adapter<VersionResponse, Builder> {
    @Override
    public void write(Protocol protocol, VersionResponse struct) throws IOException {
      protocol.writeStructBegin("VersionResponse");
      if (struct.hasUpdate != null) {
        // Type id 2 is Thrift's bool; writeBool unboxes hasUpdate, which the null check protects.
        protocol.writeFieldBegin("has_update", 1, (byte) 2);
        protocol.writeBool(struct.hasUpdate);
        protocol.writeFieldEnd();
      }
      if (struct.latestVersion != null) {
        protocol.writeFieldBegin("latest_version", 2, (byte) 11);
        protocol.writeString(struct.latestVersion);
        protocol.writeFieldEnd();
      }
      if (struct.description != null) {
        protocol.writeFieldBegin("description", 3, (byte) 11);
        protocol.writeString(struct.description);
        protocol.writeFieldEnd();
      }
      if (struct.url != null) {
        protocol.writeFieldBegin("url", 4, (byte) 11);
        protocol.writeString(struct.url);
        protocol.writeFieldEnd();
      }
      if (struct.md5 != null) {
        protocol.writeFieldBegin("md5", 5, (byte) 11);
        protocol.writeString(struct.md5);
        protocol.writeFieldEnd();
      }
      // The stop marker closes the field list so the reader knows where to stop.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public VersionResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // Type 0 is the stop marker and the loop's only exit.
        if (field.typeId == 0) {
          break;
        }
        // A field is taken only when both id and type match: has_update sent as a string (11) is
        // skipped and hasUpdate stays null. Unknown ids are skipped too, and a repeated id leaves
        // the last value.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == 2) {
              Boolean value;
              value = protocol.readBool();
              builder.setHasUpdate(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == 11) {
              String value;
              value = protocol.readString();
              builder.setLatestVersion(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == 11) {
              // The value goes straight to the setter; this has the same effect as the
              // temporary-variable form used for ids 1 and 2.
              builder.setDescription(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == 11) {
              builder.setUrl(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == 11) {
              builder.setMd5(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        // Closes each field, read or skipped, before the next readFieldBegin.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Absent fields keep what the passed builder already held.
      return builder.build();
    }

    @Override
    public VersionResponse read(Protocol protocol) throws IOException {
      // A fresh builder leaves every absent field null.
      return read(protocol, new Builder());
    }
  }
}
