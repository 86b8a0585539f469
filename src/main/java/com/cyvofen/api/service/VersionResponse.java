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
  public static final Adapter<VersionResponse, Builder> ADAPTER = new VersionResponseAdapter();

  public final Boolean hasUpdate;
  public final String latestVersion;

  private VersionResponse(Builder builder) {
    this.hasUpdate = builder.hasUpdate;
    this.latestVersion = builder.latestVersion;
  }

  @Override
  public String toString() {
    return "VersionResponse{" + "has_update=" + hasUpdate + ", "  + "latest_version=" + latestVersion + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<VersionResponse> {
    private Boolean hasUpdate;
    private String latestVersion;

    public Builder setHasUpdate(Boolean hasUpdate) {
      this.hasUpdate = hasUpdate;
      return this;
    }

    public Builder setLatestVersion(String latestVersion) {
      this.latestVersion = latestVersion;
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
    }
  }

  private static final class VersionResponseAdapter implements Adapter<VersionResponse, Builder> {
    @Override
    public void write(Protocol protocol, VersionResponse struct) throws IOException {
      protocol.writeStructBegin("VersionResponse");
      if (struct.hasUpdate != null) {
        protocol.writeFieldBegin("has_update", 1, (byte) 2);
        protocol.writeBool(struct.hasUpdate);
        protocol.writeFieldEnd();
      }
      if (struct.latestVersion != null) {
        protocol.writeFieldBegin("latest_version", 2, (byte) 11);
        protocol.writeString(struct.latestVersion);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public VersionResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == 0) {
          break;
        }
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
    public VersionResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
