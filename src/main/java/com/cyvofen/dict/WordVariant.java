package com.cyvofen.dict;

import com.h.a.a_2;
import com.h.a.d_2;
import com.h.a.e_2;
import com.h.a.i_2;
import com.h.a.d.b_2;

/**
 * Immutable value with thirteen optional word forms; any of them may be null, and build() accepts
 * every combination.
 */
public final class WordVariant implements d_2
{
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
   * Compares field by field, treating two nulls as equal and never matching null with non-null.
   * The class is final, so instanceof admits only WordVariant itself.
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

  /**
   * Must agree with equals, so it folds in all thirteen fields in the same order and hashes null
   * as 0. Only the first step multiplies by 16777619; every later step and the final multiply use
   * -2128831035. Changing either constant or the field order changes every hash. With pluralForm
   * null, the first step gives 1 * 16777619 ^ 0 = 16777619. Int overflow wraps silently, so the
   * result can be any int, including a negative one.
   */
  @Override
  public int hashCode()
  {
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
    hashCode *= -2128831035;
    return hashCode;
  }

  @Override
  public String toString()
  {
    // Labels use the same short names as the writer, and null forms print as "null".
    return "WordVariant{" + "pl=" + pluralForm + ", third=" + thirdPersonForm + ", ed=" + pastForm + ", done=" + pastParticipleForm + ", ing=" + ingForm + ", er=" + comparativeForm + ", est=" + superlativeForm + ", prep=" + prepositionForm + ", adv=" + adverbForm + ", verb=" + verbForm + ", noun=" + nounForm + ", adj=" + adjectiveForm + ", conn=" + conjunctionForm + "}";
  }

  public void a(com.h.a.a.h_2 oprot) throws i_2
  {
    ADAPTER.a(oprot, this);
  }

  private static final class WordVariantAdapter implements a_2<WordVariant,WordVariantBuilder>
  {
    @Override
    public WordVariant b(com.h.a.a.h_2 iprot) throws i_2
    {
      return a(iprot, new WordVariantBuilder());
    }

    /**
     * Fills the builder it is given without clearing it, so a value already in the builder
     * survives when the input lacks that field. If the same id appears twice, the later value
     * replaces the earlier one. When the first header already has type 0, every form comes out
     * null.
     */
    @Override
    public WordVariant a(com.h.a.a.h_2 iprot, WordVariant.WordVariantBuilder builder) throws i_2
    {
      iprot.j();
      while (true)
      {
        com.h.a.a.d_2 schemeField = iprot.l();
        // Type 0 ends the field list. It is tested before the id, so the closing header never
        // reaches the switch.
        if (schemeField.b == 0)
        { 
          break;
        }
        switch (schemeField.c)
        {
          // Ids 1 to 13 must match the ids the writer emits below; renumbering one side alone puts
          // values into the wrong form.
          case 1:  
            // Only type 11 is accepted, the same type the writer uses. A known id with any other
            // type goes to b_2.a, like an unknown id, and leaves the builder unchanged.
            if (schemeField.b == 11)
            {
              builder.setPluralForm(iprot.z());
            }
            else
            {
              b_2.a(iprot, schemeField.b);
            }
            break;
          case 2:  
            if (schemeField.b == 11)
            {
              builder.setThirdPersonForm(iprot.z());
            }
            else
            {
              b_2.a(iprot, schemeField.b);
            }
            break;
          case 3:  
            if (schemeField.b == 11)
            {
              builder.setPastForm(iprot.z());
            }
            else
            {
              b_2.a(iprot, schemeField.b);
            }
            break;
          case 4:  
            if (schemeField.b == 11)
            {
              builder.setPastParticipleForm(iprot.z());
            }
            else
            {
              b_2.a(iprot, schemeField.b);
            }
            break;
          case 5:  
            if (schemeField.b == 11)
            {
              builder.setIngForm(iprot.z());
            }
            else
            {
              b_2.a(iprot, schemeField.b);
            }
            break;
          case 6:  
            if (schemeField.b == 11)
            {
              builder.setComparativeForm(iprot.z());
            }
            else
            {
              b_2.a(iprot, schemeField.b);
            }
            break;
          case 7:  
            if (schemeField.b == 11)
            {
              builder.setSuperlativeForm(iprot.z());
            }
            else
            {
              b_2.a(iprot, schemeField.b);
            }
            break;
          case 8:  
            if (schemeField.b == 11)
            {
              builder.setPrepositionForm(iprot.z());
            }
            else
            {
              b_2.a(iprot, schemeField.b);
            }
            break;
          case 9:  
            if (schemeField.b == 11)
            {
              builder.setAdverbForm(iprot.z());
            }
            else
            {
              b_2.a(iprot, schemeField.b);
            }
            break;
          case 10:  
            if (schemeField.b == 11)
            {
              builder.setVerbForm(iprot.z());
            }
            else
            {
              b_2.a(iprot, schemeField.b);
            }
            break;
          case 11:  
            if (schemeField.b == 11)
            {
              builder.setNounForm(iprot.z());
            }
            else
            {
              b_2.a(iprot, schemeField.b);
            }
            break;
          case 12:  
            if (schemeField.b == 11)
            {
              builder.setAdjectiveForm(iprot.z());
            }
            else
            {
              b_2.a(iprot, schemeField.b);
            }
            break;
          case 13:  
            if (schemeField.b == 11)
            {
              builder.setConjunctionForm(iprot.z());
            }
            else
            {
              b_2.a(iprot, schemeField.b);
            }
            break;
          default:
            // Unused field
            b_2.a(iprot, schemeField.b);
            break;
        }
        // Runs after every field that is not the terminator, including those passed to b_2.a, so
        // each such header from l() is followed by exactly one m().
        iprot.m();
      }
      iprot.k();
      return builder.build();
    }

    /**
     * Writes only non-null forms, so a null field is absent from the output and reads back as
     * null. An all-null instance writes no fields at all.
     */
    @Override
    public void a(com.h.a.a.h_2 oprot, WordVariant struct) throws i_2
    {
      oprot.a("WordVariant");
      // Each field is written as a(name, id, type), then its value, then c(). The names match the
      // toString labels and the ids match the reader's cases.
      if (struct.pluralForm != null)
      {
        oprot.a("pl", 1, (byte) 11);
        oprot.b(struct.pluralForm);
        oprot.c();
      }
      if (struct.thirdPersonForm != null)
      {
        oprot.a("third", 2, (byte) 11);
        oprot.b(struct.thirdPersonForm);
        oprot.c();
      }
      if (struct.pastForm != null)
      {
        oprot.a("ed", 3, (byte) 11);
        oprot.b(struct.pastForm);
        oprot.c();
      }
      if (struct.pastParticipleForm != null)
      {
        oprot.a("done", 4, (byte) 11);
        oprot.b(struct.pastParticipleForm);
        oprot.c();
      }
      if (struct.ingForm != null)
      {
        oprot.a("ing", 5, (byte) 11);
        oprot.b(struct.ingForm);
        oprot.c();
      }
      if (struct.comparativeForm != null)
      {
        oprot.a("er", 6, (byte) 11);
        oprot.b(struct.comparativeForm);
        oprot.c();
      }
      if (struct.superlativeForm != null)
      {
        oprot.a("est", 7, (byte) 11);
        oprot.b(struct.superlativeForm);
        oprot.c();
      }
      if (struct.prepositionForm != null)
      {
        oprot.a("prep", 8, (byte) 11);
        oprot.b(struct.prepositionForm);
        oprot.c();
      }
      if (struct.adverbForm != null)
      {
        oprot.a("adv", 9, (byte) 11);
        oprot.b(struct.adverbForm);
        oprot.c();
      }
      if (struct.verbForm != null)
      {
        oprot.a("verb", 10, (byte) 11);
        oprot.b(struct.verbForm);
        oprot.c();
      }
      if (struct.nounForm != null)
      {
        oprot.a("noun", 11, (byte) 11);
        oprot.b(struct.nounForm);
        oprot.c();
      }
      if (struct.adjectiveForm != null)
      {
        oprot.a("adj", 12, (byte) 11);
        oprot.b(struct.adjectiveForm);
        oprot.c();
      }
      if (struct.conjunctionForm != null)
      {
        oprot.a("conn", 13, (byte) 11);
        oprot.b(struct.conjunctionForm);
        oprot.c();
      }
      oprot.d();
      oprot.b();
    }

  }

  /**
   * The adapter has no fields, so one instance is shared by every caller.
   */
  public static final com.h.a.a_2<WordVariant,WordVariant.WordVariantBuilder> ADAPTER = new WordVariantAdapter();

  /**
   * Every setter accepts null and build() has no checks, so building never fails.
   */
  public static final class WordVariantBuilder implements e_2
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
     * Copies references only; because String is immutable, the copy and the original cannot affect
     * each other.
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


    public WordVariant build()
    {
      return new WordVariant(this);
    }

    /**
     * Sets every form back to null so the builder can be reused, for example before handing it to
     * the adapter's read method.
     */
    @Override
    public void b()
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

    @Override
    public Object c()
    {
      return build();
    }

  }
}
