/*
 * Builds a FrameLayout whose background is a ShadowDrawable made from three styled values: card
 * color, a radius that becomes the shadow size, and a shadow color. Every constructor reads these
 * through initStyle with the same default style. The setters change the drawable in place, and
 * they do nothing once the background has been replaced by something other than a ShadowDrawable.
 */
package com.cyvofen.ireading.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cyvofen.client.business.widget.WidgetUtils;
import com.cyvofen.ireading.R;
import com.cyvofen.ireading.AppResources;
import com.cyvofen.ireading.view.shadow.ShadowDrawable;

public class CardView2 extends FrameLayout {

    public CardView2(@NonNull Context context) {
        super(context);
        initStyle(null, R.style.f2);
    }

    public CardView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initStyle(attrs, R.style.f2);
    }

    public CardView2(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle(attrs, R.style.f2);
    }

    private void initStyle(AttributeSet set, int defaultStyle) {
        // defStyleAttr is 0, so values come only from the XML attributes and the default style
        // resource; indices 0, 1 and 2 below are positions in this styleable array.
        TypedArray a = getContext().obtainStyledAttributes(set, AppResources.styleable.CardViewV19, 0, defaultStyle);
        // Unset card color falls back to opaque white, and unset shadow color (below) to opaque
        // black.
        int backgroundColor = a.getColor(0, 0xffffffff);
        // This value is passed to ShadowDrawable as its radius, which sets the shadow size rather
        // than any corner rounding.
        float radius = a.getDimension(1,
                getResources().getDimension(R.dimen.dl));
        int elevationColor = a.getColor(2, 0xff000000);

        // The values are already copied into locals, so the array can be recycled before the
        // drawable is built.
        a.recycle();
        WidgetUtils.setBackground(this, new ShadowDrawable(backgroundColor, radius, elevationColor));
    }

    public void setCard_background_color(int card_background_color) {
        Drawable background = getBackground();

        // The same guard is used in each setter, so a replaced background silently ignores these
        // calls.
        if (background instanceof ShadowDrawable) {
            ((ShadowDrawable) background).setCardColor(card_background_color);
        }
    }

    public void setCard_elevation(float card_elevation) {
        Drawable background = getBackground();
        if (background instanceof ShadowDrawable) {
            ((ShadowDrawable) background).setShadowSize(card_elevation);
        }
    }

    public void setCard_elevation_color(int card_elevation_color) {
        Drawable background = getBackground();
        if (background instanceof ShadowDrawable) {
            ((ShadowDrawable) background).setShadowColor(card_elevation_color);
        }
    }
}
