/*
 * Holds one dictionary entry as an immutable Thrift struct and converts it to and from a Thrifty
 * Protocol: a required word and mean, plus optional variant, example sentences, phrases, synonyms,
 * antonyms, English meanings, exams, accents and audio URLs. Values are gathered in Builder, and
 * build() requires word and mean before the private constructor copies every field and wraps each
 * non-null list in a read-only view. Serialization goes through the shared ADAPTER. Its write()
 * always emits the two required fields and emits an optional field only when it is non-null. Its
 * read() takes fields by id into a Builder and calls build() at the end, skipping unknown ids and
 * values whose type code does not match.
 */
package com.cyvofen.dict;

import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.util.ProtocolUtil;
import java.io.IOException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The constructor is private, so instances come only from Builder.build() or ADAPTER.read(). Both
 * paths pass through build(), so word and mean are non-null in every instance, while any other
 * field may be null.
 */
public final class WordDict implements com.microsoft.thrifty.Struct {
    /**
     * The adapter has no fields, so this one instance is shared by all callers. Nested structs
     * such as WordVariant, EnChnPair and EnMean are serialized the same way through their own
     * ADAPTER fields.
     */
    public static final Adapter<WordDict, Builder> ADAPTER = new WordDictAdapter();

    public final String accent;
    public final String accentUk;
    /**
     * Each list field is either null, meaning absent, or a read-only view. An empty list is not
     * the same as null: write() still emits an empty list for it, and read() restores it as empty
     * rather than null.
     */
    public final List<String> antonyms;
    public final String audioUkUrl;
    public final String audioUrl;
    public final List<String> exams;
    public final List<EnMean> enMeans;
    public final String mean;
    public final List<EnChnPair> phrases;
    public final List<EnChnPair> sentences;
    public final List<String> synonyms;
    public final WordVariant variant;
    public final String word;

    /**
     * Called only from build(), after word and mean have been checked. Each non-null list is
     * wrapped with Collections.unmodifiableList, so calling add or set through the public field
     * throws UnsupportedOperationException. A null list stays null, so absence survives the wrap.
     */
    private WordDict(Builder builder) {
        this.word = builder.word;
        this.mean = builder.mean;
        this.variant = builder.variant;
        this.sentences = builder.sentences == null ? null : Collections.unmodifiableList(builder.sentences);
        this.phrases = builder.phrases == null ? null : Collections.unmodifiableList(builder.phrases);
        this.synonyms = builder.synonyms == null ? null : Collections.unmodifiableList(builder.synonyms);
        this.antonyms = builder.antonyms == null ? null : Collections.unmodifiableList(builder.antonyms);
        this.enMeans = builder.enMeans == null ? null : Collections.unmodifiableList(builder.enMeans);
        this.accent = builder.accent;
        this.audioUrl = builder.audioUrl;
        this.exams = builder.exams == null ? null : Collections.unmodifiableList(builder.exams);
        this.accentUk = builder.accentUk;
        this.audioUkUrl = builder.audioUkUrl;
    }

    public String getWord() {
        return word;
    }

    public String getMean() {
        return mean;
    }

    public WordVariant getVariant() {
        return variant;
    }

    /**
     * Returns the read-only view stored in the field, or null when the field is absent.
     */
    public List<EnChnPair> getSentences() {
        return sentences;
    }

    public List<EnChnPair> getPhrases() {
        return phrases;
    }

    public List<String> getSynonyms() {
        return synonyms;
    }

    public List<String> getAntonyms() {
        return antonyms;
    }

    public List<EnMean> getEnMeans() {
        return enMeans;
    }

    public String getAccent() {
        return accent;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public List<String> getExams() {
        return exams;
    }

    public String getAccentUk() {
        return accentUk;
    }

    public String getAudioUkUrl() {
        return audioUkUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj == null) return false;
        if (!(obj instanceof WordDict)) return false;
        WordDict that = (WordDict) obj;
        // word and mean are compared without a null guard because build() guarantees both are set.
        // Each optional field checks identity first, which also makes two nulls equal, and calls
        // equals only when this side is non-null; a non-null value against a null one falls
        // through to equals(null), which returns false for String and List.
        return ((this.word == that.word) || (this.word.equals(that.word)))
                && ((this.mean == that.mean) || (this.mean.equals(that.mean)))
                && ((this.variant == that.variant) || (this.variant != null && this.variant.equals(that.variant)))
                && ((this.sentences == that.sentences) || (this.sentences != null && this.sentences.equals(that.sentences)))
                && ((this.phrases == that.phrases) || (this.phrases != null && this.phrases.equals(that.phrases)))
                && ((this.synonyms == that.synonyms) || (this.synonyms != null && this.synonyms.equals(that.synonyms)))
                && ((this.antonyms == that.antonyms) || (this.antonyms != null && this.antonyms.equals(that.antonyms)))
                && ((this.enMeans == that.enMeans) || (this.enMeans != null && this.enMeans.equals(that.enMeans)))
                && ((this.accent == that.accent) || (this.accent != null && this.accent.equals(that.accent)))
                && ((this.audioUrl == that.audioUrl) || (this.audioUrl != null && this.audioUrl.equals(that.audioUrl)))
                && ((this.exams == that.exams) || (this.exams != null && this.exams.equals(that.exams)))
                && ((this.accentUk == that.accentUk) || (this.accentUk != null && this.accentUk.equals(that.accentUk)))
                && ((this.audioUkUrl == that.audioUkUrl) || (this.audioUkUrl != null && this.audioUkUrl.equals(that.audioUkUrl)));
    }

    // FNV-style hash: xor in each field's hash, then multiply
    @Override
    public int hashCode() {
        // Starts from a fixed seed, then for each of the 13 fields in declaration order xors in
        // that field's hash and multiplies. A null optional field contributes 0, so the xor leaves
        // the hash unchanged, but the multiply still runs, so field position affects the result.
        // For example, swapping the contents of synonyms and antonyms gives a different hash. The
        // int multiply wraps on overflow and never throws. Equal objects hash equally because both
        // methods use the same fields and the standard List and String contracts.
        int hash = 16777619;
        hash ^= word.hashCode();
        hash *= -2128831035;
        hash ^= mean.hashCode();
        hash *= -2128831035;
        hash ^= (variant == null) ? 0 : variant.hashCode();
        hash *= -2128831035;
        hash ^= (sentences == null) ? 0 : sentences.hashCode();
        hash *= -2128831035;
        hash ^= (phrases == null) ? 0 : phrases.hashCode();
        hash *= -2128831035;
        hash ^= (synonyms == null) ? 0 : synonyms.hashCode();
        hash *= -2128831035;
        hash ^= (antonyms == null) ? 0 : antonyms.hashCode();
        hash *= -2128831035;
        hash ^= (enMeans == null) ? 0 : enMeans.hashCode();
        hash *= -2128831035;
        hash ^= (accent == null) ? 0 : accent.hashCode();
        hash *= -2128831035;
        hash ^= (audioUrl == null) ? 0 : audioUrl.hashCode();
        hash *= -2128831035;
        hash ^= (exams == null) ? 0 : exams.hashCode();
        hash *= -2128831035;
        hash ^= (accentUk == null) ? 0 : accentUk.hashCode();
        hash *= -2128831035;
        hash ^= (audioUkUrl == null) ? 0 : audioUkUrl.hashCode();
        hash *= -2128831035;
        return hash;
    }

    @Override
    public String toString() {
        // Three fields are labelled with the wire names audio_url, accent_uk and audio_uk_url that
        // write() uses, and the rest use Java field names. Concatenation prints "null" for absent
        // fields and prints each list through its own toString.
        return "WordDict{"
                + "word=" + word + ", "
                + "mean=" + mean + ", "
                + "variant=" + variant + ", "
                + "sentences=" + sentences + ", "
                + "phrases=" + phrases + ", "
                + "synonyms=" + synonyms + ", "
                + "antonyms=" + antonyms + ", "
                + "enMeans=" + enMeans + ", "
                + "accent=" + accent + ", "
                + "audio_url=" + audioUrl + ", "
                + "exams=" + exams + ", "
                + "accent_uk=" + accentUk + ", "
                + "audio_uk_url=" + audioUkUrl
                + "}";
    }

    @Override
    public void write(Protocol oprot) throws IOException {
        // Instance serialization and the static ADAPTER.write share this one code path.
        ADAPTER.write(oprot, this);
    }

    /**
     * A mutable accumulator whose setters return this for chaining, and ADAPTER.read fills one
     * field by field. build() leaves the values in place, so the same builder can produce more
     * instances; reset() clears it for reuse.
     */
    public static final class Builder implements com.microsoft.thrifty.StructBuilder<WordDict> {
        private String word;
        private String mean;
        private WordVariant variant;
        private List<EnChnPair> sentences;
        private List<EnChnPair> phrases;
        private List<String> synonyms;
        private List<String> antonyms;
        private List<EnMean> enMeans;
        private String accent;
        private String audioUrl;
        private List<String> exams;
        private String accentUk;
        private String audioUkUrl;

        public Builder() {
        }

        /**
         * Copies the source's field references, including its read-only list views. build() wraps
         * those views again, so the new instance's lists stay read-only as well. Changing a few
         * setters afterwards yields a modified copy.
         */
        public Builder(WordDict source) {
            this.word = source.word;
            this.mean = source.mean;
            this.variant = source.variant;
            this.sentences = source.sentences;
            this.phrases = source.phrases;
            this.synonyms = source.synonyms;
            this.antonyms = source.antonyms;
            this.enMeans = source.enMeans;
            this.accent = source.accent;
            this.audioUrl = source.audioUrl;
            this.exams = source.exams;
            this.accentUk = source.accentUk;
            this.audioUkUrl = source.audioUkUrl;
        }

        public Builder setWord(String word) {
            // Rejecting null here means build() only throws for word when it was never set or was
            // cleared by reset().
            if (word == null) {
                throw new NullPointerException("Required field 'word' cannot be null");
            }
            this.word = word;
            return this;
        }

        /**
         * Like setWord, this rejects null immediately, so build() reports a missing mean only when
         * it was never set or was cleared by reset().
         */
        public Builder setMean(String mean) {
            if (mean == null) {
                throw new NullPointerException("Required field 'mean' cannot be null");
            }
            this.mean = mean;
            return this;
        }

        /**
         * Optional setters accept null, which clears any earlier value and makes write() omit the
         * field.
         */
        public Builder setVariant(WordVariant variant) {
            this.variant = variant;
            return this;
        }

        /**
         * The given list is stored by reference, and the built WordDict wraps this same list
         * object rather than a copy.
         */
        public Builder setSentences(List<EnChnPair> sentences) {
            this.sentences = sentences;
            return this;
        }

        public Builder setPhrases(List<EnChnPair> phrases) {
            this.phrases = phrases;
            return this;
        }

        public Builder setSynonyms(List<String> synonyms) {
            this.synonyms = synonyms;
            return this;
        }

        public Builder setAntonyms(List<String> antonyms) {
            this.antonyms = antonyms;
            return this;
        }

        public Builder setEnMeans(List<EnMean> enMeans) {
            this.enMeans = enMeans;
            return this;
        }

        public Builder setAccent(String accent) {
            this.accent = accent;
            return this;
        }

        public Builder setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
            return this;
        }

        public Builder setExams(List<String> exams) {
            this.exams = exams;
            return this;
        }

        public Builder setAccentUk(String accentUk) {
            this.accentUk = accentUk;
            return this;
        }

        public Builder setAudioUkUrl(String audioUkUrl) {
            this.audioUkUrl = audioUkUrl;
            return this;
        }

        @Override
        public void reset() {
            this.word = null;
            this.mean = null;
            this.variant = null;
            this.sentences = null;
            this.phrases = null;
            this.synonyms = null;
            this.antonyms = null;
            this.enMeans = null;
            this.accent = null;
            this.audioUrl = null;
            this.exams = null;
            this.accentUk = null;
            this.audioUkUrl = null;
        }

        /**
         * word is checked before mean, so when both are missing the message names word. The
         * builder keeps its values, so repeated calls return separate instances that are equal to
         * each other.
         */
        public WordDict build() {
            if (this.word == null) {
                throw new IllegalStateException("Required field 'word' is missing");
            }
            if (this.mean == null) {
                throw new IllegalStateException("Required field 'mean' is missing");
            }
            return new WordDict(this);
        }
    }

    /**
     * write() and read() must agree on each field id from 1 to 13 and on its type code. If they
     * disagree, read() skips the value written by write(), and for the required fields that makes
     * build() fail.
     */
    private static final class WordDictAdapter implements Adapter<WordDict, Builder> {

        @Override
        public void write(Protocol oprot, WordDict struct) throws IOException {
            // word and mean are written unconditionally with no null check, relying on build().
            // Every later field is guarded by a null check, so a null optional field and an absent
            // one look the same on the wire.
            oprot.writeStructBegin("WordDict");
            oprot.writeFieldBegin("word", 1, (byte) 11);
            oprot.writeString(struct.word);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin("mean", 2, (byte) 11);
            oprot.writeString(struct.mean);
            oprot.writeFieldEnd();
            if (struct.variant != null) {
                oprot.writeFieldBegin("variant", 3, (byte) 12);
                // The nested adapter writes the struct's own begin, fields, stop and end inside
                // this field's begin/end pair.
                WordVariant.ADAPTER.write(oprot, struct.variant);
                oprot.writeFieldEnd();
            }
            if (struct.sentences != null) {
                oprot.writeFieldBegin("sentences", 4, (byte) 15);
                // The list header carries the element type code and the element count. The count
                // comes from size() before iteration, so the number of elements the loop writes
                // must equal it for a reader to stay aligned.
                oprot.writeListBegin((byte) 12, struct.sentences.size());
                for (EnChnPair sentence : struct.sentences) {
                    EnChnPair.ADAPTER.write(oprot, sentence);
                }
                // writeListEnd() closes the list and writeFieldEnd() closes the field, in that order. Every list field
                // repeats this pair.
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            if (struct.phrases != null) {
                oprot.writeFieldBegin("phrases", 5, (byte) 15);
                oprot.writeListBegin((byte) 12, struct.phrases.size());
                for (EnChnPair phrase : struct.phrases) {
                    EnChnPair.ADAPTER.write(oprot, phrase);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            if (struct.synonyms != null) {
                oprot.writeFieldBegin("synonyms", 6, (byte) 15);
                // String lists write each element with writeString, under the same type code that
                // the string fields word and mean use.
                oprot.writeListBegin((byte) 11, struct.synonyms.size());
                for (String synonym : struct.synonyms) {
                    oprot.writeString(synonym);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            if (struct.antonyms != null) {
                oprot.writeFieldBegin("antonyms", 7, (byte) 15);
                oprot.writeListBegin((byte) 11, struct.antonyms.size());
                for (String antonym : struct.antonyms) {
                    oprot.writeString(antonym);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            if (struct.enMeans != null) {
                // The wire name here is enMeans, while several later fields use underscore names.
                // read() ignores names and dispatches on field id alone.
                oprot.writeFieldBegin("enMeans", 8, (byte) 15);
                oprot.writeListBegin((byte) 12, struct.enMeans.size());
                for (EnMean enMean : struct.enMeans) {
                    EnMean.ADAPTER.write(oprot, enMean);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            if (struct.accent != null) {
                oprot.writeFieldBegin("accent", 9, (byte) 11);
                oprot.writeString(struct.accent);
                oprot.writeFieldEnd();
            }
            if (struct.audioUrl != null) {
                oprot.writeFieldBegin("audio_url", 10, (byte) 11);
                oprot.writeString(struct.audioUrl);
                oprot.writeFieldEnd();
            }
            if (struct.exams != null) {
                oprot.writeFieldBegin("exams", 11, (byte) 15);
                oprot.writeListBegin((byte) 11, struct.exams.size());
                for (String exam : struct.exams) {
                    oprot.writeString(exam);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            if (struct.accentUk != null) {
                oprot.writeFieldBegin("accent_uk", 12, (byte) 11);
                oprot.writeString(struct.accentUk);
                oprot.writeFieldEnd();
            }
            if (struct.audioUkUrl != null) {
                oprot.writeFieldBegin("audio_uk_url", 13, (byte) 11);
                oprot.writeString(struct.audioUkUrl);
                oprot.writeFieldEnd();
            }
            // writeFieldStop() then writeStructEnd() follow the last field, after all optional fields have had their chance
            // to be written.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        @Override
        public WordDict read(Protocol iprot, Builder builder) throws IOException {
            // Fields are accepted in any order, so read() does not depend on the order write()
            // uses. If the same id appears twice, the later value replaces the earlier one in the
            // builder.
            iprot.readStructBegin();
            while (true) {
                com.microsoft.thrifty.protocol.FieldMetadata schemeField = iprot.readFieldBegin();
                // a field type of 0 marks the end of the struct
                if (schemeField.typeId == 0) {
                    break;
                }
                // Each case accepts a value only when its type code matches the one write() uses
                // for that id. Otherwise ProtocolUtil.skip consumes the value and leaves the field
                // unset; for ids 1 and 2 this makes build() throw at the end.
                switch (schemeField.fieldId) {
                    case 1:
                        if (schemeField.typeId == 11) {
                            builder.setWord(iprot.readString());
                        } else {
                            ProtocolUtil.skip(iprot, schemeField.typeId);
                        }
                        break;
                    case 2:
                        if (schemeField.typeId == 11) {
                            builder.setMean(iprot.readString());
                        } else {
                            ProtocolUtil.skip(iprot, schemeField.typeId);
                        }
                        break;
                    case 3:
                        if (schemeField.typeId == 12) {
                            builder.setVariant(WordVariant.ADAPTER.read(iprot));
                        } else {
                            ProtocolUtil.skip(iprot, schemeField.typeId);
                        }
                        break;
                    case 4:
                        if (schemeField.typeId == 15) {
                            com.microsoft.thrifty.protocol.ListMetadata listHeader = iprot.readListBegin();
                            // The ArrayList is presized from the header's count. With a count of 3
                            // the loop reads three EnChnPair structs in stream order; with a count
                            // of 0 it reads none and stores a non-null empty list.
                            List<EnChnPair> _sentences = new ArrayList<EnChnPair>(listHeader.size);
                            for (int i = 0; i < listHeader.size; ++i) {
                                EnChnPair item;
                                // The element adapter consumes one whole nested struct, including
                                // its stop marker and end, before the next element is read.
                                item = EnChnPair.ADAPTER.read(iprot);
                                _sentences.add(item);
                            }
                            // readListEnd must follow the last element, so the stream is left
                            // where the readFieldEnd() after the switch expects it.
                            iprot.readListEnd();
                            builder.setSentences(_sentences);
                        } else {
                            ProtocolUtil.skip(iprot, schemeField.typeId);
                        }
                        break;
                    case 5:
                        if (schemeField.typeId == 15) {
                            com.microsoft.thrifty.protocol.ListMetadata listHeader = iprot.readListBegin();
                            List<EnChnPair> _phrases = new ArrayList<EnChnPair>(listHeader.size);
                            for (int i = 0; i < listHeader.size; ++i) {
                                EnChnPair item;
                                item = EnChnPair.ADAPTER.read(iprot);
                                _phrases.add(item);
                            }
                            iprot.readListEnd();
                            builder.setPhrases(_phrases);
                        } else {
                            ProtocolUtil.skip(iprot, schemeField.typeId);
                        }
                        break;
                    case 6:
                        if (schemeField.typeId == 15) {
                            com.microsoft.thrifty.protocol.ListMetadata listHeader = iprot.readListBegin();
                            List<String> _synonyms = new ArrayList<String>(listHeader.size);
                            for (int i = 0; i < listHeader.size; ++i) {
                                String item;
                                // String elements are read directly with readString, matching the
                                // writeString loop in write().
                                item = iprot.readString();
                                _synonyms.add(item);
                            }
                            iprot.readListEnd();
                            builder.setSynonyms(_synonyms);
                        } else {
                            ProtocolUtil.skip(iprot, schemeField.typeId);
                        }
                        break;
                    case 7:
                        if (schemeField.typeId == 15) {
                            com.microsoft.thrifty.protocol.ListMetadata listHeader = iprot.readListBegin();
                            List<String> _antonyms = new ArrayList<String>(listHeader.size);
                            for (int i = 0; i < listHeader.size; ++i) {
                                String item;
                                item = iprot.readString();
                                _antonyms.add(item);
                            }
                            iprot.readListEnd();
                            builder.setAntonyms(_antonyms);
                        } else {
                            ProtocolUtil.skip(iprot, schemeField.typeId);
                        }
                        break;
                    case 8:
                        if (schemeField.typeId == 15) {
                            com.microsoft.thrifty.protocol.ListMetadata listHeader = iprot.readListBegin();
                            List<EnMean> _enMeans = new ArrayList<EnMean>(listHeader.size);
                            for (int i = 0; i < listHeader.size; ++i) {
                                EnMean item;
                                item = EnMean.ADAPTER.read(iprot);
                                _enMeans.add(item);
                            }
                            iprot.readListEnd();
                            builder.setEnMeans(_enMeans);
                        } else {
                            ProtocolUtil.skip(iprot, schemeField.typeId);
                        }
                        break;
                    case 9:
                        if (schemeField.typeId == 11) {
                            builder.setAccent(iprot.readString());
                        } else {
                            ProtocolUtil.skip(iprot, schemeField.typeId);
                        }
                        break;
                    case 10:
                        if (schemeField.typeId == 11) {
                            builder.setAudioUrl(iprot.readString());
                        } else {
                            ProtocolUtil.skip(iprot, schemeField.typeId);
                        }
                        break;
                    case 11:
                        if (schemeField.typeId == 15) {
                            com.microsoft.thrifty.protocol.ListMetadata listHeader = iprot.readListBegin();
                            List<String> _exams = new ArrayList<String>(listHeader.size);
                            for (int i = 0; i < listHeader.size; ++i) {
                                String item;
                                item = iprot.readString();
                                _exams.add(item);
                            }
                            iprot.readListEnd();
                            builder.setExams(_exams);
                        } else {
                            ProtocolUtil.skip(iprot, schemeField.typeId);
                        }
                        break;
                    case 12:
                        if (schemeField.typeId == 11) {
                            builder.setAccentUk(iprot.readString());
                        } else {
                            ProtocolUtil.skip(iprot, schemeField.typeId);
                        }
                        break;
                    case 13:
                        if (schemeField.typeId == 11) {
                            builder.setAudioUkUrl(iprot.readString());
                        } else {
                            ProtocolUtil.skip(iprot, schemeField.typeId);
                        }
                        break;
                    default:
                        // An unknown field id is skipped by its type code. This consumes exactly
                        // that value, so the next readFieldBegin starts at the following field.
                        ProtocolUtil.skip(iprot, schemeField.typeId);
                        break;
                }
                // Runs once per field, whether the value was read or skipped, so every
                // readFieldBegin is paired with a readFieldEnd.
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
            // build() runs only after the stop marker and readStructEnd. A missing or wrongly
            // typed word or mean therefore surfaces here as IllegalStateException, not as an
            // IOException.
            return builder.build();
        }

        @Override
        public WordDict read(Protocol iprot) throws IOException {
            // Each call starts from a fresh Builder. The two-argument form lets a caller supply a
            // builder, and any values it already holds stay unless the input carries those fields.
            return read(iprot, new Builder());
        }
    }
}
