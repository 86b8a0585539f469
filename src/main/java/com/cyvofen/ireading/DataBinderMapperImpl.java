package com.cyvofen.ireading;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.main.reading.databinding.ActivityCaptureBinding;
import app.main.reading.databinding.FragmentForgetPasswordBinding;
import app.main.reading.databinding.FragmentImageAuthDialogBinding;
import app.main.reading.databinding.FragmentLoginBinding;
import app.main.reading.databinding.FragmentRegisterBinding;
import app.main.reading.databinding.StatsViewBinding;
import app.main.reading.databinding.StatsViewLayoutBinding;
import app.main.reading.databinding.ViewPermissionBannerBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every R.layout id here must appear in both INTERNAL_LAYOUT_ID_LOOKUP and
 * InnerLayoutIdLookup.sKeys, under the same "layout/<name>_0" tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * These local ids start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 means
   * "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYCAPTURE = 1;

  private static final int LAYOUT_FRAGMENTFORGETPASSWORD = 2;

  private static final int LAYOUT_FRAGMENTIMAGEAUTHDIALOG = 3;

  private static final int LAYOUT_FRAGMENTLOGIN = 4;

  private static final int LAYOUT_FRAGMENTREGISTER = 5;

  private static final int LAYOUT_STATSVIEW = 6;

  private static final int LAYOUT_STATSVIEWLAYOUT = 7;

  private static final int LAYOUT_VIEWPERMISSIONBANNER = 8;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.a7, LAYOUT_ACTIVITYCAPTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ce, LAYOUT_FRAGMENTFORGETPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ch, LAYOUT_FRAGMENTIMAGEAUTHDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cj, LAYOUT_FRAGMENTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cx, LAYOUT_FRAGMENTREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hm, LAYOUT_STATSVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hn, LAYOUT_STATSVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.i6, LAYOUT_VIEWPERMISSIONBANNER);
  }

  @Override
  public List<DataBinderMapper> createMappers() {
    // Child mappers for other modules, in the order they are added.
    ArrayList<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>(2);
    mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    mappers.add(new com.cyvofen.client.business.DataBinderMapperImpl());
    return mappers;
  }

  @Override
  public String getVariableName(int localizedLayoutId) {
    // Looks up by variable id; ids outside 0..12 give null.
    return VariableLookup.ID_TO_VARIABLE.get(localizedLayoutId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout id not registered above maps to 0, and the method returns null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A registered layout whose root view has no tag is an error, not a null result.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCAPTURE: {
          // Only the exact "_0" tag is accepted; any other tag throws rather than returning null.
          if("layout/activity_capture_0".equals(tag)) {
            return new ActivityCaptureBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_capture is invalid. Received: " + tag);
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
        case  LAYOUT_FRAGMENTLOGIN: {
          if("layout/fragment_login_0".equals(tag)) {
            return new FragmentLoginBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREGISTER: {
          if("layout/fragment_register_0".equals(tag)) {
            return new FragmentRegisterBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_register is invalid. Received: " + tag);
        }
        case  LAYOUT_STATSVIEW: {
          if("layout/stats_view_0".equals(tag)) {
            return new StatsViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stats_view is invalid. Received: " + tag);
        }
        case  LAYOUT_STATSVIEWLAYOUT: {
          if("layout/stats_view_layout_0".equals(tag)) {
            return new StatsViewLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for stats_view_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPERMISSIONBANNER: {
          if("layout/view_permission_banner_0".equals(tag)) {
            return new ViewPermissionBannerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_permission_banner is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not registered in this mapper.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Returns null for a null or empty array before any lookup, so views[0] is safe below.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // No layout here binds several root views, so after the tag check the result is always null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag gives 0, the same value used for "not found" in
    // INTERNAL_LAYOUT_ID_LOOKUP.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * The keys must equal the tag strings checked in getDataBinder; otherwise getLayoutId returns 0
   * for that layout.
   */
  public static class InnerLayoutIdLookup {

    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      sKeys.put("layout/activity_capture_0", R.layout.a7);
      sKeys.put("layout/fragment_forget_password_0", R.layout.ce);
      sKeys.put("layout/fragment_image_auth_dialog_0", R.layout.ch);
      sKeys.put("layout/fragment_login_0", R.layout.cj);
      sKeys.put("layout/fragment_register_0", R.layout.cx);
      sKeys.put("layout/stats_view_0", R.layout.hm);
      sKeys.put("layout/stats_view_layout_0", R.layout.hn);
      sKeys.put("layout/view_permission_banner_0", R.layout.i6);
    }

    private InnerLayoutIdLookup() {}
  }

  public static class VariableLookup {

    /**
     * The capacity of 13 matches ids 0..12.
     */
    public static final SparseArray<String> ID_TO_VARIABLE = new SparseArray<String>(13);

    static {
      // Id 0 is "_all"; named variables use ids 1 and up, in alphabetical order.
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

    private VariableLookup() {}
  }
}
