/*
 * Holds an immutable record of three optional nested structs and converts it to and from a Thrift
 * protocol through one shared static adapter. Instances come only from the Builder, because the
 * private constructor copies the Builder's fields. The adapter's read fills a Builder field by
 * field and then builds. Writing emits only the non-null fields, each tagged with an id from 1 to
 * 3, so an absent field reads back as null.
 */
package com.cyvofen.online.dict;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.ThriftIOException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

public final class TopicResource implements Struct {
  /**
   * The adapter has no fields, so this single instance serves every read and write without keeping
   * per-call state.
   */
  public static final Adapter<TopicResource, Builder> ADAPTER = new TopicResourceAdapter();

  public final WordPackage wordPackage;

  public final WordDict dict;

  public final MediaResource media;

  private TopicResource(Builder builder) {
    this.wordPackage = builder.wordPackage;
    this.dict = builder.dict;
    this.media = builder.media;
  }

  public WordPackage getWordPackage() {
    return this.wordPackage;
  }

  public WordDict getDict() {
    return this.dict;
  }

  public MediaResource getMedia() {
    return this.media;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof TopicResource)) return false;
    TopicResource that = (TopicResource) o;
    // Each field matches when both sides are null or equals holds, so two instances with all
    // fields null compare equal.
    return (this.wordPackage == that.wordPackage || (this.wordPackage != null && this.wordPackage.equals(that.wordPackage)))
      && (this.dict == that.dict || (this.dict != null && this.dict.equals(that.dict)))
      && (this.media == that.media || (this.media != null && this.media.equals(that.media)));
  }

  // FNV-1 style combination of the field hashes
  @Override
  public int hashCode() {
    // Each field hash is XORed in and then multiplied. A null field XORs in 0, but the multiply
    // step still runs, so a field's position still affects the result.
    int hash = 16777619;
    hash ^= this.wordPackage == null ? 0 : this.wordPackage.hashCode();
    hash = hash * -2128831035;
    hash ^= this.dict == null ? 0 : this.dict.hashCode();
    hash = hash * -2128831035;
    hash ^= this.media == null ? 0 : this.media.hashCode();
    hash = hash * -2128831035;
    return hash;
  }

  @Override
  public String toString() {
    return "TopicResource{"
      + "word_package=" + this.wordPackage + ", "
      + "dict=" + this.dict + ", "
      + "media=" + this.media
      + "}";
  }

  @Override
  public void write(Protocol protocol) throws ThriftIOException {
    ADAPTER.write(protocol, this);
  }

  private static final class TopicResourceAdapter implements Adapter<TopicResource, Builder> {
    @Override
    public void write(Protocol protocol, TopicResource struct) throws ThriftIOException {
      protocol.a("TopicResource");
      // Null fields are left out entirely rather than written as empty, so a reader leaves them
      // unset in its builder.
      if (struct.wordPackage != null) {
      	// Field id 1 is written with type code 12, the Thrift struct type, because the nested
      	// struct's own adapter writes the value.
      	protocol.writeFieldBegin("word_package", 1, (byte) 12);
      	WordPackage.ADAPTER.write(protocol, struct.wordPackage);
      	protocol.c();
      }
      if (struct.dict != null) {
      	protocol.writeFieldBegin("dict", 2, (byte) 12);
      	WordDict.ADAPTER.write(protocol, struct.dict);
      	protocol.c();
      }
      if (struct.media != null) {
      	protocol.writeFieldBegin("media", 3, (byte) 12);
      	MediaResource.ADAPTER.write(protocol, struct.media);
      	protocol.c();
      }
      protocol.d();
      protocol.b();
    }

    @Override
    public TopicResource read(Protocol protocol, Builder builder) throws ThriftIOException {
      protocol.j();
      // Fields are accepted in any order. A repeated id overwrites the earlier value in the
      // builder, so the last one wins.
      while (true) {
        FieldMetadata field = protocol.l();
        // type id 0 marks the end of the struct
        if (field.b == 0) {
          break;
        }
        switch (field.c) {
          case 1:
            // When the id matches but the type code is not 12, the field is skipped instead of
            // failing the read, so data from a peer with a changed schema still parses.
            if (field.b == (byte) 12) {
              builder.setWordPackage(WordPackage.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.b);
            }
            break;
          case 2:
            if (field.b == (byte) 12) {
              builder.setDict(WordDict.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.b);
            }
            break;
          case 3:
            if (field.b == (byte) 12) {
              builder.setMedia(MediaResource.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.b);
            }
            break;
          // Unknown ids are skipped, so data written with extra fields still parses.
          default:
            ProtocolUtil.skip(protocol, field.b);
            break;
        }
        protocol.m();
      }
      protocol.k();
      return builder.build();
    }

    @Override
    public TopicResource read(Protocol protocol) throws ThriftIOException {
      // A fresh Builder is used for each read, so no values carry over from an earlier read.
      return this.read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<TopicResource> {
    private WordPackage wordPackage;
    private WordDict dict;
    private MediaResource media;

    public Builder() {
    }

    /**
     * Only the references are copied, so the new builder shares the nested structs with source.
     */
    public Builder(TopicResource source) {
      this.wordPackage = source.wordPackage;
      this.dict = source.dict;
      this.media = source.media;
    }

    public Builder setWordPackage(WordPackage wordPackage) {
      this.wordPackage = wordPackage;
      return this;
    }

    public Builder setDict(WordDict dict) {
      this.dict = dict;
      return this;
    }

    public Builder setMedia(MediaResource media) {
      this.media = media;
      return this;
    }

    @Override
    public TopicResource build() {
      return new TopicResource(this);
    }

    @Override
    public void reset() {
      // Clearing all three fields lets one builder be reused for another struct.
      this.wordPackage = null;
      this.dict = null;
      this.media = null;
    }
  }
}
