/*
 * Holds an optional type string and a required list of strings as an immutable struct, with a
 * builder that enforces only the list and an adapter that reads and writes both through a
 * Protocol. Writing skips field 1 when type is null and always writes the list as field 2; reading
 * fills an EnMeanBuilder and ends in build(), so a stream with no usable field 2 raises
 * IllegalStateException. equals and hashCode treat a null type as an ordinary value.
 */
package com.cyvofen.online.dict;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.ThriftIOException;
import com.microsoft.thrifty.b.b_2;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EnMean implements Struct {
  public static final Adapter<EnMean, EnMeanBuilder> ADAPTER = new EnMeanAdapter();

  public final String type;

  public final List<String> means;

  private EnMean(EnMeanBuilder builder) {
    this.type = builder.type;
    // The builder's list is wrapped without copying, so means cannot be changed through this field
    // or through getMeans().
    this.means = Collections.unmodifiableList(builder.means);
  }

  /**
   * Gets type
   */
  public String getType() {
    return type;
  }

  /**
   * Gets means
   */
  public List<String> getMeans() {
    return means;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (!(o instanceof EnMean)) {
      return false;
    }
    EnMean other = (EnMean) o;
    // type may be null and is guarded; means needs no guard because build() refuses a null list,
    // and an empty list equals any other empty list.
    return (this.type == other.type || (this.type != null && this.type.equals(other.type)))
        && (this.means == other.means || this.means.equals(other.means));
  }

  @Override
  public int hashCode() {
    int hashCode = 0x1000193;
    // A null type adds 0 before the multiply, matching equals, where two null types are equal.
    hashCode = (hashCode ^ (type == null ? 0 : type.hashCode())) * -2128831035;
    hashCode = (hashCode ^ means.hashCode()) * -2128831035;
    return hashCode;
  }

  @Override
  public String toString() {
    return "EnMean{" +
      "type=" + type + ", " +
      "means=" + means +
      "}";
  }

  @Override
  public void write(Protocol protocol) throws ThriftIOException {
    ADAPTER.a(protocol, this);
  }

  private static final class EnMeanAdapter implements Adapter {
    @Override
    public Object a(Protocol protocol, StructBuilder builder) throws ThriftIOException {
      return readEnMean(protocol, (EnMeanBuilder) builder);
    }

    @Override
    public void a(Protocol protocol, Object struct) throws ThriftIOException {
      writeEnMean(protocol, (EnMean) struct);
    }

    @Override
    public Object b(Protocol protocol) throws ThriftIOException {
      return readEnMean(protocol);
    }

    public void writeEnMean(Protocol protocol, EnMean struct) throws ThriftIOException {
      protocol.a("EnMean");
      // Leaving field 1 out for a null type means the reader never calls setType, so the builder
      // keeps null and the same value comes back.
      if (struct.type != null) {
        protocol.a("type", 1, (byte) 11);
        protocol.b(struct.type);
        protocol.c();
      }
      protocol.a("means", 2, (byte) 15);
      // The count is written from means.size() before the loop writes each string with protocol.b;
      // an empty list writes a count of 0 and no elements.
      protocol.a((byte) 11, struct.means.size());
      for (String item0 : struct.means) {
        protocol.b(item0);
      }
      protocol.f();
      protocol.c();
      protocol.d();
      protocol.b();
    }

    public EnMean readEnMean(Protocol protocol, EnMeanBuilder builder) throws ThriftIOException {
      protocol.j();
      // Ends at a field whose b tag is 0; repeated ids overwrite earlier values, and unknown ids
      // or mismatched tags go to b_2.a.
      while (true) {
        FieldMetadata field = protocol.l();
        if (field.b == (byte) 0) {
          break;
        }
        switch (field.c) {
          case 1:
            if (field.b == (byte) 11) {
              builder.setType(protocol.z());
            } else {
              b_2.a(protocol, field.b);
            }
            break;
          case 2:
            if (field.b == (byte) 15) {
              ListMetadata list0 = protocol.p();
              List<String> _list0 = new ArrayList<String>(list0.b);
              // Runs list0.b times, reading each string with protocol.z(); with a count of 0 the
              // list stays empty but is still set, which satisfies build().
              for (int _i0 = 0; _i0 < list0.b; _i0++) {
                String _item0;
                _item0 = protocol.z();
                _list0.add(_item0);
              }
              protocol.q();
              builder.setMeans(_list0);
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
      // Throws IllegalStateException if means was never set, either in this read or on the builder
      // passed in.
      return builder.build();
    }

    public EnMean readEnMean(Protocol protocol) throws ThriftIOException {
      return readEnMean(protocol, new EnMeanBuilder());
    }
  }

  public static final class EnMeanBuilder implements StructBuilder {
    private String type;

    private List<String> means;

    public EnMeanBuilder() {
    }

    public EnMeanBuilder(EnMean source) {
      this.type = source.type;
      this.means = source.means;
    }

    public EnMeanBuilder setType(String value) {
      // Accepts null, so a caller can clear type; only means is checked.
      this.type = value;
      return this;
    }

    public EnMeanBuilder setMeans(List<String> value) {
      if (value == null) {
        throw new NullPointerException("Required field 'means' cannot be null");
      }
      this.means = value;
      return this;
    }

    public EnMean build() {
      if (means == null) {
        throw new IllegalStateException("Required field 'means' is missing");
      }
      return new EnMean(this);
    }

    @Override
    public Object c() {
      return build();
    }

    @Override
    public void b() {
      // After this, build() throws until setMeans is called again, while type may stay null.
      type = null;
      means = null;
    }
  }
}
