/*
 * One helper: setBackground passes the drawable to View.setBackground, where null clears the
 * background.
 */
package com.cyvofen.client.business.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Small helpers for views.
 */
public final class WidgetUtils {

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    private WidgetUtils() {
    }
}
