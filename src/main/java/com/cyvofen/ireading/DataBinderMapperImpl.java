/*
 * Resolves data-binding objects for this module's layouts through two static tables: one turns a
 * layout resource id into a local number from 1 to 20, the other turns a view's root tag string
 * into a layout resource id. getDataBinder uses the first table, then checks the view's tag
 * against the single expected string for that layout before building the matching binding class.
 * getLayoutId runs the reverse path from tag to resource id, and getVariableName reads a separate
 * id-to-name table. The tables are filled once in static initializers, so they must stay in step
 * whenever a layout is added.
 */
package com.cyvofen.ireading;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvofen.ireading.databinding.ActivityAuthBinding;
import com.cyvofen.ireading.databinding.FragmentSettingBinding;
import com.cyvofen.ireading.databinding.QuestionnaireCheckItemBinding;
import com.cyvofen.ireading.databinding.QuestionnaireOtherItemBinding;
import com.cyvofen.ireading.databinding.SettingItemGroupBinding;
import com.cyvofen.ireading.databinding.SettingItemSwitchBinding;
import com.cyvofen.ireading.databinding.StatsLayoutBinding;
import com.cyvofen.ireading.databinding.SettingActivityBinding;
import com.cyvofen.ireading.databinding.ActivityVocabTestBinding;
import com.cyvofen.ireading.databinding.ReadVocabTestFragmentBinding;
import com.cyvofen.ireading.databinding.SettingItemClickBinding;
import com.cyvofen.ireading.databinding.SettingItemLoadingBinding;
import com.cyvofen.ireading.databinding.RegisterFragmentBinding;
import com.cyvofen.ireading.databinding.FragmentForgetPasswordBinding;
import com.cyvofen.ireading.databinding.FragmentImageAuthDialogBinding;
import com.cyvofen.ireading.databinding.LoginFragmentBinding;
import com.cyvofen.ireading.databinding.QuestionnaireDialogBinding;
import com.cyvofen.ireading.databinding.ReportContentBinding;
import com.cyvofen.ireading.databinding.ReportReasonBinding;
import com.cyvofen.ireading.databinding.WordReportDialogBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each layout here appears in four places (a constant, an INTERNAL_LAYOUT_ID_LOOKUP entry, a
 * switch case and an sKeys entry), and leaving out the lookup entry, the case or the sKeys entry
 * makes that layout resolve to null or 0.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats anything not above 0 as an unknown layout; they run without gaps to 20.
   */
  private static final int LAYOUT_ACTIVITYAUTH = 1;

  private static final int LAYOUT_FRAGMENTSETTING = 2;

  private static final int LAYOUT_QUESTIONNAIRECHECKITEM = 3;

  private static final int LAYOUT_QUESTIONNAIREOTHERITEM = 4;

  private static final int LAYOUT_SETTINGITEMGROUP = 5;

  private static final int LAYOUT_SETTINGITEMSWITCH = 6;

  private static final int LAYOUT_STATSLAYOUT = 7;

  private static final int LAYOUT_SETTINGACTIVITY = 8;

  private static final int LAYOUT_ACTIVITYVOCABTEST = 9;

  private static final int LAYOUT_FRAGMENTREADVOCABTEST = 10;

  private static final int LAYOUT_SETTINGITEMCLICK = 11;

  private static final int LAYOUT_SETTINGITEMLOADING = 12;

  private static final int LAYOUT_FRAGMENTLOGIN = 13;

  private static final int LAYOUT_FRAGMENTREGISTER = 14;

  private static final int LAYOUT_FRAGMENTFORGETPASSWORD = 15;

  private static final int LAYOUT_FRAGMENTIMAGEAUTHDIALOG = 16;

  private static final int LAYOUT_QUESTIONNAIREDIALOG = 17;

  private static final int LAYOUT_WORDREPORTDIALOG = 18;

  private static final int LAYOUT_REPORTREASON = 19;

  private static final int LAYOUT_REPORTCONTENT = 20;

  /**
   * Maps a layout resource id to its local number; the 6 is only an initial capacity and the array
   * grows to hold all 20 entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    // Each put pairs a resource id with a constant; the same resource id must appear against the
    // matching tag in sKeys, e.g. R.layout.a2 here and for "layout/activity_auth_0" there.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.a2, LAYOUT_ACTIVITYAUTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bp, LAYOUT_FRAGMENTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cr, LAYOUT_QUESTIONNAIRECHECKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cs, LAYOUT_QUESTIONNAIREOTHERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cx, LAYOUT_SETTINGITEMGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cz, LAYOUT_SETTINGITEMSWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.stats_layout, LAYOUT_STATSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.a9, LAYOUT_SETTINGACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.a_, LAYOUT_ACTIVITYVOCABTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bl, LAYOUT_FRAGMENTREADVOCABTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cw, LAYOUT_SETTINGITEMCLICK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cy, LAYOUT_SETTINGITEMLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bj, LAYOUT_FRAGMENTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bn, LAYOUT_FRAGMENTREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bb, LAYOUT_FRAGMENTFORGETPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bh, LAYOUT_FRAGMENTIMAGEAUTHDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bk, LAYOUT_QUESTIONNAIREDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.br, LAYOUT_WORDREPORTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.de, LAYOUT_REPORTREASON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.df, LAYOUT_REPORTCONTENT);
  }

  /**
   * Returns a new, empty list on each call, so this mapper names no further mappers for the
   * data-binding runtime to add.
   */
  @Override
  public List<DataBinderMapper> createMappers() {
    ArrayList<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>(0);
    return mappers;
  }

  /**
   * Looks the id up in VariableLookup.ID_TO_VARIABLE despite the parameter's name: keys are
   * binding variable ids 0 to 12, e.g. 9 gives "presenter", and any other id gives null from
   * SparseArray.get.
   */
  @Override
  public String getVariableName(int localizedLayoutId) {
    return VariableLookup.ID_TO_VARIABLE.get(localizedLayoutId);
  }

  /**
   * Builds the binding for a root view inflated from layoutId, or returns null when the id is not
   * one of the 20 listed; a listed id with a missing or wrong root tag throws instead.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // A resource id absent from the table yields 0, which fails the check below and falls through
    // to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known, so this method does not require a tag on views
      // from unlisted layouts.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Example: layoutId R.layout.bp gives 2, so the view's tag must equal
      // "layout/fragment_setting_0" and a FragmentSettingBinding is returned; any other tag, such
      // as one ending in _1, throws IllegalArgumentException.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAUTH: {
          if("layout/activity_auth_0".equals(tag)) {
            return new ActivityAuthBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_auth is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTING: {
          if("layout/fragment_setting_0".equals(tag)) {
            return new FragmentSettingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_QUESTIONNAIRECHECKITEM: {
          if("layout/questionnaire_check_item_0".equals(tag)) {
            return new QuestionnaireCheckItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for questionnaire_check_item is invalid. Received: " + tag);
        }
        case  LAYOUT_QUESTIONNAIREOTHERITEM: {
          if("layout/questionnaire_other_item_0".equals(tag)) {
            return new QuestionnaireOtherItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for questionnaire_other_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGITEMGROUP: {
          if("layout/setting_item_group_0".equals(tag)) {
            return new SettingItemGroupBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for setting_item_group is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGITEMSWITCH: {
          if("layout/setting_item_switch_0".equals(tag)) {
            return new SettingItemSwitchBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for setting_item_switch is invalid. Received: " + tag);
        }
        case  LAYOUT_STATSLAYOUT: {
          if("layout/stats_layout_0".equals(tag)) {
            return new StatsLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stats_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGACTIVITY: {
          if("layout/setting_activity_0".equals(tag)) {
            return new SettingActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for setting_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVOCABTEST: {
          if("layout/activity_vocab_test_0".equals(tag)) {
            return new ActivityVocabTestBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_vocab_test is invalid. Received: " + tag);
        }
        // The tag names fragment_read_vocab_test while the class is ReadVocabTestFragmentBinding;
        // the tag string, not the class name, is what must match.
        case  LAYOUT_FRAGMENTREADVOCABTEST: {
          if("layout/fragment_read_vocab_test_0".equals(tag)) {
            return new ReadVocabTestFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_read_vocab_test is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGITEMCLICK: {
          if("layout/setting_item_click_0".equals(tag)) {
            return new SettingItemClickBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for setting_item_click is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGITEMLOADING: {
          if("layout/setting_item_loading_0".equals(tag)) {
            return new SettingItemLoadingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for setting_item_loading is invalid. Received: " + tag);
        }
        // Same difference in word order here: tag fragment_login, class LoginFragmentBinding; the
        // next case pairs fragment_register with RegisterFragmentBinding.
        case  LAYOUT_FRAGMENTLOGIN: {
          if("layout/fragment_login_0".equals(tag)) {
            return new LoginFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREGISTER: {
          if("layout/fragment_register_0".equals(tag)) {
            return new RegisterFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_register is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFORGETPASSWORD: {
          if("layout/fragment_forget_password_0".equals(tag)) {
            return new FragmentForgetPasswordBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_forget_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTIMAGEAUTHDIALOG: {
          if("layout/fragment_image_auth_dialog_0".equals(tag)) {
            return new FragmentImageAuthDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_image_auth_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_QUESTIONNAIREDIALOG: {
          if("layout/questionnaire_dialog_0".equals(tag)) {
            return new QuestionnaireDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for questionnaire_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_WORDREPORTDIALOG: {
          if("layout/word_report_dialog_0".equals(tag)) {
            return new WordReportDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for word_report_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_REPORTREASON: {
          if("layout/report_reason_0".equals(tag)) {
            return new ReportReasonBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for report_reason is invalid. Received: " + tag);
        }
        case  LAYOUT_REPORTCONTENT: {
          if("layout/report_content_0".equals(tag)) {
            return new ReportContentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for report_content is invalid. Received: " + tag);
        }
      }
    }
    // Reached for unknown ids; with no default case, a local number added to the table without its
    // own case would also end here.
    return null;
  }

  /**
   * Reverse of the tag checks above: returns the layout resource id for a root tag, e.g.
   * "layout/report_content_0" gives R.layout.df, and 0 for a null or unlisted tag.
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap.get(null) would also give null here, so this check only returns 0 earlier.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing happens only after the null test, so an unlisted tag gives 0 instead of a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Tag-to-resource-id table read by getLayoutId; every key has the form "layout/<name>_0" used by
   * the checks in getDataBinder, and any edit must keep both sides identical character for
   * character.
   */
  public static class InnerLayoutIdLookup {

    /**
     * The 6 is only the starting capacity; the HashMap resizes as the 20 entries below are added.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/activity_auth_0", R.layout.a2);
      sKeys.put("layout/fragment_setting_0", R.layout.bp);
      sKeys.put("layout/questionnaire_check_item_0", R.layout.cr);
      sKeys.put("layout/questionnaire_other_item_0", R.layout.cs);
      sKeys.put("layout/setting_item_group_0", R.layout.cx);
      sKeys.put("layout/setting_item_switch_0", R.layout.cz);
      sKeys.put("layout/stats_layout_0", R.layout.stats_layout);
      sKeys.put("layout/setting_activity_0", R.layout.a9);
      sKeys.put("layout/activity_vocab_test_0", R.layout.a_);
      sKeys.put("layout/fragment_read_vocab_test_0", R.layout.bl);
      sKeys.put("layout/setting_item_click_0", R.layout.cw);
      sKeys.put("layout/setting_item_loading_0", R.layout.cy);
      sKeys.put("layout/fragment_login_0", R.layout.bj);
      sKeys.put("layout/fragment_register_0", R.layout.bn);
      sKeys.put("layout/fragment_forget_password_0", R.layout.bb);
      sKeys.put("layout/fragment_image_auth_dialog_0", R.layout.bh);
      sKeys.put("layout/questionnaire_dialog_0", R.layout.bk);
      sKeys.put("layout/word_report_dialog_0", R.layout.br);
      sKeys.put("layout/report_reason_0", R.layout.de);
      sKeys.put("layout/report_content_0", R.layout.df);
    }

    /**
     * Private constructor: the class serves only as a holder for the static table.
     */
    private InnerLayoutIdLookup() {}
  }

  /**
   * Variable id-to-name table read by getVariableName; ids run from 0 to 12 with no gaps, filling
   * the 13 slots sized below.
   */
  public static class VariableLookup {

    public static final SparseArray<String> ID_TO_VARIABLE = new SparseArray<String>(13);

    static {
      // Id 0 maps to "_all"; ids 1 to 12 list the remaining names in alphabetical order.
      ID_TO_VARIABLE.put(0, "_all");
      ID_TO_VARIABLE.put(1, "accountClearVisible");
      ID_TO_VARIABLE.put(2, "authClearVisible");
      ID_TO_VARIABLE.put(3, "authing");
      ID_TO_VARIABLE.put(4, "getAuthEnabled");
      ID_TO_VARIABLE.put(5, "loginEnabled");
      ID_TO_VARIABLE.put(6, "okEnabled");
      ID_TO_VARIABLE.put(7, "passVisible");
      ID_TO_VARIABLE.put(8, "phoneClearVisible");
      ID_TO_VARIABLE.put(9, "presenter");
      ID_TO_VARIABLE.put(10, "pwdClearVisible");
      ID_TO_VARIABLE.put(11, "registerEnabled");
      ID_TO_VARIABLE.put(12, "userClearVisible");
    }

    /**
     * Not instantiable; only the static table is used.
     */
    private VariableLookup() {}
  }
}
