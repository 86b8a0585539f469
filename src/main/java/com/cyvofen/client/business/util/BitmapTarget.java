/*
 * Adapts Picasso's Target callbacks to three abstract Impl methods that a subclass implements.
 */
package com.cyvofen.client.business.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * A Picasso target that hands each callback to its Impl method.
 */
public abstract class BitmapTarget implements Target {

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        onBitmapLoadedImpl(bitmap, from);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        // The exception is dropped; the subclass gets only the error drawable.
        onBitmapFailedImpl(errorDrawable);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        onPrepareLoadImpl(placeHolderDrawable);
    }

    public abstract void onPrepareLoadImpl(Drawable placeHolderDrawable);

    public abstract void onBitmapLoadedImpl(Bitmap bitmap, Picasso.LoadedFrom from);

    public abstract void onBitmapFailedImpl(Drawable errorDrawable);
}
