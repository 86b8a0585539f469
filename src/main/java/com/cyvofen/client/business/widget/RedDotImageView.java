/*
 * Keeps the red dot's state and drawing in a RedDotDrawer; the view passes its attributes to the
 * drawer when it is built and draws the dot after the image.
 */
package com.cyvofen.client.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that shows a red dot in its top right padding, drawn by RedDotDrawer like RedDotTextView.
 */
public class RedDotImageView extends AppCompatImageView implements RedDotDisplay {

    /**
     * Built before the constructor body runs, so it exists when the three-argument constructor
     * calls init.
     */
    private RedDotDrawer drawer = new RedDotDrawer(this);

    public RedDotImageView(Context context) {
        this(context, null);
    }

    public RedDotImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedDotImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after super so the drawer reads attributes from a fully built view.
        drawer.init(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so the dot sits on top of the image.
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
}
