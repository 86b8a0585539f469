package com.cyvofen.ireading.control.activity.setting;

import com.flipboard.bottomsheet.BottomSheetLayout;

/**
 * BaseSettingFragment casts its context to this type, so host activities must implement it to
 * offer a sheet.
 */
public interface BottomSheetHost {
    /**
     * @return host's bottom sheet, or null if no such a thing
     */
    BottomSheetLayout getBottomSheet();
}
