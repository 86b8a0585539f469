/*
 * Holds a list of 32-bit integer options and a required comment string as a Thrift struct with
 * final fields, and moves it to and from a Thrifty Protocol. Values are collected in
 * DictReportBuilder, whose build() checks that both fields are set before the private constructor
 * wraps the option list read-only. The static ADAPTER writes both fields in id order and then a
 * stop marker, and it reads fields in any order into a builder before calling build(). Instances
 * compare, hash and print by both field values.
 */
package com.cyvofen.dict;

import com.microsoft.thrifty.protocol.Protocol;
import java.io.IOException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DictReport implements com.microsoft.thrifty.Struct {
    /**
     * Shared, stateless codec: write(Protocol) below delegates to it, and its read methods decode
     * a DictReport from a protocol.
     */
    public static final com.microsoft.thrifty.Adapter<DictReport, DictReportBuilder> ADAPTER = new DictReportCodec();
    private static final class DictReportCodec implements com.microsoft.thrifty.Adapter<DictReport, DictReport.DictReportBuilder> {

        /**
         * Writes options as field 1 with Thrift type 15 (list) holding type 8 (i32) elements, then
         * comment as field 2 with type 11 (string). Both fields are written without a null check
         * because build() guarantees neither is null. Each Integer is unboxed, so a null element
         * in the list throws.
         */
        public void write(Protocol oprot, DictReport struct) throws IOException {
            oprot.writeStructBegin("DictReport");
            oprot.writeFieldBegin("options", 1, (byte) 15);
            oprot.writeListBegin((byte)8, struct.options.size());
            for (Integer option : struct.options) {
                oprot.writeI32(option.intValue());
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
            oprot.writeFieldBegin("comment", 2, (byte) 11);
            oprot.writeString(struct.comment);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        /**
         * Fields are dispatched by id, so their order in the input does not matter, and a repeated
         * id keeps the last value. A field the input lacks keeps whatever the passed builder
         * already held, so clear a reused builder with reset() first.
         */
        public DictReport read(Protocol iprot, DictReport.DictReportBuilder struct) throws IOException {
            iprot.readStructBegin();
            while (true) {
                com.microsoft.thrifty.protocol.FieldMetadata field = iprot.readFieldBegin();
                // type id 0 marks the end of the struct
                if (field.typeId == 0) { break; }
                switch (field.fieldId) {
                case 1:
                    // A field 1 of any type other than list is skipped, not misread, which leaves
                    // options unset, so build() fails unless the builder already held a value.
                    if (field.typeId == 15) {
                        {
                            com.microsoft.thrifty.protocol.ListMetadata listMetadata = iprot.readListBegin();
                            // The declared size presizes the list and bounds the loop, so a size
                            // of 3 reads exactly three i32 values; a negative size makes the
                            // ArrayList constructor throw IllegalArgumentException.
                            List<Integer> values = new ArrayList<Integer>(listMetadata.size);
                            for (int i = 0; i < listMetadata.size; i++) {
                                int value = iprot.readI32();
                                values.add(value);
                            }
                            iprot.readListEnd();
                            struct.setOptions(values);
                        }
                    } else {
                        com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, field.typeId);
                    }
                    break;
                case 2:
                    if (field.typeId == 11) {
                        struct.setComment(iprot.readString());
                    } else {
                        com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, field.typeId);
                    }
                    break;
                default:
                    com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, field.typeId);
                    break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
            // build() throws IllegalStateException if either field never arrived, so input that
            // lacks a required field fails only after the whole struct has been consumed.
            return struct.build();
        }

        public DictReport read(Protocol iprot) throws IOException {
            return read(iprot, new DictReport.DictReportBuilder());
        }
    }

    public static final class DictReportBuilder implements com.microsoft.thrifty.StructBuilder<DictReport> {
        private List<Integer> options;
        private String comment;


        public DictReportBuilder() {
        }

        /**
         * Copies the references, not the list, so the builder holds the struct's read-only view
         * until setOptions replaces it.
         */
        public DictReportBuilder(DictReport struct) {
            this.options = struct.options;
            this.comment = struct.comment;
        }

        /**
         * Rejects null at once so the error points at the caller; the list itself is kept by
         * reference.
         */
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

        @Override
        public void reset() {
            options = null;
            comment = null;
        }
    }

    public final List<Integer> options;
    public final String comment;

    private DictReport(DictReport.DictReportBuilder builder) {
        // Wraps the list rather than copying it: callers can't change it through options, but
        // later edits to the list passed to setOptions still show through.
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
                // Both fields are non-null for any built instance, so calling equals on this
                // side's fields cannot hit null.
                equals = ((this.options == other.options) || (this.options.equals(other.options)))
                      && ((this.comment == other.comment) || (this.comment.equals(other.comment)));
            }
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Mixes each field in turn by XOR and then a multiply, so the order of the fields affects
        // the result; a null field would contribute 0.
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
    public void write(Protocol oprot) throws IOException {
        // Delegates to the shared codec, so this method and ADAPTER.write produce the same bytes.
        DictReport.ADAPTER.write(oprot, this);
    }
}
