// Stand-in for AHBottomNavigation (library not served): a bottom bar of tabs that selects one,
// tells its listener, and shows a badge (AHNotification) on any tab.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.notification.AHNotification;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends FrameLayout {

    public enum TitleState { SHOW_WHEN_ACTIVE, ALWAYS_SHOW, ALWAYS_HIDE }

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final List<AHNotification> notifications = new ArrayList<>();
    private final List<View> views = new ArrayList<>();
    private final LinearLayout container;
    private OnTabSelectedListener tabSelectedListener;
    private TitleState titleState = TitleState.SHOW_WHEN_ACTIVE;
    private int currentItem = 0;
    private int accentColor = 0xFF2196F3;
    private int inactiveColor = 0xFF747474;
    private int notificationTextColor = Color.WHITE;
    private int notificationBackgroundColor = 0xFFF63D2B;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addItem(AHBottomNavigationItem item) {
        items.add(item);
        notifications.add(AHNotification.justText(""));
        createItems();
    }

    public void addItems(List<AHBottomNavigationItem> newItems) {
        for (AHBottomNavigationItem item : newItems) {
            items.add(item);
            notifications.add(AHNotification.justText(""));
        }
        createItems();
    }

    public void removeAllItems() {
        items.clear();
        notifications.clear();
        currentItem = 0;
        createItems();
    }

    public AHBottomNavigationItem getItem(int position) {
        return items.get(position);
    }

    public int getItemsCount() {
        return items.size();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public View getViewAtPosition(int position) {
        return position >= 0 && position < views.size() ? views.get(position) : null;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    public void removeOnTabSelectedListener() {
        this.tabSelectedListener = null;
    }

    public void setCurrentItem(int position) {
        setCurrentItem(position, true);
    }

    /** Selects the tab; with useCallback the listener is asked first and may refuse the change. */
    public void setCurrentItem(int position, boolean useCallback) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        boolean wasSelected = position == currentItem;
        if (useCallback && tabSelectedListener != null
                && !tabSelectedListener.onTabSelected(position, wasSelected)) {
            return;
        }
        currentItem = position;
        updateItems();
    }

    public void setTitleState(TitleState titleState) {
        this.titleState = titleState;
        updateItems();
    }

    public TitleState getTitleState() {
        return titleState;
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        updateItems();
    }

    public int getAccentColor() {
        return accentColor;
    }

    public void setInactiveColor(int inactiveColor) {
        this.inactiveColor = inactiveColor;
        updateItems();
    }

    public int getInactiveColor() {
        return inactiveColor;
    }

    public void setDefaultBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setNotificationTextColor(int color) {
        this.notificationTextColor = color;
        updateItems();
    }

    public void setNotificationBackgroundColor(int color) {
        this.notificationBackgroundColor = color;
        updateItems();
    }

    public void setNotification(String title, int itemPosition) {
        setNotification(AHNotification.justText(title), itemPosition);
    }

    public void setNotification(AHNotification notification, int itemPosition) {
        if (itemPosition < 0 || itemPosition >= items.size()) {
            throw new IndexOutOfBoundsException("The position " + itemPosition + " is out of bounds of the items (" + items.size() + ")");
        }
        notifications.set(itemPosition, notification == null ? AHNotification.justText("") : notification);
        updateItems();
    }

    public AHNotification getNotification(int itemPosition) {
        return notifications.get(itemPosition);
    }

    private void createItems() {
        container.removeAllViews();
        views.clear();
        Context context = getContext();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(context);
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(items.get(i).getDrawable(context));
            column.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
            TextView title = new TextView(context);
            title.setText(items.get(i).getTitle(context));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            column.addView(title);
            tab.addView(column, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            TextView badge = new TextView(context);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            badge.setGravity(Gravity.CENTER);
            badge.setMinWidth(dp(16));
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            badgeParams.leftMargin = dp(14);
            badgeParams.topMargin = dp(4);
            tab.addView(badge, badgeParams);
            tab.setTag(new TabHolder(icon, title, badge));
            tab.setOnClickListener(v -> setCurrentItem(position, true));
            container.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            views.add(tab);
        }
        updateItems();
    }

    /**
     * Selection only recolours the tabs and shows or hides titles, with no scaling or movement,
     * unlike the library, which animates the change between tabs.
     */
    private void updateItems() {
        for (int i = 0; i < views.size(); i++) {
            TabHolder holder = (TabHolder) views.get(i).getTag();
            boolean selected = i == currentItem;
            int color = selected ? accentColor : inactiveColor;
            holder.title.setTextColor(color);
            holder.icon.setSelected(selected);
            holder.icon.setColorFilter(color);
            holder.title.setVisibility(titleState == TitleState.ALWAYS_HIDE
                    || (titleState == TitleState.SHOW_WHEN_ACTIVE && !selected) ? GONE : VISIBLE);
            AHNotification notification = notifications.get(i);
            if (notification.isEmpty()) {
                holder.badge.setVisibility(GONE);
                holder.badge.setText("");
            } else {
                holder.badge.setText(notification.getText());
                holder.badge.setTextColor(notification.getTextColor() != 0 ? notification.getTextColor() : notificationTextColor);
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius(dp(8));
                background.setColor(notification.getBackgroundColor() != 0 ? notification.getBackgroundColor() : notificationBackgroundColor);
                holder.badge.setBackground(background);
                holder.badge.setVisibility(VISIBLE);
            }
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static class TabHolder {
        final ImageView icon;
        final TextView title;
        final TextView badge;

        TabHolder(ImageView icon, TextView title, TextView badge) {
            this.icon = icon;
            this.title = title;
            this.badge = badge;
        }
    }
}
