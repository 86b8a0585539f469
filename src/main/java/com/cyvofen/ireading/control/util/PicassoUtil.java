/*
 * Wraps Picasso for the app's image loading. initPicasso builds and installs the singleton with a
 * zpk request handler and, optionally, a shared memory cache that releaseMemory can clear; it must
 * run before any loader here calls Picasso.get(). The loaders bind URLs, drawable resources or
 * local files to ImageViews, with placeholder and error fallbacks. loadAccountUserImage first
 * looks for a local copy of an account image and otherwise downloads it through LoadAndSaveTarget,
 * which writes network results to that file. RoundedTransformation masks bitmaps to corners picked
 * by Corners bit flags, and flip and getBitmapSize are standalone bitmap helpers.
 */
package com.cyvofen.ireading.control.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.cyvofen.client.business.util.AccountUtils;
import com.cyvofen.client.business.util.BitmapTarget;
import com.cyvofen.client.business.util.ZpkRequestHandler;
import com.cyvofen.ireading.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.channels.FileLock;

public class PicassoUtil {
    private static final String TAG = PicassoUtil.class.getSimpleName();

    /**
     * Set only when initPicasso runs with useCache true; it stays null otherwise, so releaseMemory
     * then does nothing.
     */
    private static LruCache sPicassoMemoryCache;

    public static void initPicasso(Context context) {
        initPicasso(context, true);
    }

    public static void initPicasso(Context context, boolean useCache) {
        Picasso picasso;
        if (useCache) {
            // Picasso's LruCache size is in bytes, so this caps decoded bitmaps held in memory at
            // 5 MB.
            sPicassoMemoryCache = new LruCache(5 * 1024 * 1024);
            picasso = new Picasso.Builder(context)
                    .addRequestHandler(new ZpkRequestHandler())
                    .memoryCache(sPicassoMemoryCache)
                    .build();
        } else {
            picasso = new Picasso.Builder(context)
                    .addRequestHandler(new ZpkRequestHandler())
                    .build();
        }

        // Picasso allows the singleton to be set only once and throws if it already exists, so
        // this must run a single time, before the first Picasso.get().
        Picasso.setSingletonInstance(picasso);

    }

    /**
     * 清除内存
     */
    public static void releaseMemory() {
        if (sPicassoMemoryCache != null) {
            sPicassoMemoryCache.clear();
        }
    }

    /**
     * Codes are bit flags (TOP 8, BOTTOM 4, LEFT 2, RIGHT 1), and the combined values are ORs of
     * them, e.g. TOP_LEFT is 8 | 2 = 10 and ALL is 15.
     */
    public enum Corners {
        NONE(0),
        TOP(8),
        BOTTOM(4),
        LEFT(2),
        RIGHT(1),
        TOP_LEFT(10),
        TOP_RIGHT(9),
        BOTTOM_LEFT(6),
        BOTTOM_RIGHT(5),
        ALL(15);

        private Corners(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        private int code;
    }

    public static Point getBitmapSize(File file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Reads only the image header without allocating pixels; if decoding fails, BitmapFactory
        // reports -1 for both sizes, so the returned point is (-1, -1).
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        Point point = new Point();
        point.x = opts.outWidth;
        point.y = opts.outHeight;
        return point;
    }

    public static void loadUserImage(Context ctx, ImageView imageView, String latestUploadHeadUrl) {
        loadUserImage(ctx, imageView, latestUploadHeadUrl, null);
    }

    public static void loadUserImage(Context ctx, ImageView imageView, String avatarUrl, Callback callback) {
        // Cancelling first stops an older request for a reused view from overwriting the new
        // image.
        Picasso.get().cancelRequest(imageView);
        // Null, blank or any URL containing "default" shows the local fallback avatar without a
        // network request.
        if (avatarUrl == null || TextUtils.isEmpty(avatarUrl.trim()) || avatarUrl.contains("default")) {
            imageView.setImageResource(R.drawable.na);
        } else {
            Picasso.get()
                    .load(avatarUrl)
                    .placeholder(R.drawable.na)
                    .error(R.drawable.na)
                    .into(imageView, callback);
        }
    }

    public static void loadImage(ImageView imageView, String imageUrl) {
        loadImage(imageView, imageUrl, 0, null);
    }

    public static void loadImage(ImageView imageView, String imageUrl, Callback callback) {
        loadImage(imageView, imageUrl, 0, callback);
    }

    public static void loadImage(ImageView imageView, String imageUrl, @DrawableRes int placeHolder) {
        loadImage(imageView, imageUrl, placeHolder, null);
    }

    public static void loadImage(ImageView imageView, String imageUrl, @DrawableRes int placeHolder, Callback callback) {
        // A placeHolder of 0 means none, so an empty URL with no placeholder leaves the view as it
        // is.
        if (imageUrl == null || imageUrl.isEmpty()) {
            if (placeHolder != 0) {
                imageView.setImageResource(placeHolder);
            }
        } else {
            Picasso.get().cancelRequest(imageView);
            RequestCreator creator = Picasso.get()
                    .load(imageUrl);
            if (placeHolder != 0) {
                creator.placeholder(placeHolder);
            }

            creator.into(imageView, callback);
        }
    }

    public static void loadAccountUserImage(Context context, String imageUrl, ImageView imageView, int placeHolderResId) {
        // The single id passed in is used as the error drawable, with no placeholder.
        loadAccountUserImage(context, imageUrl, imageView, 0, placeHolderResId);
    }

    public static void loadAccountUserImage(Context context, String imageUrl, ImageView imageView, int placeHolderResId, int errorResId) {
        // Without a URL, the placeholder is shown, or the error drawable if no placeholder is
        // positive; e.g. placeholder 0 and error 7 loads resource 7.
        if (TextUtils.isEmpty(imageUrl)) {
            if (placeHolderResId <= 0) {
                placeHolderResId = errorResId > 0 ? errorResId : 0;
            }

            if (placeHolderResId > 0 && imageView != null) {
                Picasso.get().load(placeHolderResId).into(imageView);
            }
            return;
        }

        String fileName = AccountUtils.toFileName(imageUrl, false);

        File cachedFile = new File(PathUtil.getCyvofenAppRoot(), fileName);

        // A saved local copy is loaded instead of the URL, so after one download the image comes
        // from disk.
        if (cachedFile.exists()) {
            if (imageView != null) {
                RequestCreator creator = Picasso.get().load(cachedFile);
                if (errorResId != 0) {
                    creator.error(errorResId);
                }

                creator.into(imageView);
            }
        } else {
            RequestCreator creator = Picasso.get().load(imageUrl);
            if (placeHolderResId != 0) {
                creator.placeholder(placeHolderResId);
            }

            if (errorResId != 0) {
                creator.error(errorResId);
            }

            // With a null imageView the download still runs and the file is still saved, because
            // the target checks its view reference on each callback.
            creator.into(new LoadAndSaveTarget(imageView, cachedFile));
        }

    }

    /**
     * Turns a bitmap into one whose corners are rounded by radius, choosing which corners by the
     * Corners flags.
     */
    public static class RoundedTransformation implements Transformation {

        public RoundedTransformation(final int radius, final Corners corners) {

            this.radius = radius;
            this.corners = corners;
            uniqueCode = String.format("rounded(radius=%s, corners=%s)", radius, corners);
        }

        @Override
        public Bitmap transform(final Bitmap source) {
            final int width = source.getWidth();
            final int height = source.getHeight();

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, width, height);
            RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff111111);
            // The rounded rectangle plus the rectangle below form an opaque mask; SRC_IN later
            // keeps source pixels only where this mask is painted.
            canvas.drawRoundRect(rectF, radius, radius, paint);

            // Sides flagged in corners are inset by the radius so the rounded edge stays there
            boolean clipT = 0 < (corners.getCode() & Corners.TOP.getCode());
            boolean clipB = 0 < (corners.getCode() & Corners.BOTTOM.getCode());
            boolean clipL = 0 < (corners.getCode() & Corners.LEFT.getCode());
            boolean clipR = 0 < (corners.getCode() & Corners.RIGHT.getCode());

            // Example with TOP: the rectangle spans y from radius to height, so it fills the
            // bottom corners square while the top corners stay rounded; with NONE it covers the
            // whole bitmap and no corner stays rounded.
            canvas.drawRect(
                    clipL ? radius : 0,
                    clipT ? radius : 0,
                    clipR ? (width - radius) : width,
                    clipB ? (height - radius) : height,
                    paint
            );

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);

            // Picasso's Transformation contract expects the input to be recycled when a different
            // bitmap is returned.
            source.recycle();
            return bitmap;
        }

        @Override
        public String key() {
            // Picasso uses this key for caching, so different radius or corner settings are cached
            // separately.
            return uniqueCode;
        }

        private final int radius;

        private final Corners corners;

        private String uniqueCode;
    }

    /**
     * Target that shows load results on a view and stores network-loaded bitmaps in a file.
     */
    public static class LoadAndSaveTarget extends BitmapTarget {


        public LoadAndSaveTarget(@NonNull ImageView imageView, File file) {
            // Held weakly so a pending request does not keep the view alive; each callback skips
            // the view once it is gone.
            mImageView = new WeakReference<>(imageView);
            mFile = file;
        }

        @Override
        public void onPrepareLoadImpl(Drawable placeHolderDrawable) {
            ImageView view = mImageView.get();
            if (view != null) {
                view.setImageDrawable(placeHolderDrawable);
            }
        }

        @Override
        public void onBitmapLoadedImpl(Bitmap bitmap, Picasso.LoadedFrom from) {
            ImageView view = mImageView.get();
            if (view != null) {
                view.setImageBitmap(bitmap);
            }

            // Only fresh network results are written, and only when no file is there yet, so loads
            // from the cache never rewrite the file.
            if (from == Picasso.LoadedFrom.NETWORK && mFile != null && !mFile.exists()) {
                FileOutputStream output = null;
                FileLock lock = null;
                try {
                    output = new FileOutputStream(mFile);
                    // Blocks until an exclusive lock on the file is held, so another locking
                    // writer cannot write to it at the same time.
                    lock = output.getChannel().lock();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                } catch (IOException e) {
                    Log.d(TAG, Log.getStackTraceString(e));
                } finally {
                    try {
                        // The lock is released before the stream is closed; errors in either step
                        // are only logged.
                        if (lock != null) {
                            lock.release();
                        }

                        if (output != null) {
                            output.close();
                        }
                    } catch (IOException e) {
                        Log.d(TAG, Log.getStackTraceString(e));
                    }

                }
            }
        }

        @Override
        public void onBitmapFailedImpl(Drawable errorDrawable) {
            ImageView view = mImageView.get();
            if (view != null) {
                view.setImageDrawable(errorDrawable);
            }
        }

        WeakReference<ImageView> mImageView;
        File mFile;
    }

    public static BitmapDrawable flip(Resources res, BitmapDrawable bitmapDrawable) {
        final Matrix matrix = new Matrix();
        // A negative x scale mirrors the bitmap left to right.
        matrix.preScale(-1, 1);
        Bitmap sourceBitmap = bitmapDrawable.getBitmap();
        Bitmap flipedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, false);
        flipedBitmap.setDensity(160);
        return new BitmapDrawable(res, flipedBitmap);
    }

    public static RequestCreator loadFromZpk(String zipFilePath, String pathInZip) {
        // The URI is served by the ZpkRequestHandler that initPicasso registers, and the caller
        // chooses the target for the returned request.
        return Picasso.get().load(ZpkRequestHandler.buildUri(zipFilePath, pathInZip));
    }


}
