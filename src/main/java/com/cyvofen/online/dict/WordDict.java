/*
 * Holds one dictionary entry as an immutable Thrift struct: a required word and meaning, plus an
 * optional variant, example sentence and phrase pairs, synonym, antonym and exam lists, English
 * meanings, and accent and audio strings. Instances are made only through the nested Builder,
 * whose build() rejects a missing word or meaning. The private adapter writes each present field
 * with its Thrift field id and wire type, and reads fields back in any order into a Builder,
 * skipping unknown ids or wrong types. equals, hashCode and toString cover all thirteen fields,
 * and a null optional field means "absent" both in memory and on the wire.
 */
package com.cyvofen.online.dict;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.ThriftIOException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every field is public, final and set only by the private constructor, so an instance cannot
 * change after build(), apart from the list contents noted at the constructor.
 */
public final class WordDict implements Struct {
  /**
   * One shared adapter instance serves every WordDict; it keeps no per-call state, so concurrent
   * reads and writes through it do not share data.
   */
  public static final Adapter<WordDict, Builder> ADAPTER = new WordDictAdapter();

  /**
   * Required: build() refuses a null word, so any built instance has one, and equals and hashCode
   * rely on that.
   */
  public final String word;

  /**
   * Required like word; always written on the wire as field 2.
   */
  public final String mean;

  public final WordVariant variant;

  /**
   * Null means the list was never set or not present on the wire, which differs from an empty
   * list: an empty list is still written as a zero-length list, while null is omitted.
   */
  public final List<EnChnPair> sentences;

  public final List<EnChnPair> phrases;

  public final List<String> synonyms;

  public final List<String> antonyms;

  public final List<EnMean> enMeans;

  public final String accent;

  public final String audioUrl;

  public final List<String> exams;

  public final String accentUk;

  public final String audioUkUrl;

  /**
   * Only reachable from Builder.build(), which has already checked word and mean. Lists are
   * wrapped in unmodifiable views of the builder's list objects, not copied, so callers cannot add
   * to them through this object, but changes made to the original list passed to a setter still
   * show through.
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
  public boolean equals(Object o) {
    // A reference check first lets an object equal itself cheaply; the instanceof test also
    // returns false for null, so the explicit null check only short-circuits early.
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof WordDict)) return false;
    WordDict that = (WordDict) o;
    // word and mean are compared without null guards because build() guarantees both are set; each
    // optional field matches when both sides are the same reference (including both null) or this
    // side is non-null and equals the other.
    return (this.word == that.word || (this.word.equals(that.word)))
      && (this.mean == that.mean || (this.mean.equals(that.mean)))
      && (this.variant == that.variant || (this.variant != null && this.variant.equals(that.variant)))
      && (this.sentences == that.sentences || (this.sentences != null && this.sentences.equals(that.sentences)))
      && (this.phrases == that.phrases || (this.phrases != null && this.phrases.equals(that.phrases)))
      && (this.synonyms == that.synonyms || (this.synonyms != null && this.synonyms.equals(that.synonyms)))
      && (this.antonyms == that.antonyms || (this.antonyms != null && this.antonyms.equals(that.antonyms)))
      && (this.enMeans == that.enMeans || (this.enMeans != null && this.enMeans.equals(that.enMeans)))
      && (this.accent == that.accent || (this.accent != null && this.accent.equals(that.accent)))
      && (this.audioUrl == that.audioUrl || (this.audioUrl != null && this.audioUrl.equals(that.audioUrl)))
      && (this.exams == that.exams || (this.exams != null && this.exams.equals(that.exams)))
      && (this.accentUk == that.accentUk || (this.accentUk != null && this.accentUk.equals(that.accentUk)))
      && (this.audioUkUrl == that.audioUkUrl || (this.audioUkUrl != null && this.audioUkUrl.equals(that.audioUkUrl)));
  }

  @Override
  public int hashCode() {
    // Mixes fields in declaration order: for each one the running hash is XORed with the field's
    // hash (0 for a null optional) and then multiplied by the constant, letting int overflow wrap.
    // Because the order matters, swapping the values of two fields usually changes the result, and
    // any two objects equal under equals hash alike since they use the same fields.
    int hash = 0x1000193;
    hash ^= this.word.hashCode();
    hash *= 0x811c9dc5;
    hash ^= this.mean.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (this.variant == null) ? 0 : this.variant.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (this.sentences == null) ? 0 : this.sentences.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (this.phrases == null) ? 0 : this.phrases.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (this.synonyms == null) ? 0 : this.synonyms.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (this.antonyms == null) ? 0 : this.antonyms.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (this.enMeans == null) ? 0 : this.enMeans.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (this.accent == null) ? 0 : this.accent.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (this.audioUrl == null) ? 0 : this.audioUrl.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (this.exams == null) ? 0 : this.exams.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (this.accentUk == null) ? 0 : this.accentUk.hashCode();
    hash *= 0x811c9dc5;
    hash ^= (this.audioUkUrl == null) ? 0 : this.audioUkUrl.hashCode();
    hash *= 0x811c9dc5;
    return hash;
  }

  @Override
  public String toString() {
    // Labels follow the wire names (audio_url, accent_uk, audio_uk_url) rather than the Java field
    // names; null fields print as "null" and lists print through their own toString.
    return "WordDict{"
      + "word=" + word
      + ", mean=" + mean
      + ", variant=" + variant
      + ", sentences=" + sentences
      + ", phrases=" + phrases
      + ", synonyms=" + synonyms
      + ", antonyms=" + antonyms
      + ", enMeans=" + enMeans
      + ", accent=" + accent
      + ", audio_url=" + audioUrl
      + ", exams=" + exams
      + ", accent_uk=" + accentUk
      + ", audio_uk_url=" + audioUkUrl
      + "}";
  }

  @Override
  public void write(Protocol protocol) throws ThriftIOException {
    // Serialisation lives in the adapter so that Struct.write and direct ADAPTER.write calls
    // produce the same bytes.
    ADAPTER.write(protocol, this);
  }

  private static final class WordDictAdapter implements Adapter<WordDict, Builder> {
    @Override
    public WordDict read(Protocol protocol) throws ThriftIOException {
      // A fresh Builder per call means no values from an earlier read can leak into this result.
      return read(protocol, new Builder());
    }

    @Override
    public void write(Protocol protocol, WordDict obj) throws ThriftIOException {
      // Fields are written in id order 1 to 13; word and mean go out unconditionally as strings
      // (type 11) because they can never be null here.
      protocol.writeStructBegin("WordDict");
      protocol.writeFieldBegin("word", 1, (byte) 11);
      protocol.writeString(obj.word);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("mean", 2, (byte) 11);
      protocol.writeString(obj.mean);
      protocol.writeFieldEnd();
      // Each optional field is written only when non-null, so a reader sees it as absent and
      // leaves the matching builder value unset.
      if (obj.variant != null) {
        protocol.writeFieldBegin("variant", 3, (byte) 12);
        WordVariant.ADAPTER.write(protocol, obj.variant);
        protocol.writeFieldEnd();
      }
      if (obj.sentences != null) {
        protocol.writeFieldBegin("sentences", 4, (byte) 15);
        // A list header carries the element type (12 for nested structs, 11 for strings) and the
        // element count, which must match the number of elements written next or a reader will
        // lose its place in the stream.
        protocol.writeListBegin((byte) 12, obj.sentences.size());
        for (EnChnPair sentence : obj.sentences) {
          EnChnPair.ADAPTER.write(protocol, sentence);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (obj.phrases != null) {
        protocol.writeFieldBegin("phrases", 5, (byte) 15);
        protocol.writeListBegin((byte) 12, obj.phrases.size());
        for (EnChnPair phrase : obj.phrases) {
          EnChnPair.ADAPTER.write(protocol, phrase);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (obj.synonyms != null) {
        protocol.writeFieldBegin("synonyms", 6, (byte) 15);
        protocol.writeListBegin((byte) 11, obj.synonyms.size());
        for (String synonym : obj.synonyms) {
          protocol.writeString(synonym);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (obj.antonyms != null) {
        protocol.writeFieldBegin("antonyms", 7, (byte) 15);
        protocol.writeListBegin((byte) 11, obj.antonyms.size());
        for (String antonym : obj.antonyms) {
          protocol.writeString(antonym);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (obj.enMeans != null) {
        protocol.writeFieldBegin("enMeans", 8, (byte) 15);
        protocol.writeListBegin((byte) 12, obj.enMeans.size());
        for (EnMean enMean : obj.enMeans) {
          EnMean.ADAPTER.write(protocol, enMean);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (obj.accent != null) {
        protocol.writeFieldBegin("accent", 9, (byte) 11);
        protocol.writeString(obj.accent);
        protocol.writeFieldEnd();
      }
      if (obj.audioUrl != null) {
        protocol.writeFieldBegin("audio_url", 10, (byte) 11);
        protocol.writeString(obj.audioUrl);
        protocol.writeFieldEnd();
      }
      if (obj.exams != null) {
        protocol.writeFieldBegin("exams", 11, (byte) 15);
        protocol.writeListBegin((byte) 11, obj.exams.size());
        for (String exam : obj.exams) {
          protocol.writeString(exam);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (obj.accentUk != null) {
        protocol.writeFieldBegin("accent_uk", 12, (byte) 11);
        protocol.writeString(obj.accentUk);
        protocol.writeFieldEnd();
      }
      if (obj.audioUkUrl != null) {
        protocol.writeFieldBegin("audio_uk_url", 13, (byte) 11);
        protocol.writeString(obj.audioUkUrl);
        protocol.writeFieldEnd();
      }
      // The stop marker is what ends the reader's loop below; without it a reader would take the
      // following bytes as another field header.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public WordDict read(Protocol protocol, Builder builder) throws ThriftIOException {
      // Reads field headers until the stop marker, dispatching on field id; fields may arrive in
      // any order, and a repeated id overwrites the value set earlier.
      protocol.readStructBegin();
      while (true) {
        FieldMetadata schemeField = protocol.readFieldBegin();
        // type 0 marks the end of the struct's fields
        if (schemeField.typeId == 0) {
          break;
        }
        switch (schemeField.fieldId) {
          case 1:
            // A field is accepted only when its wire type matches the one written for that id;
            // otherwise its value is skipped whole, leaving the field unset and the stream aligned
            // on the next header.
            if (schemeField.typeId == 11) {
              String word = protocol.readString();
              builder.setWord(word);
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 2:
            if (schemeField.typeId == 11) {
              String mean = protocol.readString();
              builder.setMean(mean);
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 3:
            if (schemeField.typeId == 12) {
              // Nested structs are read by their own adapter, which consumes everything up to that
              // struct's own stop marker.
              WordVariant variant = WordVariant.ADAPTER.read(protocol);
              builder.setVariant(variant);
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 4:
            if (schemeField.typeId == 15) {
              ListMetadata listMetadata = protocol.readListBegin();
              // The list is presized from the declared element count, and exactly that many
              // elements are read before the list end.
              List<EnChnPair> list = new ArrayList<EnChnPair>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                EnChnPair item = EnChnPair.ADAPTER.read(protocol);
                list.add(item);
              }
              protocol.readListEnd();
              // The builder keeps this ArrayList itself, which the built object then exposes
              // through an unmodifiable view.
              builder.setSentences(list);
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 5:
            if (schemeField.typeId == 15) {
              ListMetadata listMetadata = protocol.readListBegin();
              List<EnChnPair> list = new ArrayList<EnChnPair>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                EnChnPair item = EnChnPair.ADAPTER.read(protocol);
                list.add(item);
              }
              protocol.readListEnd();
              builder.setPhrases(list);
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 6:
            if (schemeField.typeId == 15) {
              ListMetadata listMetadata = protocol.readListBegin();
              List<String> list = new ArrayList<String>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                String item = protocol.readString();
                list.add(item);
              }
              protocol.readListEnd();
              builder.setSynonyms(list);
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 7:
            if (schemeField.typeId == 15) {
              ListMetadata listMetadata = protocol.readListBegin();
              List<String> list = new ArrayList<String>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                String item = protocol.readString();
                list.add(item);
              }
              protocol.readListEnd();
              builder.setAntonyms(list);
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 8:
            if (schemeField.typeId == 15) {
              ListMetadata listMetadata = protocol.readListBegin();
              List<EnMean> list = new ArrayList<EnMean>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                EnMean item = EnMean.ADAPTER.read(protocol);
                list.add(item);
              }
              protocol.readListEnd();
              builder.setEnMeans(list);
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 9:
            if (schemeField.typeId == 11) {
              String accent = protocol.readString();
              builder.setAccent(accent);
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 10:
            if (schemeField.typeId == 11) {
              String audioUrl = protocol.readString();
              builder.setAudioUrl(audioUrl);
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 11:
            if (schemeField.typeId == 15) {
              ListMetadata listMetadata = protocol.readListBegin();
              List<String> list = new ArrayList<String>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                String item = protocol.readString();
                list.add(item);
              }
              protocol.readListEnd();
              builder.setExams(list);
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 12:
            if (schemeField.typeId == 11) {
              String accentUk = protocol.readString();
              builder.setAccentUk(accentUk);
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          case 13:
            if (schemeField.typeId == 11) {
              String audioUkUrl = protocol.readString();
              builder.setAudioUkUrl(audioUkUrl);
            } else {
              ProtocolUtil.skip(protocol, schemeField.typeId);
            }
            break;
          // Ids this struct does not know, such as ones a newer schema might add, are skipped so
          // the rest of the struct still reads.
          default:
            ProtocolUtil.skip(protocol, schemeField.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // If the stream lacked field 1 or 2, or sent them with the wrong type, build() throws
      // IllegalStateException here instead of returning a partial entry; with a caller-supplied
      // builder, values already in it count as present.
      return builder.build();
    }
  }

  /**
   * Mutable, not thread-safe staging area; setters return this for chaining, and build() can be
   * called more than once, each time making a new WordDict from the current values.
   */
  public static final class Builder implements StructBuilder<WordDict> {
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
     * Starts from an existing entry so a few fields can be changed; list references are shared
     * with the source, and since they are already unmodifiable views, they must be replaced
     * through setters rather than edited in place.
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

    /**
     * Rejects null at once with NullPointerException, while a word that was never set is only
     * caught later by build() with IllegalStateException.
     */
    public Builder setWord(String word) {
      if (word == null) {
        throw new NullPointerException("Required field 'word' cannot be null");
      }
      this.word = word;
      return this;
    }

    public Builder setMean(String mean) {
      if (mean == null) {
        throw new NullPointerException("Required field 'mean' cannot be null");
      }
      this.mean = mean;
      return this;
    }

    /**
     * Optional setters accept null, which clears the field so it is omitted when written and
     * ignored by equals' non-null branch.
     */
    public Builder setVariant(WordVariant variant) {
      this.variant = variant;
      return this;
    }

    /**
     * Stores the caller's list reference without copying; the built object will see any later
     * changes to that list.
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
    public WordDict build() {
      // Both required checks run before construction, so no WordDict exists without a word and a
      // meaning; for example a builder given only a word fails on the mean check.
      if (word == null) {
        throw new IllegalStateException("Required field 'word' is missing");
      }
      if (mean == null) {
        throw new IllegalStateException("Required field 'mean' is missing");
      }
      return new WordDict(this);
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
  }
}
