/*
 * Pairs a required en string with an optional chn string as a Thrift struct with final fields, and
 * converts it to and from a Thrifty Protocol. Values are collected in EnChnPairBuilder, and
 * build() insists only on en before the private constructor copies both fields. The static ADAPTER
 * always writes en and writes chn only when it is present, and it reads fields by id in any order.
 * In equality and hashing, a missing chn counts as its own value, distinct from any string.
 */
package com.cyvofen.dict;

import com.microsoft.thrifty.protocol.Protocol;
import java.io.IOException;

public final class EnChnPair implements com.microsoft.thrifty.Struct {
    public static final com.microsoft.thrifty.Adapter<EnChnPair, EnChnPairBuilder> ADAPTER = new EnChnPairCodec();
    private static final class EnChnPairCodec implements com.microsoft.thrifty.Adapter<EnChnPair, EnChnPair.EnChnPairBuilder> {

        /**
         * Field 1 (en) is always written as type 11 (string). Field 2 (chn) is left out when null,
         * so a reader sees the field as absent rather than receiving any string.
         */
        public void write(Protocol oprot, EnChnPair struct) throws IOException {
            oprot.writeStructBegin("EnChnPair");
            oprot.writeFieldBegin("en", 1, (byte) 11);
            oprot.writeString(struct.en);
            oprot.writeFieldEnd();
            if (struct.chn != null) {
                oprot.writeFieldBegin("chn", 2, (byte) 11);
                oprot.writeString(struct.chn);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        /**
         * Unknown ids, and known ids with the wrong type, are skipped whole. A chn that never
         * arrives stays whatever the builder held, which is null for a fresh builder. build()
         * fails only when en is missing.
         */
        public EnChnPair read(Protocol iprot, EnChnPair.EnChnPairBuilder struct) throws IOException {
            iprot.readStructBegin();
            while (true) {
                com.microsoft.thrifty.protocol.FieldMetadata field = iprot.readFieldBegin();
                // type id 0 marks the end of the struct
                if (field.typeId == 0) { break; }
                switch (field.fieldId) {
                case 1:
                    if (field.typeId == 11) {
                        struct.setEn(iprot.readString());
                    } else {
                        com.microsoft.thrifty.util.ProtocolUtil.skip(iprot, field.typeId);
                    }
                    break;
                case 2:
                    if (field.typeId == 11) {
                        struct.setChn(iprot.readString());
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

        public EnChnPair read(Protocol iprot) throws IOException {
            // Uses a new builder on each call, so no earlier values carry over.
            return read(iprot, new EnChnPair.EnChnPairBuilder());
        }
    }

    public static final class EnChnPairBuilder implements com.microsoft.thrifty.StructBuilder<EnChnPair> {
        private String en;
        private String chn;


        public EnChnPairBuilder() {
        }

        public EnChnPairBuilder(EnChnPair struct) {
            this.en = struct.en;
            this.chn = struct.chn;
        }

        public EnChnPair.EnChnPairBuilder setEn(String __value) {
            if (__value == null) {
                throw new NullPointerException("Required field 'en' cannot be null");
            }
            this.en = __value;
            return this;
        }
        /**
         * Unlike setEn, this accepts null, which clears chn; the writer then drops field 2.
         */
        public EnChnPair.EnChnPairBuilder setChn(String __value) {
            this.chn = __value;
            return this;
        }

        public EnChnPair build() {
            if (this.en == null) {
                throw new IllegalStateException("Required field 'en' is missing");
            }
            return new EnChnPair(this);
        }

        @Override
        public void reset() {
            en = null;
            chn = null;
        }
    }

    public final String en;
    public final String chn;

    private EnChnPair(EnChnPair.EnChnPairBuilder builder) {
        this.en = builder.en;
        this.chn = builder.chn;
    }

    public String getEn() { return en; }
    public String getChn() { return chn; }


    @Override
    public boolean equals(Object obj) {
        boolean equals = true;
        if (obj != this) {
            if (obj == null) {
                equals = false;
            } else if (!(obj instanceof EnChnPair)) {
                equals = false;
            } else {
                EnChnPair other = (EnChnPair)obj;
                // chn may be null. Two nulls match by ==, while a null chn on this side against a
                // non-null one on the other yields false through the null guard. en is non-null
                // for any built instance.
                equals = ((this.en == other.en) || (this.en.equals(other.en)))
                      && ((this.chn == other.chn) || (this.chn != null && this.chn.equals(other.chn)));
            }
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Applies XOR then multiply to each field in the same order as equals, and a null chn
        // contributes 0, so two pairs that lack chn and share an en hash alike.
        int hashCode = 16777619;
        hashCode ^= (this.en != null ? this.en.hashCode() : 0);
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.chn != null ? this.chn.hashCode() : 0);
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        // A null chn is printed as the text null, through StringBuilder.append.
        StringBuilder s = new StringBuilder("EnChnPair{");
        s.append("en=").append(this.en);
        s.append(", ");
        s.append("chn=").append(this.chn);
        s.append("}");
        return s.toString();
    }

    @Override
    public void write(Protocol oprot) throws IOException {
        EnChnPair.ADAPTER.write(oprot, this);
    }
}
