// Stand-in for AHBottomNavigation's item (library not served): a tab's title and icon.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class AHBottomNavigationItem {

    private String title = "";
    private Drawable drawable;
    private int titleRes;
    private int drawableRes;

    public AHBottomNavigationItem(String title, int drawableRes) {
        this.title = title;
        this.drawableRes = drawableRes;
    }

    public AHBottomNavigationItem(String title, Drawable drawable) {
        this.title = title;
        this.drawable = drawable;
    }

    /**
     * colorRes is ignored here; the library keeps it as the tab's colour for coloured mode.
     */
    public AHBottomNavigationItem(int titleRes, int drawableRes, int colorRes) {
        this.titleRes = titleRes;
        this.drawableRes = drawableRes;
    }

    public String getTitle(Context context) {
        return titleRes != 0 ? context.getString(titleRes) : title;
    }

    public Drawable getDrawable(Context context) {
        if (drawable == null && drawableRes != 0) {
            drawable = ContextCompat.getDrawable(context, drawableRes);
        }
        return drawable;
    }
}
