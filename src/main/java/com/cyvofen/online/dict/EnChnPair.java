/*
 * Holds a required string en and a nullable string chn as an immutable struct, with a checking
 * builder and an adapter that reads and writes them through a Protocol. The null case for chn runs
 * through every part: the writer leaves field 2 out, the reader leaves it unset when it is absent,
 * and equals and hashCode treat null as an ordinary value. Reads fill an EnChnPairBuilder and
 * finish with build(), which demands only en.
 */
package com.cyvofen.online.dict;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.ThriftIOException;
import com.microsoft.thrifty.b.b_2;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;

public final class EnChnPair implements Struct {
  public static final Adapter<EnChnPair, EnChnPairBuilder> ADAPTER = new EnChnPairAdapter();

  public final String en;

  public final String chn;

  private EnChnPair(EnChnPairBuilder builder) {
    this.en = builder.en;
    this.chn = builder.chn;
  }

  /**
   * Gets en
   */
  public String getEn() {
    return en;
  }

  /**
   * Gets chn
   */
  public String getChn() {
    return chn;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (!(o instanceof EnChnPair)) {
      return false;
    }
    EnChnPair other = (EnChnPair) o;
    // en needs no null check because build() rejects a missing en, but chn may be null, so it is
    // dereferenced only after the null test; two null values match through the identity check.
    return (this.en == other.en || this.en.equals(other.en))
        && (this.chn == other.chn || (this.chn != null && this.chn.equals(other.chn)));
  }

  @Override
  public int hashCode() {
    int hashCode = 0x1000193;
    hashCode = (hashCode ^ en.hashCode()) * -2128831035;
    // A null chn contributes 0, keeping hashCode consistent with equals, where two null chn values
    // count as equal.
    hashCode = (hashCode ^ (chn == null ? 0 : chn.hashCode())) * -2128831035;
    return hashCode;
  }

  @Override
  public String toString() {
    return "EnChnPair{" +
      "en=" + en + ", " +
      "chn=" + chn +
      "}";
  }

  @Override
  public void write(Protocol protocol) throws ThriftIOException {
    ADAPTER.a(protocol, this);
  }

  private static final class EnChnPairAdapter implements Adapter {
    @Override
    public Object a(Protocol protocol, StructBuilder builder) throws ThriftIOException {
      return readEnChnPair(protocol, (EnChnPairBuilder) builder);
    }

    @Override
    public void a(Protocol protocol, Object struct) throws ThriftIOException {
      writeEnChnPair(protocol, (EnChnPair) struct);
    }

    @Override
    public Object b(Protocol protocol) throws ThriftIOException {
      return readEnChnPair(protocol);
    }

    public void writeEnChnPair(Protocol protocol, EnChnPair struct) throws ThriftIOException {
      protocol.a("EnChnPair");
      // Field 1 with tag 11 is always written; field 2 only when chn is non-null, so a pair
      // written with null chn reads back with chn still null.
      protocol.a("en", 1, (byte) 11);
      protocol.b(struct.en);
      protocol.c();
      if (struct.chn != null) {
        protocol.a("chn", 2, (byte) 11);
        protocol.b(struct.chn);
        protocol.c();
      }
      protocol.d();
      protocol.b();
    }

    public EnChnPair readEnChnPair(Protocol protocol, EnChnPairBuilder builder) throws ThriftIOException {
      protocol.j();
      // The loop ends at a field whose b tag is 0; ids other than 1 and 2, or a tag other than 11,
      // go to b_2.a and leave the builder untouched, and a repeated id overwrites the earlier
      // value.
      while (true) {
        FieldMetadata field = protocol.l();
        if (field.b == (byte) 0) {
          break;
        }
        switch (field.c) {
          case 1:
            if (field.b == (byte) 11) {
              builder.setEn(protocol.z());
            } else {
              b_2.a(protocol, field.b);
            }
            break;
          case 2:
            if (field.b == (byte) 11) {
              builder.setChn(protocol.z());
            } else {
              b_2.a(protocol, field.b);
            }
            break;
          default:
            b_2.a(protocol, field.b);
            break;
        }
        protocol.m();
      }
      protocol.k();
      // Throws IllegalStateException when no usable field 1 was read and the builder held no en
      // beforehand.
      return builder.build();
    }

    public EnChnPair readEnChnPair(Protocol protocol) throws ThriftIOException {
      // Fresh builder per call, whereas the a(Protocol, StructBuilder) override reuses the given
      // builder along with any values already set.
      return readEnChnPair(protocol, new EnChnPairBuilder());
    }
  }

  public static final class EnChnPairBuilder implements StructBuilder {
    private String en;

    private String chn;

    public EnChnPairBuilder() {
    }

    public EnChnPairBuilder(EnChnPair source) {
      this.en = source.en;
      this.chn = source.chn;
    }

    public EnChnPairBuilder setEn(String value) {
      // Only en is checked; setChn accepts null and so clears any earlier chn.
      if (value == null) {
        throw new NullPointerException("Required field 'en' cannot be null");
      }
      this.en = value;
      return this;
    }

    public EnChnPairBuilder setChn(String value) {
      this.chn = value;
      return this;
    }

    public EnChnPair build() {
      if (en == null) {
        throw new IllegalStateException("Required field 'en' is missing");
      }
      return new EnChnPair(this);
    }

    @Override
    public Object c() {
      return build();
    }

    @Override
    public void b() {
      // Clears both fields, after which build() throws until setEn is called again.
      en = null;
      chn = null;
    }
  }
}
