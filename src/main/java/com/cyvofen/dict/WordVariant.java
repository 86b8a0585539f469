/*
 * Holds up to thirteen optional string forms of a word as an immutable Thrifty struct and moves
 * them to and from a protocol stream. Instances come only from WordVariantBuilder.build(), which
 * copies the builder's values into final fields. The shared ADAPTER writes each non-null form as a
 * string under ids 1 to 13 and ends with a stop marker. Its read method walks field headers until
 * that marker, passes each correctly typed string to the matching setter and skips everything
 * else. equals, hashCode and toString all cover the same thirteen fields and treat null as a value
 * of its own.
 */
package com.cyvofen.dict;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import java.io.IOException;
import com.microsoft.thrifty.util.ProtocolUtil;

/**
 * Immutable once built: every field is final and no method assigns to it after the constructor
 * returns.
 */
public final class WordVariant implements Struct
{
  /**
   * Reads the builder's thirteen fields once, so later setter or reset calls on the same builder
   * leave this instance unchanged.
   */
  private WordVariant(WordVariantBuilder builder) 
  {
    pluralForm = builder.pluralForm;
    thirdPersonForm = builder.thirdPersonForm;
    pastForm = builder.pastForm;
    pastParticipleForm = builder.pastParticipleForm;
    ingForm = builder.ingForm;
    comparativeForm = builder.comparativeForm;
    superlativeForm = builder.superlativeForm;
    prepositionForm = builder.prepositionForm;
    adverbForm = builder.adverbForm;
    verbForm = builder.verbForm;
    nounForm = builder.nounForm;
    adjectiveForm = builder.adjectiveForm;
    conjunctionForm = builder.conjunctionForm;
  }

  
  /**
   * Each of the thirteen public final fields may be null, which means the form is absent: write()
   * omits it, and read() leaves it null when its id does not arrive.
   */
  public final String pluralForm;

  
  public final String thirdPersonForm;

  
  public final String pastForm;

  
  public final String pastParticipleForm;

  
  public final String ingForm;

  
  public final String comparativeForm;

  
  public final String superlativeForm;

  
  public final String prepositionForm;

  
  public final String adverbForm;

  
  public final String verbForm;

  
  public final String nounForm;

  
  public final String adjectiveForm;

  
  public final String conjunctionForm;

  
  /**
   * The getters return the stored references unchanged, so a caller sees null for any form that
   * was never set.
   */
  public String getPluralForm()
  {
    return pluralForm;
  }

  
  public String getThirdPersonForm()
  {
    return thirdPersonForm;
  }

  
  public String getPastForm()
  {
    return pastForm;
  }

  
  public String getPastParticipleForm()
  {
    return pastParticipleForm;
  }

  
  public String getIngForm()
  {
    return ingForm;
  }

  
  public String getComparativeForm()
  {
    return comparativeForm;
  }

  
  public String getSuperlativeForm()
  {
    return superlativeForm;
  }

  
  public String getPrepositionForm()
  {
    return prepositionForm;
  }

  
  public String getAdverbForm()
  {
    return adverbForm;
  }

  
  public String getVerbForm()
  {
    return verbForm;
  }

  
  public String getNounForm()
  {
    return nounForm;
  }

  
  public String getAdjectiveForm()
  {
    return adjectiveForm;
  }

  
  public String getConjunctionForm()
  {
    return conjunctionForm;
  }

  /**
   * Compares the thirteen fields in declaration order and stops at the first mismatch. A field
   * passes when both references are the same, which covers two nulls, or when this side is
   * non-null and String.equals agrees. So pastForm null against "went" fails at ==, and "went"
   * against null fails in String.equals.
   */
  @Override
  public boolean equals(Object o)
  {
    if (this == o)
      return true;
    if (o == null)
      return false;
    if (!(o instanceof WordVariant))
      return false;
    WordVariant that = (WordVariant) o;

    if (!(this.pluralForm == that.pluralForm || (this.pluralForm != null && this.pluralForm.equals(that.pluralForm))))
      return false;

    if (!(this.thirdPersonForm == that.thirdPersonForm || (this.thirdPersonForm != null && this.thirdPersonForm.equals(that.thirdPersonForm))))
      return false;

    if (!(this.pastForm == that.pastForm || (this.pastForm != null && this.pastForm.equals(that.pastForm))))
      return false;

    if (!(this.pastParticipleForm == that.pastParticipleForm || (this.pastParticipleForm != null && this.pastParticipleForm.equals(that.pastParticipleForm))))
      return false;

    if (!(this.ingForm == that.ingForm || (this.ingForm != null && this.ingForm.equals(that.ingForm))))
      return false;

    if (!(this.comparativeForm == that.comparativeForm || (this.comparativeForm != null && this.comparativeForm.equals(that.comparativeForm))))
      return false;

    if (!(this.superlativeForm == that.superlativeForm || (this.superlativeForm != null && this.superlativeForm.equals(that.superlativeForm))))
      return false;

    if (!(this.prepositionForm == that.prepositionForm || (this.prepositionForm != null && this.prepositionForm.equals(that.prepositionForm))))
      return false;

    if (!(this.adverbForm == that.adverbForm || (this.adverbForm != null && this.adverbForm.equals(that.adverbForm))))
      return false;

    if (!(this.verbForm == that.verbForm || (this.verbForm != null && this.verbForm.equals(that.verbForm))))
      return false;

    if (!(this.nounForm == that.nounForm || (this.nounForm != null && this.nounForm.equals(that.nounForm))))
      return false;

    if (!(this.adjectiveForm == that.adjectiveForm || (this.adjectiveForm != null && this.adjectiveForm.equals(that.adjectiveForm))))
      return false;

    if (!(this.conjunctionForm == that.conjunctionForm || (this.conjunctionForm != null && this.conjunctionForm.equals(that.conjunctionForm))))
      return false;

    return true;
  }

  @Override
  public int hashCode()
  {
    // Starts at 1 and, for each field in declaration order, multiplies the running value and XORs
    // in the field's String hash, using 0 for null; int overflow wraps without error. Because null
    // maps to 0 and equal strings hash alike, two objects that pass equals() always get the same
    // result.
    int hashCode = 1;
    hashCode = hashCode * 16777619 ^ (this.pluralForm == null ? 0 : this.pluralForm.hashCode());
    hashCode = hashCode * -2128831035 ^ (this.thirdPersonForm == null ? 0 : this.thirdPersonForm.hashCode());
    hashCode = hashCode * -2128831035 ^ (this.pastForm == null ? 0 : this.pastForm.hashCode());
    hashCode = hashCode * -2128831035 ^ (this.pastParticipleForm == null ? 0 : this.pastParticipleForm.hashCode());
    hashCode = hashCode * -2128831035 ^ (this.ingForm == null ? 0 : this.ingForm.hashCode());
    hashCode = hashCode * -2128831035 ^ (this.comparativeForm == null ? 0 : this.comparativeForm.hashCode());
    hashCode = hashCode * -2128831035 ^ (this.superlativeForm == null ? 0 : this.superlativeForm.hashCode());
    hashCode = hashCode * -2128831035 ^ (this.prepositionForm == null ? 0 : this.prepositionForm.hashCode());
    hashCode = hashCode * -2128831035 ^ (this.adverbForm == null ? 0 : this.adverbForm.hashCode());
    hashCode = hashCode * -2128831035 ^ (this.verbForm == null ? 0 : this.verbForm.hashCode());
    hashCode = hashCode * -2128831035 ^ (this.nounForm == null ? 0 : this.nounForm.hashCode());
    hashCode = hashCode * -2128831035 ^ (this.adjectiveForm == null ? 0 : this.adjectiveForm.hashCode());
    hashCode = hashCode * -2128831035 ^ (this.conjunctionForm == null ? 0 : this.conjunctionForm.hashCode());
    // One more multiply after the last field, so conjunctionForm's hash, like each earlier
    // field's, passes through a multiply before the result is returned.
    hashCode *= -2128831035;
    return hashCode;
  }

  @Override
  public String toString()
  {
    // Uses the same short labels that write() puts in the field headers; string concatenation
    // prints absent forms as null.
    return "WordVariant{" + "pl=" + pluralForm + ", third=" + thirdPersonForm + ", ed=" + pastForm + ", done=" + pastParticipleForm + ", ing=" + ingForm + ", er=" + comparativeForm + ", est=" + superlativeForm + ", prep=" + prepositionForm + ", adv=" + adverbForm + ", verb=" + verbForm + ", noun=" + nounForm + ", adj=" + adjectiveForm + ", conn=" + conjunctionForm + "}";
  }

  @Override
  public void write(com.microsoft.thrifty.protocol.Protocol oprot) throws IOException
  {
    // Delegates to the shared ADAPTER, which holds the whole wire layout.
    ADAPTER.write(oprot, this);
  }

  /**
   * Holds no fields of its own, so the single ADAPTER instance serves every read and write; all
   * state for a read sits in the builder passed in.
   */
  private static final class WordVariantAdapter implements Adapter<WordVariant,WordVariantBuilder>
  {
    @Override
    public WordVariant read(com.microsoft.thrifty.protocol.Protocol iprot) throws IOException
    {
      // Starts from a new, empty builder, so nothing from an earlier read can leak into the
      // result.
      return read(iprot, new WordVariantBuilder());
    }

    @Override
    public WordVariant read(com.microsoft.thrifty.protocol.Protocol iprot, WordVariant.WordVariantBuilder builder) throws IOException
    {
      // Expects the stream at the start of a WordVariant struct; the matching readStructEnd comes
      // only after the stop marker.
      iprot.readStructBegin();
      while (true)
      {
        com.microsoft.thrifty.protocol.FieldMetadata schemeField = iprot.readFieldBegin();
        // Type id 0 is the stop marker that write() emits through writeFieldStop. The loop leaves
        // here without calling readFieldEnd, since the marker opens no field.
        if (schemeField.typeId == 0)
        { 
          break;
        }
        // Dispatches on the field id alone. If an id arrives twice, the later value replaces the
        // earlier one in the builder, because each case simply calls the setter again.
        switch (schemeField.fieldId)
        {
          case 1:  
            // Only type 11 is accepted, the same type the writer uses. A known id with any other
            // type goes to ProtocolUtil.a, like an unknown id, and leaves the builder unchanged.
            if (schemeField.typeId == 11)
            {
              builder.setPluralForm(iprot.readString());
            }
            else
            {
              // Skipping by the declared type consumes that value, so a pluralForm sent as, say,
              // type 8 is dropped rather than misread as a string.
              ProtocolUtil.skip(iprot, schemeField.typeId);
            }
            break;
          // Cases 2 to 13 repeat case 1 for the remaining forms, in the same id order that write()
          // assigns; renumbering one side without the other would put strings into the wrong
          // field.
          case 2:  
            if (schemeField.typeId == 11)
            {
              builder.setThirdPersonForm(iprot.readString());
            }
            else
            {
              ProtocolUtil.skip(iprot, schemeField.typeId);
            }
            break;
          case 3:  
            if (schemeField.typeId == 11)
            {
              builder.setPastForm(iprot.readString());
            }
            else
            {
              ProtocolUtil.skip(iprot, schemeField.typeId);
            }
            break;
          case 4:  
            if (schemeField.typeId == 11)
            {
              builder.setPastParticipleForm(iprot.readString());
            }
            else
            {
              ProtocolUtil.skip(iprot, schemeField.typeId);
            }
            break;
          case 5:  
            if (schemeField.typeId == 11)
            {
              builder.setIngForm(iprot.readString());
            }
            else
            {
              ProtocolUtil.skip(iprot, schemeField.typeId);
            }
            break;
          case 6:  
            if (schemeField.typeId == 11)
            {
              builder.setComparativeForm(iprot.readString());
            }
            else
            {
              ProtocolUtil.skip(iprot, schemeField.typeId);
            }
            break;
          case 7:  
            if (schemeField.typeId == 11)
            {
              builder.setSuperlativeForm(iprot.readString());
            }
            else
            {
              ProtocolUtil.skip(iprot, schemeField.typeId);
            }
            break;
          case 8:  
            if (schemeField.typeId == 11)
            {
              builder.setPrepositionForm(iprot.readString());
            }
            else
            {
              ProtocolUtil.skip(iprot, schemeField.typeId);
            }
            break;
          case 9:  
            if (schemeField.typeId == 11)
            {
              builder.setAdverbForm(iprot.readString());
            }
            else
            {
              ProtocolUtil.skip(iprot, schemeField.typeId);
            }
            break;
          case 10:  
            if (schemeField.typeId == 11)
            {
              builder.setVerbForm(iprot.readString());
            }
            else
            {
              ProtocolUtil.skip(iprot, schemeField.typeId);
            }
            break;
          case 11:  
            if (schemeField.typeId == 11)
            {
              builder.setNounForm(iprot.readString());
            }
            else
            {
              ProtocolUtil.skip(iprot, schemeField.typeId);
            }
            break;
          case 12:  
            if (schemeField.typeId == 11)
            {
              builder.setAdjectiveForm(iprot.readString());
            }
            else
            {
              ProtocolUtil.skip(iprot, schemeField.typeId);
            }
            break;
          case 13:  
            if (schemeField.typeId == 11)
            {
              builder.setConjunctionForm(iprot.readString());
            }
            else
            {
              ProtocolUtil.skip(iprot, schemeField.typeId);
            }
            break;
          // An id outside 1 to 13, say 14 with type 11, is skipped according to its type, so the
          // next readFieldBegin lands on the following header rather than inside the skipped
          // value.
          default:
            // Unused field
            ProtocolUtil.skip(iprot, schemeField.typeId);
            break;
        }
        // Runs after every field that is not the terminator, including those passed to ProtocolUtil.a, so
        // each such header from l() is followed by exactly one m().
        iprot.readFieldEnd();
      }
      // build() checks nothing here, so a stream holding only the stop marker yields an instance
      // with all thirteen forms null.
      iprot.readStructEnd();
      return builder.build();
    }

    @Override
    public void write(com.microsoft.thrifty.protocol.Protocol oprot, WordVariant struct) throws IOException
    {
      // For a value whose only set form is nounForm = "mice", the output is struct begin, one
      // header (noun, 11, type 11), the string, field end, the stop marker and struct end. The
      // twelve null forms write nothing, and read() turns that output back into an equal instance.
      oprot.writeStructBegin("WordVariant");
      // Each field is written as writeFieldBegin(name, id, type), then its value, then writeFieldEnd(). The names match the
      // toString labels and the ids match the reader's cases.
      if (struct.pluralForm != null)
      {
        oprot.writeFieldBegin("pl", 1, (byte) 11);
        oprot.writeString(struct.pluralForm);
        oprot.writeFieldEnd();
      }
      if (struct.thirdPersonForm != null)
      {
        oprot.writeFieldBegin("third", 2, (byte) 11);
        oprot.writeString(struct.thirdPersonForm);
        oprot.writeFieldEnd();
      }
      if (struct.pastForm != null)
      {
        oprot.writeFieldBegin("ed", 3, (byte) 11);
        oprot.writeString(struct.pastForm);
        oprot.writeFieldEnd();
      }
      if (struct.pastParticipleForm != null)
      {
        oprot.writeFieldBegin("done", 4, (byte) 11);
        oprot.writeString(struct.pastParticipleForm);
        oprot.writeFieldEnd();
      }
      if (struct.ingForm != null)
      {
        oprot.writeFieldBegin("ing", 5, (byte) 11);
        oprot.writeString(struct.ingForm);
        oprot.writeFieldEnd();
      }
      if (struct.comparativeForm != null)
      {
        oprot.writeFieldBegin("er", 6, (byte) 11);
        oprot.writeString(struct.comparativeForm);
        oprot.writeFieldEnd();
      }
      if (struct.superlativeForm != null)
      {
        oprot.writeFieldBegin("est", 7, (byte) 11);
        oprot.writeString(struct.superlativeForm);
        oprot.writeFieldEnd();
      }
      if (struct.prepositionForm != null)
      {
        oprot.writeFieldBegin("prep", 8, (byte) 11);
        oprot.writeString(struct.prepositionForm);
        oprot.writeFieldEnd();
      }
      if (struct.adverbForm != null)
      {
        oprot.writeFieldBegin("adv", 9, (byte) 11);
        oprot.writeString(struct.adverbForm);
        oprot.writeFieldEnd();
      }
      if (struct.verbForm != null)
      {
        oprot.writeFieldBegin("verb", 10, (byte) 11);
        oprot.writeString(struct.verbForm);
        oprot.writeFieldEnd();
      }
      if (struct.nounForm != null)
      {
        oprot.writeFieldBegin("noun", 11, (byte) 11);
        oprot.writeString(struct.nounForm);
        oprot.writeFieldEnd();
      }
      if (struct.adjectiveForm != null)
      {
        oprot.writeFieldBegin("adj", 12, (byte) 11);
        oprot.writeString(struct.adjectiveForm);
        oprot.writeFieldEnd();
      }
      if (struct.conjunctionForm != null)
      {
        oprot.writeFieldBegin("conn", 13, (byte) 11);
        oprot.writeString(struct.conjunctionForm);
        oprot.writeFieldEnd();
      }
      // Writes the type-0 header that ends read()'s loop; without it a reader would go on treating
      // whatever follows as more field headers.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * The single adapter used by write(oprot); being public, it also lets callers read instances
   * with ADAPTER.read(protocol).
   */
  public static final com.microsoft.thrifty.Adapter<WordVariant,WordVariant.WordVariantBuilder> ADAPTER = new WordVariantAdapter();

  /**
   * Mutable collector of the thirteen forms. No form is required, so build() never rejects a
   * builder, and every field starts null.
   */
  public static final class WordVariantBuilder implements StructBuilder<WordVariant>
  {
    private String pluralForm;
    private String thirdPersonForm;
    private String pastForm;
    private String pastParticipleForm;
    private String ingForm;
    private String comparativeForm;
    private String superlativeForm;
    private String prepositionForm;
    private String adverbForm;
    private String verbForm;
    private String nounForm;
    private String adjectiveForm;
    private String conjunctionForm;
    
    public WordVariantBuilder()
    {
    }

    /**
     * Copies the thirteen references from copyFrom, so one form can be changed and a new instance
     * built while copyFrom stays as it was. A null copyFrom throws NullPointerException on the
     * first field access.
     */
    public WordVariantBuilder(WordVariant copyFrom)
    {
      this.pluralForm = copyFrom.pluralForm;
      this.thirdPersonForm = copyFrom.thirdPersonForm;
      this.pastForm = copyFrom.pastForm;
      this.pastParticipleForm = copyFrom.pastParticipleForm;
      this.ingForm = copyFrom.ingForm;
      this.comparativeForm = copyFrom.comparativeForm;
      this.superlativeForm = copyFrom.superlativeForm;
      this.prepositionForm = copyFrom.prepositionForm;
      this.adverbForm = copyFrom.adverbForm;
      this.verbForm = copyFrom.verbForm;
      this.nounForm = copyFrom.nounForm;
      this.adjectiveForm = copyFrom.adjectiveForm;
      this.conjunctionForm = copyFrom.conjunctionForm;
    }

    /**
     * Each setter stores its argument as given, and returns the builder so calls can be chained.
     * Passing null clears that form.
     */
    public WordVariant.WordVariantBuilder setPluralForm(String pluralForm)
    {
      this.pluralForm = pluralForm;
      return this;
    }

    public WordVariant.WordVariantBuilder setThirdPersonForm(String thirdPersonForm)
    {
      this.thirdPersonForm = thirdPersonForm;
      return this;
    }

    public WordVariant.WordVariantBuilder setPastForm(String pastForm)
    {
      this.pastForm = pastForm;
      return this;
    }

    public WordVariant.WordVariantBuilder setPastParticipleForm(String pastParticipleForm)
    {
      this.pastParticipleForm = pastParticipleForm;
      return this;
    }

    public WordVariant.WordVariantBuilder setIngForm(String ingForm)
    {
      this.ingForm = ingForm;
      return this;
    }

    public WordVariant.WordVariantBuilder setComparativeForm(String comparativeForm)
    {
      this.comparativeForm = comparativeForm;
      return this;
    }

    public WordVariant.WordVariantBuilder setSuperlativeForm(String superlativeForm)
    {
      this.superlativeForm = superlativeForm;
      return this;
    }

    public WordVariant.WordVariantBuilder setPrepositionForm(String prepositionForm)
    {
      this.prepositionForm = prepositionForm;
      return this;
    }

    public WordVariant.WordVariantBuilder setAdverbForm(String adverbForm)
    {
      this.adverbForm = adverbForm;
      return this;
    }

    public WordVariant.WordVariantBuilder setVerbForm(String verbForm)
    {
      this.verbForm = verbForm;
      return this;
    }

    public WordVariant.WordVariantBuilder setNounForm(String nounForm)
    {
      this.nounForm = nounForm;
      return this;
    }

    public WordVariant.WordVariantBuilder setAdjectiveForm(String adjectiveForm)
    {
      this.adjectiveForm = adjectiveForm;
      return this;
    }

    public WordVariant.WordVariantBuilder setConjunctionForm(String conjunctionForm)
    {
      this.conjunctionForm = conjunctionForm;
      return this;
    }


    /**
     * Returns a new instance on every call without checking anything; values set afterwards affect
     * only later build() calls.
     */
    public WordVariant build()
    {
      return new WordVariant(this);
    }

    /**
     * read(protocol, builder) only calls setters for ids that arrive, so a builder reused across
     * reads must be reset first. Otherwise a message carrying only id 11 would come back with the
     * forms left over from the previous message as well.
     */
    @Override
    public void reset()
    {
      this.pluralForm = null;
      this.thirdPersonForm = null;
      this.pastForm = null;
      this.pastParticipleForm = null;
      this.ingForm = null;
      this.comparativeForm = null;
      this.superlativeForm = null;
      this.prepositionForm = null;
      this.adverbForm = null;
      this.verbForm = null;
      this.nounForm = null;
      this.adjectiveForm = null;
      this.conjunctionForm = null;
    }


  }
}
