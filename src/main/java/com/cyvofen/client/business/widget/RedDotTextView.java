/*
 * A TextView that hands its red-dot state to a RedDotDrawer and paints the dot over the text in
 * onDraw. The one- and two-argument constructors chain to the three-argument one, so the drawer's
 * init always runs with the given attributes.
 */
package com.cyvofen.client.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * RedDotTextView 是为了支持小红点而特制的TextView，用于在TextView右上角的padding区域显示红色小点.
 */

public class RedDotTextView extends TextView implements RedDotDisplay {

    /**
     * The field is assigned once the TextView constructor returns, before drawer.init runs in the
     * three-argument constructor.
     */
    private RedDotDrawer drawer = new RedDotDrawer(this);

    public RedDotTextView(Context context) {
        this(context, null);
    }

    public RedDotTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedDotTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        drawer.init(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the text so the dot sits on top of it.
        drawer.drawDot(canvas);
    }

    @Override
    public void setShowRedDot(boolean show) {
        drawer.setShowRedDot(show);
    }

    @Override
    public void setIgnorePadding(boolean ignorePadding) {
        drawer.setIgnorePadding(ignorePadding);
    }

    @Override
    public void setSelected(boolean select) {
        super.setSelected(select);
    }
}
