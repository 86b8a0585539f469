package com.cyvofen.ireading.databinding;

import androidx.databinding.DataBindingComponent;
import android.view.View;

/**
 * The settings screen: a bottom sheet around the same back button, title and page container as the
 * vocabulary test screen, bound the same way.
 */
public class SettingActivityBinding extends ActivityVocabTestBinding {
    public final com.flipboard.bottomsheet.BottomSheetLayout bottomSheet;

    public SettingActivityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        this.bottomSheet = (com.flipboard.bottomsheet.BottomSheetLayout) root;
    }

    public void setBackListener(View.OnClickListener backListener) {
        setBackClickListener(backListener);
    }
}
