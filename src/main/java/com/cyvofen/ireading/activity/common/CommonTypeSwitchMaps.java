/*
 * Holds three int tables, indexed by enum ordinal, that turn FloatingType, BottomType and
 * ContentType constants into small case numbers starting at 1. The static initializer fills them
 * once when the class loads, and any slot not assigned there stays 0.
 */
package com.cyvofen.ireading.activity.common;

import com.cyvofen.ireading.fragment.ContentType;

import kotlin.Metadata;

@Metadata(
   k = 3,
   mv = {1, 1, 15},
   bv = {1, 0, 3}
)
public final class CommonTypeSwitchMaps {
    // Sized from FloatingType.values(), so every ordinal is a valid index; TXT maps to 1 and ICON
    // to 2.
    public static final int[] $SwitchMap$com$cyvofen$ireading$activity$common$FloatingType = new int[FloatingType.values().length];
    public static final int[] $SwitchMap$com$cyvofen$ireading$activity$common$BottomType;
    public static final int[] $SwitchMap$com$cyvofen$ireading$fragment$ContentType;

    static {
        $SwitchMap$com$cyvofen$ireading$activity$common$FloatingType[FloatingType.TXT.ordinal()] = 1;
        $SwitchMap$com$cyvofen$ireading$activity$common$FloatingType[FloatingType.ICON.ordinal()] = 2;
        // The BottomType table is created inside the static block just before it is filled;
        // ICON_RIGHT, LEFT_RIGHT and RIGHT get 1, 2 and 3.
        $SwitchMap$com$cyvofen$ireading$activity$common$BottomType = new int[BottomType.values().length];
        $SwitchMap$com$cyvofen$ireading$activity$common$BottomType[BottomType.ICON_RIGHT.ordinal()] = 1;
        $SwitchMap$com$cyvofen$ireading$activity$common$BottomType[BottomType.LEFT_RIGHT.ordinal()] = 2;
        $SwitchMap$com$cyvofen$ireading$activity$common$BottomType[BottomType.RIGHT.ordinal()] = 3;
        // Only NETWORK_NONE, NETWORK_ERROR and NO_DATA get a nonzero number; any other ContentType
        // constant reads back as 0.
        $SwitchMap$com$cyvofen$ireading$fragment$ContentType = new int[ContentType.values().length];
        $SwitchMap$com$cyvofen$ireading$fragment$ContentType[ContentType.NETWORK_NONE.ordinal()] = 1;
        $SwitchMap$com$cyvofen$ireading$fragment$ContentType[ContentType.NETWORK_ERROR.ordinal()] = 2;
        $SwitchMap$com$cyvofen$ireading$fragment$ContentType[ContentType.NO_DATA.ordinal()] = 3;
    }
}
