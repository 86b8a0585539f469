package com.cyvofen.dict;

import com.h.a.a.h_2;
import com.h.a.i_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Both fields are required. build rejects a missing one and the setters reject null, so a built
 * instance never holds a null options or comment.
 */
public final class DictReport implements com.h.a.d_2 {
    public static final com.h.a.a_2<DictReport, DictReportBuilder> ADAPTER = new DictReportCodec();
    private static final class DictReportCodec implements com.h.a.a_2 {
        @Override
        public Object a(h_2 protocol, com.h.a.e_2 struct) throws i_2 {
            return read(protocol, (DictReport.DictReportBuilder) struct);
        }

        @Override
        public void a(h_2 protocol, Object o) throws i_2 {
            write(protocol, (DictReport)o);
        }

        @Override
        public Object b(h_2 oprot) throws i_2 {
            return read(oprot);
        }


        /**
         * Field 1 and field 2 are always written. No null check is needed because build guarantees
         * both are set. Each option goes out as an int element under element type id 8.
         */
        public void write(h_2 oprot, DictReport struct) throws i_2 {
            oprot.a("DictReport");
            oprot.a("options", 1, (byte) 15);
            oprot.a((byte)8, struct.options.size());
            for (Integer option : struct.options) {
                oprot.a(option.intValue());
            }
            oprot.f();
            oprot.c();
            oprot.a("comment", 2, (byte) 11);
            oprot.b(struct.comment);
            oprot.c();
            oprot.d();
            oprot.b();
        }

        /**
         * Fields are dispatched by id, so their order in the input does not matter, and a repeated
         * id keeps the last value. A field the input lacks keeps whatever the passed builder
         * already held, so clear a reused builder with b() first.
         */
        public DictReport read(h_2 iprot, DictReport.DictReportBuilder struct) throws i_2 {
            iprot.j();
            while (true) {
                com.h.a.a.d_2 field = iprot.l();
                // type id 0 marks the end of the struct
                if (field.b == 0) { break; }
                switch (field.c) {
                case 1:
                    // Only type id 15 is read as a list here. Any other type for id 1 leaves
                    // options unset, and build then throws unless it was set before.
                    if (field.b == 15) {
                        {
                            com.h.a.a.e_2 listMetadata = iprot.p();
                            // The list is sized and looped by the same count from the input, so
                            // exactly that many ints are consumed. A negative count makes the
                            // ArrayList constructor throw.
                            List<Integer> values = new ArrayList<Integer>(listMetadata.b);
                            for (int i = 0; i < listMetadata.b; i++) {
                                int value = iprot.w();
                                values.add(value);
                            }
                            iprot.q();
                            struct.setOptions(values);
                        }
                    } else {
                        com.h.a.d.b_2.a(iprot, field.b);
                    }
                    break;
                case 2:
                    if (field.b == 11) {
                        struct.setComment(iprot.z());
                    } else {
                        com.h.a.d.b_2.a(iprot, field.b);
                    }
                    break;
                default:
                    com.h.a.d.b_2.a(iprot, field.b);
                    break;
                }
                iprot.m();
            }
            iprot.k();
            // Throws IllegalStateException if either required field never arrived, after the whole
            // struct has already been consumed.
            return struct.build();
        }

        public DictReport read(h_2 iprot) throws i_2 {
            return read(iprot, new DictReport.DictReportBuilder());
        }
    }

    public static final class DictReportBuilder implements com.h.a.e_2 {
        private List<Integer> options;
        private String comment;

        @Override
        public Object c() {
            return build();
        }

        public DictReportBuilder() {
        }

        public DictReportBuilder(DictReport struct) {
            // Shares the source's read-only list, and build wraps it again instead of copying it.
            this.options = struct.options;
            this.comment = struct.comment;
        }

        public DictReport.DictReportBuilder setOptions(List<Integer> __value) {
            if (__value == null) {
                throw new NullPointerException("Required field 'options' cannot be null");
            }
            this.options = __value;
            return this;
        }
        public DictReport.DictReportBuilder setComment(String __value) {
            if (__value == null) {
                throw new NullPointerException("Required field 'comment' cannot be null");
            }
            this.comment = __value;
            return this;
        }

        public DictReport build() {
            if (this.options == null) {
                throw new IllegalStateException("Required field 'options' is missing");
            }
            if (this.comment == null) {
                throw new IllegalStateException("Required field 'comment' is missing");
            }
            return new DictReport(this);
        }

        /**
         * Clears both fields so the builder can be reused. build fails until both are set again.
         */
        @Override
        public void b() {
            options = null;
            comment = null;
        }
    }

    public final List<Integer> options;
    public final String comment;

    private DictReport(DictReport.DictReportBuilder builder) {
        // This is a read-only view, not a copy, so later changes to the list passed to setOptions
        // show through options.
        this.options = Collections.unmodifiableList(builder.options);
        this.comment = builder.comment;
    }

    public List<Integer> getOptions() { return options; }
    public String getComment() { return comment; }


    @Override
    public boolean equals(Object obj) {
        boolean equals = true;
        if (obj != this) {
            if (obj == null) {
                equals = false;
            } else if (!(obj instanceof DictReport)) {
                equals = false;
            } else {
                DictReport other = (DictReport)obj;
                // No null checks are needed here because build guarantees both fields are
                // non-null.
                equals = ((this.options == other.options) || (this.options.equals(other.options)))
                      && ((this.comment == other.comment) || (this.comment.equals(other.comment)));
            }
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Int multiplication wraps on overflow. Equal field values give equal results, which keeps
        // this consistent with equals.
        int hashCode = 16777619;
        hashCode ^= (this.options != null ? this.options.hashCode() : 0);
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.comment != null ? this.comment.hashCode() : 0);
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("DictReport{");
        s.append("options=").append(this.options);
        s.append(", ");
        s.append("comment=").append(this.comment);
        s.append("}");
        return s.toString();
    }

    @Override
    public void a(h_2 oprot) throws i_2 {
        DictReport.ADAPTER.a(oprot, this);
    }
}
