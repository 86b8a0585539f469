/*
 * Holds three optional nested structs (a word package, a dictionary and a media item) as an
 * immutable Thrift struct that is assembled through a mutable Builder and serialized by a private
 * adapter. The adapter's write emits each non-null member as a struct-typed field with ids 1, 2
 * and 3 and then a stop marker. Its read loops over incoming fields, sends known ids of struct
 * type into a builder, skips everything else and builds once the stop marker arrives. Equality and
 * hashing cover all three members and treat null as an ordinary value.
 */
package com.cyvofen.dict;

public final class TopicResource implements com.microsoft.thrifty.Struct {
    public static final com.microsoft.thrifty.Adapter<TopicResource, Builder> ADAPTER = new TopicResourceAdapter();
    /**
     * Any of these three members may be null, because build() sets whatever the builder holds
     * without checking for missing values.
     */
    public final WordPackage word_package;
    public final WordDict dict;
    public final Media media;

    private TopicResource(Builder builder) {
        this.word_package = builder.word_package;
        this.dict = builder.dict;
        this.media = builder.media;
    }

    public WordPackage getWordPackage() {
        return word_package;
    }

    public WordDict getDict() {
        return dict;
    }

    public Media getMedia() {
        return media;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof TopicResource)) return false;
        TopicResource that = (TopicResource) o;
        // A member matches when both references are identical, which includes both being null, or
        // when this side is non-null and equals the other side; a null here against a non-null
        // there fails both tests.
        return (this.word_package == that.word_package || (this.word_package != null && this.word_package.equals(that.word_package)))
                && (this.dict == that.dict || (this.dict != null && this.dict.equals(that.dict)))
                && (this.media == that.media || (this.media != null && this.media.equals(that.media)));
    }

    @Override
    public int hashCode() {
        // Each member's hash is XORed into the running value, which is then multiplied, with int
        // overflow simply wrapping; a null member contributes 0, and because each step depends on
        // the previous one, swapping values between members changes the result.
        int hashCode = 16777619;
        hashCode = (hashCode ^ (this.word_package == null ? 0 : this.word_package.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (this.dict == null ? 0 : this.dict.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (this.media == null ? 0 : this.media.hashCode())) * -2128831035;
        return hashCode;
    }

    @Override
    public String toString() {
        return "TopicResource{"
                + "word_package=" + word_package + ", "
                + "dict=" + dict + ", "
                + "media=" + media
                + "}";
    }

    @Override
    public void write(com.microsoft.thrifty.protocol.Protocol protocol) throws java.io.IOException {
        // Delegates to the shared adapter so that the field ids and type codes are defined in one
        // place for both directions.
        ADAPTER.write(protocol, this);
    }

    /**
     * build() passes the builder's current references into a new instance, so later setter calls
     * do not alter structs that were already built.
     */
    public static final class Builder implements com.microsoft.thrifty.StructBuilder<TopicResource> {
        private WordPackage word_package;
        private WordDict dict;
        private Media media;

        public Builder() {
        }

        public Builder(TopicResource source) {
            this.word_package = source.word_package;
            this.dict = source.dict;
            this.media = source.media;
        }

        public Builder setWordPackage(WordPackage word_package) {
            this.word_package = word_package;
            return this;
        }

        public Builder setDict(WordDict dict) {
            this.dict = dict;
            return this;
        }

        public Builder setMedia(Media media) {
            this.media = media;
            return this;
        }

        @Override
        public void reset() {
            // read(protocol, builder) only sets fields present in the input, so a reused builder
            // must be reset or it carries over old members.
            this.word_package = null;
            this.dict = null;
            this.media = null;
        }

        public TopicResource build() {
            return new TopicResource(this);
        }

    }

    private static final class TopicResourceAdapter implements com.microsoft.thrifty.Adapter<TopicResource, Builder> {
        @Override
        public void write(com.microsoft.thrifty.protocol.Protocol protocol, TopicResource struct) throws java.io.IOException {
            protocol.writeStructBegin("TopicResource");
            // A null member is left out entirely rather than written as an empty value, and a
            // reader then leaves that builder field untouched.
            if (struct.word_package != null) {
                protocol.writeFieldBegin("word_package", 1, (byte) 12);
                WordPackage.ADAPTER.write(protocol, struct.word_package);
                protocol.writeFieldEnd();
            }
            if (struct.dict != null) {
                protocol.writeFieldBegin("dict", 2, (byte) 12);
                WordDict.ADAPTER.write(protocol, struct.dict);
                protocol.writeFieldEnd();
            }
            if (struct.media != null) {
                protocol.writeFieldBegin("media", 3, (byte) 12);
                Media.ADAPTER.write(protocol, struct.media);
                protocol.writeFieldEnd();
            }
            // The stop marker is the type-0 field that ends the read loop; without it a reader
            // would keep consuming bytes past this struct.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public TopicResource read(com.microsoft.thrifty.protocol.Protocol protocol, Builder builder) throws java.io.IOException {
            protocol.readStructBegin();
            while (true) {
                com.microsoft.thrifty.protocol.FieldMetadata field = protocol.readFieldBegin();
                // type 0 marks the end of the struct's fields
                if (field.typeId == 0) {
                    break;
                }
                // type 12 is a nested struct; fields of any other type are skipped
                switch (field.fieldId) {
                    // These ids match the ones write uses: 1 for the word package, 2 for the
                    // dictionary and 3 for the media item.
                    case 1:
                        if (field.typeId == 12) {
                            builder.setWordPackage(WordPackage.ADAPTER.read(protocol));
                        } else {
                            // Skipping a value of an unexpected type consumes its bytes and keeps
                            // the stream aligned for the next field header.
                            com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == 12) {
                            builder.setDict(WordDict.ADAPTER.read(protocol));
                        } else {
                            com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 3:
                        if (field.typeId == 12) {
                            builder.setMedia(Media.ADAPTER.read(protocol));
                        } else {
                            com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        // Unknown field ids are consumed and ignored, so input that has extra
                        // fields still parses into the three known members.
                        com.microsoft.thrifty.util.ProtocolUtil.skip(protocol, field.typeId);
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // If no recognized field arrived, this yields an instance with every member null, or
            // with whatever values the caller's builder already held.
            return builder.build();
        }

        @Override
        public TopicResource read(com.microsoft.thrifty.protocol.Protocol protocol) throws java.io.IOException {
            // A fresh builder guarantees that no values from an earlier read leak into this
            // result.
            return read(protocol, new Builder());
        }
    }
}
