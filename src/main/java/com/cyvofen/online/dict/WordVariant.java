/*
 * Holds thirteen optional word-form strings as an immutable value, built through the mutable
 * Builder and compared, hashed and printed using all thirteen fields. The static adapter carries
 * the value to and from a protocol object. Writing sends each non-null string under a fixed field
 * id from 1 to 13 with type code 11. Reading fills a Builder field by field until the stop marker,
 * then calls build. Because absent fields are not written and a read only sets fields it finds,
 * null survives a write-read round trip as null.
 */
package com.cyvofen.online.dict;

import com.microsoft.thrifty.ThriftIOException;

/**
 * 单词变形
 */
public final class WordVariant implements com.microsoft.thrifty.d_2 {
  /**
   * 复数
   */
  public final String plural;

  /**
   * 第三人称单数
   */
  public final String thirdPerson;

  /**
   * 过去式
   */
  public final String past;

  /**
   * 过去分词
   */
  public final String pastParticiple;

  /**
   * 现在分词
   */
  public final String presentParticiple;

  /**
   * 比较级
   */
  public final String comparative;

  /**
   * 最高级
   */
  public final String superlative;

  /**
   * 介词
   */
  public final String preposition;

  /**
   * 副词
   */
  public final String adverb;

  /**
   * 动词
   */
  public final String verb;

  /**
   * 名词
   */
  public final String noun;

  /**
   * 形容词
   */
  public final String adjective;

  /**
   * 连词
   */
  public final String connective;

  /**
   * Only Builder.build calls this private constructor, so every instance comes from a Builder; it
   * copies the thirteen references as they are, with no checks, so any of them may be null.
   */
  private WordVariant(Builder builder) {
    this.plural = builder.plural;
    this.thirdPerson = builder.thirdPerson;
    this.past = builder.past;
    this.pastParticiple = builder.pastParticiple;
    this.presentParticiple = builder.presentParticiple;
    this.comparative = builder.comparative;
    this.superlative = builder.superlative;
    this.preposition = builder.preposition;
    this.adverb = builder.adverb;
    this.verb = builder.verb;
    this.noun = builder.noun;
    this.adjective = builder.adjective;
    this.connective = builder.connective;
  }

  /**
   * 复数
   */
  public String getPlural() {
    return plural;
  }

  /**
   * 第三人称单数
   */
  public String getThirdPerson() {
    return thirdPerson;
  }

  /**
   * 过去式
   */
  public String getPast() {
    return past;
  }

  /**
   * 过去分词
   */
  public String getPastParticiple() {
    return pastParticiple;
  }

  /**
   * 现在分词
   */
  public String getPresentParticiple() {
    return presentParticiple;
  }

  /**
   * 比较级
   */
  public String getComparative() {
    return comparative;
  }

  /**
   * 最高级
   */
  public String getSuperlative() {
    return superlative;
  }

  /**
   * 介词
   */
  public String getPreposition() {
    return preposition;
  }

  /**
   * 副词
   */
  public String getAdverb() {
    return adverb;
  }

  /**
   * 动词
   */
  public String getVerb() {
    return verb;
  }

  /**
   * 名词
   */
  public String getNoun() {
    return noun;
  }

  /**
   * 形容词
   */
  public String getAdjective() {
    return adjective;
  }

  /**
   * 连词
   */
  public String getConnective() {
    return connective;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof WordVariant)) return false;
    WordVariant o = (WordVariant) other;
    // Each field pair matches when both references are identical, which covers both being null, or
    // when the left one is non-null and String.equals the right; a null on only one side makes the
    // whole result false, and matching is exact and case-sensitive.
    return (this.plural == o.plural || (this.plural != null && this.plural.equals(o.plural)))
        && (this.thirdPerson == o.thirdPerson || (this.thirdPerson != null && this.thirdPerson.equals(o.thirdPerson)))
        && (this.past == o.past || (this.past != null && this.past.equals(o.past)))
        && (this.pastParticiple == o.pastParticiple || (this.pastParticiple != null && this.pastParticiple.equals(o.pastParticiple)))
        && (this.presentParticiple == o.presentParticiple || (this.presentParticiple != null && this.presentParticiple.equals(o.presentParticiple)))
        && (this.comparative == o.comparative || (this.comparative != null && this.comparative.equals(o.comparative)))
        && (this.superlative == o.superlative || (this.superlative != null && this.superlative.equals(o.superlative)))
        && (this.preposition == o.preposition || (this.preposition != null && this.preposition.equals(o.preposition)))
        && (this.adverb == o.adverb || (this.adverb != null && this.adverb.equals(o.adverb)))
        && (this.verb == o.verb || (this.verb != null && this.verb.equals(o.verb)))
        && (this.noun == o.noun || (this.noun != null && this.noun.equals(o.noun)))
        && (this.adjective == o.adjective || (this.adjective != null && this.adjective.equals(o.adjective)))
        && (this.connective == o.connective || (this.connective != null && this.connective.equals(o.connective)));
  }

  @Override
  public int hashCode() {
    // FNV-style combination of all field hashes
    int hashCode = 16777619;
    // Each step XORs one field's hash, with 0 for null, into the running value and then multiplies
    // by the constant, with int overflow wrapping silently; the fields go in a fixed order, so
    // swapping the values of two fields usually changes the result, and null handling agrees with
    // equals so equal objects hash alike.
    hashCode ^= (plural == null) ? 0 : plural.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (thirdPerson == null) ? 0 : thirdPerson.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (past == null) ? 0 : past.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (pastParticiple == null) ? 0 : pastParticiple.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (presentParticiple == null) ? 0 : presentParticiple.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (comparative == null) ? 0 : comparative.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (superlative == null) ? 0 : superlative.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (preposition == null) ? 0 : preposition.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (adverb == null) ? 0 : adverb.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (verb == null) ? 0 : verb.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (noun == null) ? 0 : noun.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (adjective == null) ? 0 : adjective.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (connective == null) ? 0 : connective.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    // The short labels here are the same labels writeWordVariant passes beside each field id; null
    // fields appear as the text null.
    return "WordVariant{pl=" + plural + ", third=" + thirdPerson + ", ed=" + past + ", done=" + pastParticiple + ", ing=" + presentParticiple + ", er=" + comparative + ", est=" + superlative + ", prep=" + preposition + ", adv=" + adverb + ", verb=" + verb + ", noun=" + noun + ", adj=" + adjective + ", conn=" + connective + "}";
  }

  @Override
  public void write(com.microsoft.thrifty.protocol.h protocol) throws ThriftIOException {
    // Goes through the shared ADAPTER, whose two-argument a casts this back and runs
    // writeWordVariant.
    ADAPTER.a(protocol, this);
  }

  /**
   * One shared instance serves every read and write; WordVariantAdapter has no fields, so calls
   * share no state.
   */
  public static final com.microsoft.thrifty.a_2<WordVariant, Builder> ADAPTER = new WordVariantAdapter();

  /**
   * Maps the interface's entry points onto the named methods: a with a builder goes to readFields,
   * a with a struct goes to writeWordVariant, and b goes to readWordVariant; a wrong argument type
   * fails at the cast with ClassCastException.
   */
  private static final class WordVariantAdapter implements com.microsoft.thrifty.a_2 {
    @Override
    public Object a(com.microsoft.thrifty.protocol.h protocol,
        com.microsoft.thrifty.e builder) throws ThriftIOException {
      // The caller's builder is used as it is, so any field it already holds and the input does
      // not contain keeps that earlier value in the result.
      return readFields(protocol, (Builder) builder);
    }

    @Override
    public void a(com.microsoft.thrifty.protocol.h protocol, Object struct) throws ThriftIOException {
      writeWordVariant(protocol, (WordVariant) struct);
    }

    @Override
    public Object b(com.microsoft.thrifty.protocol.h protocol) throws ThriftIOException {
      return readWordVariant(protocol);
    }

    public void writeWordVariant(com.microsoft.thrifty.protocol.h protocol,
        WordVariant struct) throws ThriftIOException {
      // Fields go out in id order 1 to 13, and each uses the same three calls with its label, id
      // and type code 11 before the value; the ids and the 11 must stay in step with the switch in
      // readFields, or the reader will drop the value.
      protocol.a("WordVariant");
      // Null fields are left out entirely; for example a struct with only past set writes just id
      // 3, and reading it back leaves the other twelve fields null.
      if (struct.plural != null) {
        protocol.a("pl", 1, (byte) 11);
        protocol.b(struct.plural);
        protocol.c();
      }
      if (struct.thirdPerson != null) {
        protocol.a("third", 2, (byte) 11);
        protocol.b(struct.thirdPerson);
        protocol.c();
      }
      if (struct.past != null) {
        protocol.a("ed", 3, (byte) 11);
        protocol.b(struct.past);
        protocol.c();
      }
      if (struct.pastParticiple != null) {
        protocol.a("done", 4, (byte) 11);
        protocol.b(struct.pastParticiple);
        protocol.c();
      }
      if (struct.presentParticiple != null) {
        protocol.a("ing", 5, (byte) 11);
        protocol.b(struct.presentParticiple);
        protocol.c();
      }
      if (struct.comparative != null) {
        protocol.a("er", 6, (byte) 11);
        protocol.b(struct.comparative);
        protocol.c();
      }
      if (struct.superlative != null) {
        protocol.a("est", 7, (byte) 11);
        protocol.b(struct.superlative);
        protocol.c();
      }
      if (struct.preposition != null) {
        protocol.a("prep", 8, (byte) 11);
        protocol.b(struct.preposition);
        protocol.c();
      }
      if (struct.adverb != null) {
        protocol.a("adv", 9, (byte) 11);
        protocol.b(struct.adverb);
        protocol.c();
      }
      if (struct.verb != null) {
        protocol.a("verb", 10, (byte) 11);
        protocol.b(struct.verb);
        protocol.c();
      }
      if (struct.noun != null) {
        protocol.a("noun", 11, (byte) 11);
        protocol.b(struct.noun);
        protocol.c();
      }
      if (struct.adjective != null) {
        protocol.a("adj", 12, (byte) 11);
        protocol.b(struct.adjective);
        protocol.c();
      }
      if (struct.connective != null) {
        protocol.a("conn", 13, (byte) 11);
        protocol.b(struct.connective);
        protocol.c();
      }
      protocol.d();
      protocol.b();
    }

    public WordVariant readFields(com.microsoft.thrifty.protocol.h protocol,
        Builder builder) throws ThriftIOException {
      // Each loop pass handles one field: schemeField.b is checked against type codes and
      // schemeField.c against the same ids 1 to 13 that writeWordVariant writes.
      protocol.j();
      while (true) {
        com.microsoft.thrifty.protocol.d_2 schemeField = protocol.l();
        // A field of type 0 marks the end of the struct; type 11 is a string
        if (schemeField.b == 0) {
          break;
        }
        // Each id is tied to exactly one setter; when its type code is not 11, the value goes to
        // b_2.a with that type code instead, and the builder field keeps whatever it held before.
        switch (schemeField.c) {
          case 1:
            if (schemeField.b == 11) {
              // If the same id appears twice, the later setter call overwrites the earlier one, so
              // the last value read wins.
              builder.setPlural(protocol.z());
            } else {
              com.microsoft.thrifty.b.b_2.a(protocol, schemeField.b);
            }
            break;
          case 2:
            if (schemeField.b == 11) {
              builder.setThirdPerson(protocol.z());
            } else {
              com.microsoft.thrifty.b.b_2.a(protocol, schemeField.b);
            }
            break;
          case 3:
            if (schemeField.b == 11) {
              builder.setPast(protocol.z());
            } else {
              com.microsoft.thrifty.b.b_2.a(protocol, schemeField.b);
            }
            break;
          case 4:
            if (schemeField.b == 11) {
              builder.setPastParticiple(protocol.z());
            } else {
              com.microsoft.thrifty.b.b_2.a(protocol, schemeField.b);
            }
            break;
          case 5:
            if (schemeField.b == 11) {
              builder.setPresentParticiple(protocol.z());
            } else {
              com.microsoft.thrifty.b.b_2.a(protocol, schemeField.b);
            }
            break;
          case 6:
            if (schemeField.b == 11) {
              builder.setComparative(protocol.z());
            } else {
              com.microsoft.thrifty.b.b_2.a(protocol, schemeField.b);
            }
            break;
          case 7:
            if (schemeField.b == 11) {
              builder.setSuperlative(protocol.z());
            } else {
              com.microsoft.thrifty.b.b_2.a(protocol, schemeField.b);
            }
            break;
          case 8:
            if (schemeField.b == 11) {
              builder.setPreposition(protocol.z());
            } else {
              com.microsoft.thrifty.b.b_2.a(protocol, schemeField.b);
            }
            break;
          case 9:
            if (schemeField.b == 11) {
              builder.setAdverb(protocol.z());
            } else {
              com.microsoft.thrifty.b.b_2.a(protocol, schemeField.b);
            }
            break;
          case 10:
            if (schemeField.b == 11) {
              builder.setVerb(protocol.z());
            } else {
              com.microsoft.thrifty.b.b_2.a(protocol, schemeField.b);
            }
            break;
          case 11:
            if (schemeField.b == 11) {
              builder.setNoun(protocol.z());
            } else {
              com.microsoft.thrifty.b.b_2.a(protocol, schemeField.b);
            }
            break;
          case 12:
            if (schemeField.b == 11) {
              builder.setAdjective(protocol.z());
            } else {
              com.microsoft.thrifty.b.b_2.a(protocol, schemeField.b);
            }
            break;
          case 13:
            if (schemeField.b == 11) {
              builder.setConnective(protocol.z());
            } else {
              com.microsoft.thrifty.b.b_2.a(protocol, schemeField.b);
            }
            break;
          // Ids outside 1 to 13 take the same path as a type mismatch and set nothing on the
          // builder.
          default:
            com.microsoft.thrifty.b.b_2.a(protocol, schemeField.b);
        }
        // Runs after every field that is not the stop marker, including skipped and unknown ones;
        // the break above leaves the loop before reaching it.
        protocol.m();
      }
      // The builder is built only after the loop ends; input with no fields before the stop marker
      // yields a WordVariant whose fields all come from the builder, which for a fresh builder
      // means all null.
      protocol.k();
      return builder.build();
    }

    public WordVariant readWordVariant(com.microsoft.thrifty.protocol.h protocol) throws ThriftIOException {
      // A fresh builder ensures no values are left over from another read.
      Builder builder = new Builder();

      return readFields(protocol, builder);
    }
  }

  /**
   * Collects the thirteen values through chained setters that return this; it is mutable and keeps
   * its values after build, so one builder can produce several instances.
   */
  @SuppressWarnings("unchecked")
  public static final class Builder implements com.microsoft.thrifty.e {
    private String plural;

    private String thirdPerson;

    private String past;

    private String pastParticiple;

    private String presentParticiple;

    private String comparative;

    private String superlative;

    private String preposition;

    private String adverb;

    private String verb;

    private String noun;

    private String adjective;

    private String connective;

    @Override
    public Object c() {
      // Gives the same result as build, a new WordVariant each call, typed as Object.
      return build();
    }

    public Builder() {
    }

    /**
     * Starts from an existing instance so a caller can change a few fields and build a modified
     * copy; passing null throws NullPointerException on the first field access.
     */
    public Builder(WordVariant struct) {
      this.plural = struct.plural;
      this.thirdPerson = struct.thirdPerson;
      this.past = struct.past;
      this.pastParticiple = struct.pastParticiple;
      this.presentParticiple = struct.presentParticiple;
      this.comparative = struct.comparative;
      this.superlative = struct.superlative;
      this.preposition = struct.preposition;
      this.adverb = struct.adverb;
      this.verb = struct.verb;
      this.noun = struct.noun;
      this.adjective = struct.adjective;
      this.connective = struct.connective;
    }

    /**
     * 复数
     */
    public Builder setPlural(String plural) {
      // Setters accept null, which clears the field so it is left out of a later write.
      this.plural = plural;
      return this;
    }

    /**
     * 第三人称单数
     */
    public Builder setThirdPerson(String thirdPerson) {
      this.thirdPerson = thirdPerson;
      return this;
    }

    /**
     * 过去式
     */
    public Builder setPast(String past) {
      this.past = past;
      return this;
    }

    /**
     * 过去分词
     */
    public Builder setPastParticiple(String pastParticiple) {
      this.pastParticiple = pastParticiple;
      return this;
    }

    /**
     * 现在分词
     */
    public Builder setPresentParticiple(String presentParticiple) {
      this.presentParticiple = presentParticiple;
      return this;
    }

    /**
     * 比较级
     */
    public Builder setComparative(String comparative) {
      this.comparative = comparative;
      return this;
    }

    /**
     * 最高级
     */
    public Builder setSuperlative(String superlative) {
      this.superlative = superlative;
      return this;
    }

    /**
     * 介词
     */
    public Builder setPreposition(String preposition) {
      this.preposition = preposition;
      return this;
    }

    /**
     * 副词
     */
    public Builder setAdverb(String adverb) {
      this.adverb = adverb;
      return this;
    }

    /**
     * 动词
     */
    public Builder setVerb(String verb) {
      this.verb = verb;
      return this;
    }

    /**
     * 名词
     */
    public Builder setNoun(String noun) {
      this.noun = noun;
      return this;
    }

    /**
     * 形容词
     */
    public Builder setAdjective(String adjective) {
      this.adjective = adjective;
      return this;
    }

    /**
     * 连词
     */
    public Builder setConnective(String connective) {
      this.connective = connective;
      return this;
    }

    public WordVariant build() {
      // The new instance copies the current references, so setter calls made afterwards do not
      // change instances already built.
      return new WordVariant(this);
    }

    @Override
    public void b() {
      // Puts all thirteen fields back to null, the same state as new Builder(), so the builder can
      // be reused without earlier values carrying into the next build or read.
      this.plural = null;
      this.thirdPerson = null;
      this.past = null;
      this.pastParticiple = null;
      this.presentParticiple = null;
      this.comparative = null;
      this.superlative = null;
      this.preposition = null;
      this.adverb = null;
      this.verb = null;
      this.noun = null;
      this.adjective = null;
      this.connective = null;
    }
  }
}
