/*
 * Describes one tab bar entry: an id, a placement type (start icon, end icon or plain text), an
 * icon given either as a resource or as a drawable, a title and per-side display flags. Builder
 * creates items in call order and appends them to a single list. Each add method fills only the
 * fields of its kind and leaves the rest at 0, null or false.
 */
package com.cyvofen.ireading.view.tab;

import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;

import java.util.ArrayList;
import java.util.List;

public class TabItem {

    /**
     * Placement values stored in type by Builder: start-icon methods use TYPE_LEFT, end-icon
     * methods TYPE_RIGHT and text items TYPE_TEXT.
     */
    public static final int TYPE_LEFT = 0;

    public static final int TYPE_RIGHT = 1;

    public static final int TYPE_TEXT = 2;

    @IdRes
    private int itemId;
    private int type;

    /**
     * Builder sets only one of iconRes and icon: resource methods leave icon null and drawable
     * methods leave iconRes 0, so readers must check both.
     */
    @DrawableRes
    private int iconRes;
    private Drawable icon;

    private CharSequence title;

    /**
     * shownOnStart is set only by start-icon methods and shownOnEnd only by end-icon methods; the
     * other flag stays false.
     */
    private boolean shownOnStart;
    private boolean shownOnEnd;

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
     * Takes a String although the field holds any CharSequence; Builder methods write the field
     * directly and so accept styled text.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShownOnStart() {
        return shownOnStart;
    }

    public void setShownOnStart(boolean shownOnStart) {
        this.shownOnStart = shownOnStart;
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

    public boolean isShownOnEnd() {
        return shownOnEnd;
    }

    public void setShownOnEnd(boolean shownOnEnd) {
        this.shownOnEnd = shownOnEnd;
    }

    public static final class Builder {

        /**
         * Items keep insertion order, and getItems returns this same list, so items added after
         * the call still appear in it and changes made by the caller reach the builder.
         */
        private List<TabItem> items = new ArrayList<>();

        /**
         * Overloads without a flag pass false, so the item is not marked shownOnStart; the
         * end-icon overloads do the same for shownOnEnd.
         */
        public Builder addStartIconRes(@IdRes int itemId, @DrawableRes int iconRes, CharSequence title) {
            return addStartIconRes(itemId, iconRes, title, false);
        }

        public Builder addStartIconRes(@IdRes int itemId, @DrawableRes int iconRes, CharSequence title, boolean shownOnStart) {
            final TabItem item = new TabItem();
            item.itemId = itemId;
            item.type = TYPE_LEFT;
            item.iconRes = iconRes;
            item.title = title;
            item.shownOnStart = shownOnStart;
            items.add(item);
            return this;
        }

        public Builder addStartIcon(@IdRes int itemId, Drawable icon, CharSequence title) {
            return addStartIcon(itemId, icon, title, false);
        }

        public Builder addStartIcon(@IdRes int itemId, Drawable icon, CharSequence title, boolean shownOnStart) {
            final TabItem item = new TabItem();
            item.itemId = itemId;
            item.type = TYPE_LEFT;
            item.icon = icon;
            item.title = title;
            item.shownOnStart = shownOnStart;
            items.add(item);
            return this;
        }

        public Builder addEndIconRes(@IdRes int itemId, @DrawableRes int iconRes, CharSequence title) {
            return addEndIconRes(itemId, iconRes, title, false);
        }

        public Builder addEndIconRes(@IdRes int itemId, @DrawableRes int iconRes, CharSequence title, boolean shownOnEnd) {
            final TabItem item = new TabItem();
            item.itemId = itemId;
            item.type = TYPE_RIGHT;
            item.iconRes = iconRes;
            item.title = title;
            item.shownOnEnd = shownOnEnd;
            items.add(item);
            return this;
        }

        public Builder addEndIcon(@IdRes int itemId, Drawable icon, CharSequence title) {
            return addEndIcon(itemId, icon, title, false);
        }

        public Builder addEndIcon(@IdRes int itemId, Drawable icon, CharSequence title, boolean shownOnEnd) {
            final TabItem item = new TabItem();
            item.itemId = itemId;
            item.type = TYPE_RIGHT;
            item.icon = icon;
            item.title = title;
            item.shownOnEnd = shownOnEnd;
            items.add(item);
            return this;
        }

        /**
         * An empty item is a text item with a null title; like addText it leaves itemId at 0, so
         * it cannot be told apart from other text items by id.
         */
        public Builder addEmpty() {
            return addText(null);
        }

        /**
         * Text items get no itemId, icon or flags, so several text items all share itemId 0.
         */
        public Builder addText(CharSequence title) {
            final TabItem item = new TabItem();
            item.type = TYPE_TEXT;
            item.title = title;
            items.add(item);
            return this;
        }

        public List<TabItem> getItems() {
            return items;
        }

    }
}
