/*
 * Holds a required list of integers and a required string as an immutable thrifty Struct, with a
 * builder that checks both fields and an adapter that moves them to and from a Protocol. Reads go
 * through the adapter, which fills a DictReportBuilder field by field and then calls build(), so a
 * stream lacking either field ends in IllegalStateException. Writes go the other way: write()
 * hands this instance to ADAPTER, which emits field 1 and then field 2.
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

public final class DictReport implements Struct {
  /**
   * The adapter class has no fields, and each read without a supplied builder makes its own
   * DictReportBuilder, so one shared instance serves every report.
   */
  public static final Adapter<DictReport, DictReportBuilder> ADAPTER = new DictReportAdapter();

  public final List<Integer> options;

  public final String comment;

  private DictReport(DictReportBuilder builder) {
    // The builder's list is wrapped rather than copied, so callers of getOptions() cannot add or
    // remove entries through this field.
    this.options = Collections.unmodifiableList(builder.options);
    this.comment = builder.comment;
  }

  /**
   * Gets options
   */
  public List<Integer> getOptions() {
    return options;
  }

  /**
   * Gets comment
   */
  public String getComment() {
    return comment;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (!(o instanceof DictReport)) {
      return false;
    }
    DictReport other = (DictReport) o;
    // Neither field needs a null check here because build() refuses a null options or comment.
    return (this.options == other.options || this.options.equals(other.options))
        && (this.comment == other.comment || this.comment.equals(other.comment));
  }

  @Override
  public int hashCode() {
    int hashCode = 0x1000193;
    // Each field's hash is XORed in and the result is multiplied by the same constant, with int
    // overflow wrapping silently; the result depends on field order and covers exactly the two
    // fields that equals compares.
    hashCode = (hashCode ^ options.hashCode()) * -2128831035;
    hashCode = (hashCode ^ comment.hashCode()) * -2128831035;
    return hashCode;
  }

  @Override
  public String toString() {
    return "DictReport{" +
      "options=" + options + ", " +
      "comment=" + comment +
      "}";
  }

  @Override
  public void write(Protocol protocol) throws ThriftIOException {
    // Passes to the adapter's two-argument a override, which casts back to DictReport and calls
    // writeDictReport.
    ADAPTER.a(protocol, this);
  }

  private static final class DictReportAdapter implements Adapter {
    @Override
    public Object a(Protocol protocol, StructBuilder builder) throws ThriftIOException {
      return readDictReport(protocol, (DictReportBuilder) builder);
    }

    @Override
    public void a(Protocol protocol, Object struct) throws ThriftIOException {
      writeDictReport(protocol, (DictReport) struct);
    }

    @Override
    public Object b(Protocol protocol) throws ThriftIOException {
      return readDictReport(protocol);
    }

    public void writeDictReport(Protocol protocol, DictReport struct) throws ThriftIOException {
      protocol.a("DictReport");
      // Field id 1 with tag 15 here, and id 2 with tag 11 below, must match what readDictReport
      // checks, or on read the field goes to b_2.a and build() then throws.
      protocol.a("options", 1, (byte) 15);
      // The count comes from options.size() and the loop then writes every element of that same
      // list, so the two cannot disagree.
      protocol.a((byte) 8, struct.options.size());
      for (Integer item0 : struct.options) {
        protocol.a(item0);
      }
      protocol.f();
      protocol.c();
      protocol.a("comment", 2, (byte) 11);
      protocol.b(struct.comment);
      protocol.c();
      protocol.d();
      protocol.b();
    }

    public DictReport readDictReport(Protocol protocol, DictReportBuilder builder) throws ThriftIOException {
      protocol.j();
      // Fields are taken in whatever order they arrive until one whose b tag is 0 ends the loop;
      // an id seen twice is set twice, and the later value wins.
      while (true) {
        FieldMetadata field = protocol.l();
        if (field.b == (byte) 0) {
          break;
        }
        // Ids other than 1 and 2, or a known id with a different tag, go to b_2.a instead of the
        // builder, so that field stays unset unless it appears again with the expected tag.
        switch (field.c) {
          case 1:
            if (field.b == (byte) 15) {
              ListMetadata list0 = protocol.p();
              // Presized to list0.b, the same count the loop below runs for, reading each element
              // with protocol.w().
              List<Integer> _list0 = new ArrayList<Integer>(list0.b);
              for (int _i0 = 0; _i0 < list0.b; _i0++) {
                int _item0;
                _item0 = protocol.w();
                _list0.add(_item0);
              }
              protocol.q();
              builder.setOptions(_list0);
            } else {
              b_2.a(protocol, field.b);
            }
            break;
          case 2:
            if (field.b == (byte) 11) {
              builder.setComment(protocol.z());
            } else {
              b_2.a(protocol, field.b);
            }
            break;
          default:
            b_2.a(protocol, field.b);
            break;
        }
        // Runs after every field, including those handed to b_2.a.
        protocol.m();
      }
      protocol.k();
      // Throws IllegalStateException if either field was set neither during this read nor earlier
      // on a supplied builder.
      return builder.build();
    }

    public DictReport readDictReport(Protocol protocol) throws ThriftIOException {
      // Each call gets a fresh builder, unlike the a(Protocol, StructBuilder) override, which
      // fills the builder it is given and keeps any values already in it.
      return readDictReport(protocol, new DictReportBuilder());
    }
  }

  public static final class DictReportBuilder implements StructBuilder {
    private List<Integer> options;

    private String comment;

    public DictReportBuilder() {
    }

    /**
     * Copies references, so options here is the source's unmodifiable view, and building again
     * wraps that view once more.
     */
    public DictReportBuilder(DictReport source) {
      this.options = source.options;
      this.comment = source.comment;
    }

    /**
     * The list is stored as given, so null is refused here instead of waiting for build().
     */
    public DictReportBuilder setOptions(List<Integer> value) {
      if (value == null) {
        throw new NullPointerException("Required field 'options' cannot be null");
      }
      this.options = value;
      return this;
    }

    public DictReportBuilder setComment(String value) {
      if (value == null) {
        throw new NullPointerException("Required field 'comment' cannot be null");
      }
      this.comment = value;
      return this;
    }

    /**
     * These checks are what let equals, hashCode and the writer use both fields without null
     * tests.
     */
    public DictReport build() {
      if (options == null) {
        throw new IllegalStateException("Required field 'options' is missing");
      }
      if (comment == null) {
        throw new IllegalStateException("Required field 'comment' is missing");
      }
      return new DictReport(this);
    }

    @Override
    public Object c() {
      return build();
    }

    @Override
    public void b() {
      // After this reset, build() and c() throw until both setters are called again.
      options = null;
      comment = null;
    }
  }
}
