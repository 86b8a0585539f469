/*
 * Media is a Thrift struct with no declared fields, so it carries nothing but its own presence on
 * the wire. Writing emits only the struct frame and a field stop. Reading walks every incoming
 * field, skips it by its type id and then builds an empty instance. The private constructor is
 * reached only through the stateless Builder's build, and both the instance write method and
 * outside readers go through the one shared ADAPTER.
 */
package com.cyvofen.dict;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;
import java.io.IOException;

/**
 * The media of a topic resource. No built caller reads its fields, so reading skips them.
 */
public final class Media implements Struct {
  public static final Adapter<Media, Builder> ADAPTER = new MediaAdapter();


  private Media(Builder builder) {
  }

  @Override
  public String toString() {
    return "Media{" + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<Media> {

    @Override
    public Media build() {
      return new Media(this);
    }

    @Override
    public void reset() {
    }
  }

  private static final class MediaAdapter implements Adapter<Media, Builder> {
    @Override
    public void write(Protocol protocol, Media struct) throws IOException {
      protocol.writeStructBegin("Media");
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public Media read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // Type id 0 is Thrift's STOP marker and ends the field list; without the break the loop
        // would go on reading headers past the struct's end.
        if (field.typeId == 0) {
          break;
        }
        switch (field.fieldId) {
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
    public Media read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
