/*
 * Carries an optional type string and a required list of meaning strings as a Thrift struct with
 * final fields, converted to and from a Thrifty Protocol. Values are gathered in EnMeanBuilder;
 * build() checks only that means is set, and the private constructor wraps that list read-only.
 * The static ADAPTER writes type only when it is non-null and then writes means, and its read loop
 * fills a builder field by field before building. equals and hashCode allow type to be null.
 */
package com.cyvofen.dict;

import com.microsoft.thrifty.protocol.Protocol;
import java.io.IOException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EnMean implements com.microsoft.thrifty.Struct {
    public static final com.microsoft.thrifty.Adapter<EnMean, EnMeanBuilder> ADAPTER = new EnMeanCodec();
    private static final class EnMeanCodec implements com.microsoft.thrifty.Adapter<EnMean, EnMean.EnMeanBuilder> {

        /**
         * type is field 1 with type 11 (string) and is written only when present. means is field
         * 2, a type 15 list of type 11 elements, and is written even when empty: an empty list
         * becomes a list header with size 0 and no elements.
         */
        public void write(Protocol oprot, EnMean struct) throws IOException {
            oprot.writeStructBegin("EnMean");
            if (struct.type != null) {
                oprot.writeFieldBegin("type", 1, (byte) 11);
                oprot.writeString(struct.type);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldBegin("means", 2, (byte) 15);
            oprot.writeListBegin((byte)11, struct.means.size());
            for (String mean : struct.means) {
                oprot.writeString(mean);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        /**
         * Dispatches on field id. A known id with the wrong type is skipped, so type stays
         * whatever the builder held and means may stay unset, which makes build() throw
         * IllegalStateException.
         */
        public EnMean read(Protocol iprot, EnMean.EnMeanBuilder struct) throws IOException {
            iprot.readStructBegin();
            while (true) {
                com.microsoft.thrifty.protocol.FieldMetadata field = iprot.readFieldBegin();
                // type id 0 marks the end of the struct
                if (field.typeId == 0) { break; }
                switch (field.fieldId) {
                case 1:
                    if (field.typeId == 11) {
                        struct.setType(iprot.readString());
                    } else {
                        com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, field.typeId);
                    }
                    break;
                case 2:
                    if (field.typeId == 15) {
                        {
                            com.microsoft.thrifty.protocol.ListMetadata listMetadata = iprot.readListBegin();
                            // Presized from the declared count, and the loop reads exactly that
                            // many strings; a negative count makes the ArrayList constructor throw
                            // IllegalArgumentException.
                            List<String> values = new ArrayList<String>(listMetadata.size);
                            for (int i = 0; i < listMetadata.size; i++) {
                                String value = iprot.readString();
                                values.add(value);
                            }
                            iprot.readListEnd();
                            struct.setMeans(values);
                        }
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
            return struct.build();
        }

        public EnMean read(Protocol iprot) throws IOException {
            return read(iprot, new EnMean.EnMeanBuilder());
        }
    }

    public static final class EnMeanBuilder implements com.microsoft.thrifty.StructBuilder<EnMean> {
        private String type;
        private List<String> means;


        public EnMeanBuilder() {
        }

        /**
         * Copies references, so the builder starts from the struct's read-only view of means;
         * setMeans replaces that view rather than editing it.
         */
        public EnMeanBuilder(EnMean struct) {
            this.type = struct.type;
            this.means = struct.means;
        }

        /**
         * null is accepted and leaves type absent, and the writer then omits field 1.
         */
        public EnMean.EnMeanBuilder setType(String __value) {
            this.type = __value;
            return this;
        }
        public EnMean.EnMeanBuilder setMeans(List<String> __value) {
            if (__value == null) {
                throw new NullPointerException("Required field 'means' cannot be null");
            }
            this.means = __value;
            return this;
        }

        public EnMean build() {
            if (this.means == null) {
                throw new IllegalStateException("Required field 'means' is missing");
            }
            return new EnMean(this);
        }

        @Override
        public void reset() {
            type = null;
            means = null;
        }
    }

    public final String type;
    public final List<String> means;

    private EnMean(EnMean.EnMeanBuilder builder) {
        this.type = builder.type;
        // A read-only view, not a copy: adding or removing through means throws, but edits to the
        // list given to setMeans still appear here.
        this.means = Collections.unmodifiableList(builder.means);
    }

    public String getType() { return type; }
    public List<String> getMeans() { return means; }


    @Override
    public boolean equals(Object obj) {
        boolean equals = true;
        if (obj != this) {
            if (obj == null) {
                equals = false;
            } else if (!(obj instanceof EnMean)) {
                equals = false;
            } else {
                EnMean other = (EnMean)obj;
                // type may be null on either side. Two nulls match by ==, and a null on this side
                // against a non-null other yields false through the guard. means is never null
                // once built.
                equals = ((this.type == other.type) || (this.type != null && this.type.equals(other.type)))
                      && ((this.means == other.means) || (this.means.equals(other.means)));
            }
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Applies XOR and multiply field by field, with a null type adding 0, so structs that are
        // equal get equal hashes.
        int hashCode = 16777619;
        hashCode ^= (this.type != null ? this.type.hashCode() : 0);
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.means != null ? this.means.hashCode() : 0);
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("EnMean{");
        s.append("type=").append(this.type);
        s.append(", ");
        s.append("means=").append(this.means);
        s.append("}");
        return s.toString();
    }

    @Override
    public void write(Protocol oprot) throws IOException {
        // Uses the same codec as ADAPTER, so both ways of writing emit the same fields.
        EnMean.ADAPTER.write(oprot, this);
    }
}
