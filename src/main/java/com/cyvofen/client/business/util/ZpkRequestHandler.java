/*
 * Lets Picasso load images stored inside a ZpkArchive. buildUri encodes an archive path and entry
 * key into a URI with a custom scheme, canHandleRequest claims those URIs, and load decodes the
 * entry through decodeBitmap. When the request has a target size, decoding runs twice. The first
 * pass reads only the image bounds, and calculateSampleSize then picks a downscale factor and
 * clears the bounds-only flag. The second pass decodes the pixels from a freshly opened entry, and
 * both passes share one BitmapFactory.Options object.
 */
package com.cyvofen.client.business.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvofen.client.business.archive.ZpkArchive;
import com.cyvofen.client.core.log.AppLogger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;
import java.io.InputStream;

public class ZpkRequestHandler extends RequestHandler {
    public static final String SCHEME = "cyvofen_zpk";
    public static final String LOG_TAG = "ZpkPicassoRequestHandler";

    /**
     * The path becomes a URI path segment and the key becomes the query string, which decodeBitmap
     * reads back with getPath and getQuery.
     */
    public static Uri buildUri(String path, String key) {
        Uri.Builder builder = new Uri.Builder();
        Uri uri = builder.scheme(SCHEME).appendPath(path).query(key).build();
        return uri;
    }

    public ZpkRequestHandler() {

    }

    @Override
    public boolean canHandleRequest(Request data) {
        Uri uri = data.uri;
        if (SCHEME.equals(uri.getScheme())) {
            String path = uri.getPath();
            String key = uri.getQuery();
            // Both parts must be non-empty; a matching scheme without a key is left to other
            // handlers.
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Options are null when the request has neither a target size nor a config. In that case the
     * entry is decoded once at full size.
     */
    protected Bitmap decodeBitmap(Request data) throws IOException {
        BitmapFactory.Options options = createBitmapOptions(data);
        String zpkPath = data.uri.getPath();
        String key = data.uri.getQuery();
        // One archive instance serves both passes and is closed only after the final decode.
        ZpkArchive za = new ZpkArchive(zpkPath, 1);
        if (isJustDecodeBounds(options)) {
            // A consumed stream can't be rewound, so the bounds pass uses its own entry stream,
            // closed here before the second one opens.
            InputStream is = za.openEntry(key);
            try {
                BitmapFactory.decodeStream(is, null, options);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    AppLogger.e(LOG_TAG, "", e);
                }
            }
            // Uses the outWidth and outHeight filled in by the bounds pass.
            calculateSampleSize(data.targetWidth, data.targetHeight, options, data);
        }

        InputStream is = za.openEntry(key);
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                za.close();
                is.close();
            } catch (IOException e) {
                AppLogger.e(LOG_TAG, "", e);
            }
        }
    }

    @Override
    public RequestHandler.Result load(Request data, int networkPolicy) throws IOException {
        // Reports the bitmap as loaded from disk and ignores networkPolicy.
        return new RequestHandler.Result(decodeBitmap(data), Picasso.LoadedFrom.DISK);
    }

    /**
     * An Options object is created only if the request has a target size or a bitmap config. The
     * bounds-only flag follows the target size, and the preferred config is copied when one is
     * set.
     */
    static BitmapFactory.Options createBitmapOptions(Request data) {
        final boolean justBounds = data.hasSize();
        final boolean hasSize = data.config != null;
        BitmapFactory.Options options = null;
        if (justBounds || hasSize) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = justBounds;
            if (hasSize) {
                options.inPreferredConfig = data.config;
            }
        }
        return options;
    }

    static boolean isJustDecodeBounds(BitmapFactory.Options options) {
        return options != null && options.inJustDecodeBounds;
    }

    static void calculateSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options,
                                    Request data) {
        calculateSampleSizeFromDimensions(reqWidth, reqHeight, options.outWidth, options.outHeight, options, data);
    }

    /**
     * Leaves inSampleSize at 1 when the image already fits. Otherwise the factor is the floored
     * ratio of image size to requested size, and a zero request dimension means only the other one
     * counts. With both set, a 4000x3000 image and a 1000x1000 target give widthRatio 4 and
     * heightRatio 3, so centerInside picks 4 and any other request picks 3.
     */
    static void calculateSampleSizeFromDimensions(int reqWidth, int reqHeight, int imageWidth, int imageHeight,
                                                  BitmapFactory.Options options, Request data) {
        int inSampleSize = 1;

        if (imageHeight > reqHeight || imageWidth > reqWidth) {

            if (reqHeight == 0) {
                // resize based on given width
                inSampleSize = (int) Math.floor((float) imageWidth / (float) reqWidth);
            } else if (reqWidth == 0) {
                inSampleSize = (int) Math.floor((float) imageHeight / (float) reqHeight);
            } else {
                // Calculate ratios of height and width to requested height and width
                final int heightRatio = (int) Math.floor((float) imageHeight / (float) reqHeight);
                final int widthRatio = (int) Math.floor((float) imageWidth / (float) reqWidth);

                // The request's flag picks the larger or the smaller of both ratios.
                inSampleSize = data.centerInside ? Math.max(heightRatio, widthRatio) : Math.min(heightRatio, widthRatio);
            }
        }
        options.inSampleSize = inSampleSize;
        // Clearing the flag is what makes the second decodeStream in decodeBitmap return pixels
        // rather than only bounds.
        options.inJustDecodeBounds = false;
    }
}
