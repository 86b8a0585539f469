// Stand-in for AHBottomNavigation's badge (library not served): its text and colours; empty text hides it.
package com.aurelhubert.ahbottomnavigation.notification;

import android.text.TextUtils;

public class AHNotification {

    private String text;
    private int textColor;
    private int backgroundColor;
    private boolean animate;

    public boolean isEmpty() {
        return TextUtils.isEmpty(text);
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isAnimate() {
        return animate;
    }

    public static AHNotification justText(String text) {
        return new Builder().setText(text).build();
    }

    public static class Builder {
        private String text;
        private int textColor;
        private int backgroundColor;
        private boolean animate;

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder animate(boolean animate) {
            this.animate = animate;
            return this;
        }

        public AHNotification build() {
            AHNotification notification = new AHNotification();
            notification.text = text;
            notification.textColor = textColor;
            notification.backgroundColor = backgroundColor;
            notification.animate = animate;
            return notification;
        }
    }
}
