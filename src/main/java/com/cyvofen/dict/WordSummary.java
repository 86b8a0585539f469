/*
 * WordSummary is encoded and decoded as a Thrift struct with no fields of its own. On write the
 * adapter outputs an empty struct closed by a field stop. On read it loops over incoming field
 * headers, discards each field's value with ProtocolUtil.skip, and stops at the STOP header before
 * building an instance from the empty Builder. The instance write method and outside readers share
 * the one static ADAPTER, and the one-argument read starts from a new Builder.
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
 * One word found by search_word. No built caller reads its fields, so reading skips them.
 */
public final class WordSummary implements Struct {
  public static final Adapter<WordSummary, Builder> ADAPTER = new WordSummaryAdapter();


  private WordSummary(Builder builder) {
  }

  @Override
  public String toString() {
    return "WordSummary{" + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<WordSummary> {

    @Override
    public WordSummary build() {
      return new WordSummary(this);
    }

    @Override
    public void reset() {
    }
  }

  private static final class WordSummaryAdapter implements Adapter<WordSummary, Builder> {
    @Override
    public void write(Protocol protocol, WordSummary struct) throws IOException {
      protocol.writeStructBegin("WordSummary");
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public WordSummary read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == 0) {
          break;
        }
        switch (field.fieldId) {
          default:
            // Skipping by type id consumes a nested struct, list or map whole, so the next header
            // read lands on the following field.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public WordSummary read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
