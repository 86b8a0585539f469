/*
 * WordPackage travels as a Thrift struct that declares no fields. Its adapter writes just the
 * struct begin, a field stop and the struct end. On reading it consumes whatever fields arrive by
 * skipping each according to its type id, so a payload whose sender does fill the struct still
 * decodes and leaves the stream positioned after it. Build and reset have nothing to set or clear,
 * and the instance write method delegates to the single shared ADAPTER.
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
 * The word package of a topic resource. No built caller reads its fields, so reading skips them.
 */
public final class WordPackage implements Struct {
  public static final Adapter<WordPackage, Builder> ADAPTER = new WordPackageAdapter();


  private WordPackage(Builder builder) {
  }

  @Override
  public String toString() {
    return "WordPackage{" + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<WordPackage> {

    @Override
    public WordPackage build() {
      return new WordPackage(this);
    }

    @Override
    public void reset() {
    }
  }

  private static final class WordPackageAdapter implements Adapter<WordPackage, Builder> {
    @Override
    public void write(Protocol protocol, WordPackage struct) throws IOException {
      protocol.writeStructBegin("WordPackage");
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public WordPackage read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // Type id 0 marks Thrift's field stop, the end of this struct.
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
    public WordPackage read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
