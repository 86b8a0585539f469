/*
 * Holds the state of one drawer row (id, icon, title, red-dot flag, toggle state and row type)
 * plus a builder that appends rows in order. The type decides how LookupNavigationView lays out
 * and binds a row: action rows use the red-dot flag, toggle rows use checked, and header rows use
 * only the title. Items are plain mutable objects, and the list from build is the same one the
 * builder keeps appending to.
 */
package com.cyvofen.ireading.view.navigation;

import android.graphics.drawable.Drawable;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;

import java.util.ArrayList;
import java.util.List;

public class NavigationItem {

    /**
     * Also used as RecyclerView view types, so they must stay distinct; a bare new
     * NavigationItem() has type 0, which is TYPE_ACTION.
     */
    public static final int TYPE_ACTION = 0;
    public static final int TYPE_TOGGLE = 1;
    public static final int TYPE_HEADER = 2;

    /**
     * Left at 0 for headers, since addHeader never sets it.
     */
    @IdRes
    private int itemId;

    /**
     * 0 means unset; the adapter then falls back to icon.
     */
    @DrawableRes
    private int iconRes;

    private Drawable icon;

    private CharSequence title;

    /**
     * Set only by the action builders, while checked is set only by the toggle builders; each
     * leaves the other false.
     */
    private boolean showRedDot;

    private boolean checked;

    private int type;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public CharSequence getTitle() {
        return title;
    }

    /**
     * Takes only String, while the builders accept any CharSequence such as styled text.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Each add method creates one item, appends it and returns this for chaining; the shorter
     * variants pass false as the flag.
     */
    public final static class NavigationItemBuilder {

        private List<NavigationItem> items = new ArrayList<>();

        public NavigationItemBuilder addItemWithIconRes(@IdRes int itemId, @DrawableRes int iconRes, CharSequence title) {
            return addItemWithIconResAndFlag(itemId, iconRes, title, false);
        }

        public NavigationItemBuilder addItemWithIconResAndFlag(@IdRes int itemId, @DrawableRes int iconRes, CharSequence title, boolean showRedDot) {
            NavigationItem item = new NavigationItem();
            item.itemId = itemId;
            // The IconRes methods set only iconRes and the Icon methods only icon, leaving the
            // other at 0 or null.
            item.type = TYPE_ACTION;
            item.iconRes = iconRes;
            item.title = title;
            item.showRedDot = showRedDot;
            items.add(item);
            return this;
        }

        public NavigationItemBuilder addItemWithIcon(@IdRes int itemId, Drawable icon, CharSequence title) {
            return addItemWithIconAndFlag(itemId, icon, title, false);
        }

        public NavigationItemBuilder addItemWithIconAndFlag(@IdRes int itemId, Drawable icon, CharSequence title, boolean showRedDot) {
            NavigationItem item = new NavigationItem();
            item.itemId = itemId;
            item.type = TYPE_ACTION;
            item.icon = icon;
            item.title = title;
            item.showRedDot = showRedDot;
            items.add(item);
            return this;
        }

        public NavigationItemBuilder addToggleWithIconRes(@IdRes int itemId, @DrawableRes int iconRes, CharSequence title) {
            return addToggleWithIconResAndFlag(itemId, iconRes, title, false);
        }

        public NavigationItemBuilder addToggleWithIconResAndFlag(@IdRes int itemId, @DrawableRes int iconRes, CharSequence title, boolean checked) {
            NavigationItem item = new NavigationItem();
            item.itemId = itemId;
            item.type = TYPE_TOGGLE;
            item.iconRes = iconRes;
            item.title = title;
            item.checked = checked;
            items.add(item);
            return this;
        }

        public NavigationItemBuilder addToggleWithIcon(@IdRes int itemId, Drawable icon, CharSequence title) {
            return addToggleWithIconAndFlag(itemId, icon, title, false);
        }

        public NavigationItemBuilder addToggleWithIconAndFlag(@IdRes int itemId, Drawable icon, CharSequence title, boolean checked) {
            NavigationItem item = new NavigationItem();
            item.itemId = itemId;
            item.type = TYPE_TOGGLE;
            item.icon = icon;
            item.title = title;
            item.checked = checked;
            items.add(item);
            return this;
        }

        public NavigationItemBuilder addEmptyHeader() {
            // The adapter treats a null title like an empty one and hides the header views.
            return addHeader(null);
        }

        public NavigationItemBuilder addHeader(CharSequence title) {
            NavigationItem item = new NavigationItem();
            item.type = TYPE_HEADER;
            item.title = title;
            items.add(item);
            return this;
        }

        /**
         * Returns the builder's own list, not a copy: later adds change a list already returned,
         * and a second build gives the same object.
         */
        public List<NavigationItem> build() {
            return items;
        }
    }
}
