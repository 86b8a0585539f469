/*
 * Reads poster packages stored as zpk archives. loadPosterMeta opens an archive and parses its
 * meta.json entry into a PosterMeta holding the word, a meaning string and the image entry name.
 * loadPosterBitmap uses that name to open the archive a second time and decode the image.
 * buildImageRequest instead passes a ZpkRequestHandler URI to Picasso. Each load opens its own
 * archive and closes it in a finally block.
 */
package com.cyvofen.client.business.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvofen.client.business.archive.ZpkArchive;
import com.cyvofen.client.core.log.AppLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public final class PosterZpkLoader {
    public static class PosterMeta {

        /**
         * Serializes through AssetJsonUtils, so printing a meta shows its JSON form.
         */
        public String toString() {
            return AssetJsonUtils.toJson(this, POSTER_META_TYPE);
        }

        @SerializedName("word")
        public String word;
        @SerializedName("mean_cn")
        public String meanCn;
        @SerializedName("poster_file")
        public String posterFile;
    }

    private static final String META_FILE_NAME = "meta.json";

    private static final Type POSTER_META_TYPE = new TypeToken<PosterMeta>() {}.getType();

    private static Gson gson = new GsonBuilder().create();

    private PosterZpkLoader(){}

    public static PosterMeta loadPosterMeta(String path) {
        PosterMeta result = null;
        ZpkArchive archive = null;

        try {
            archive = new ZpkArchive(path, 1);
            final InputStream in = archive.openEntry(META_FILE_NAME);
            final BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            // The reader uses the platform default charset, which is UTF-8 on Android.
            result = gson.fromJson(reader, POSTER_META_TYPE);
            in.close();
            reader.close();
        } catch (Exception e) {
            AppLogger.e("", "poster zpk meta failed, path: " + path, e);
            // The finally block still runs after this return, so the archive is closed on failure
            // too.
            return null;
        } finally {

            if(archive != null)
                archive.close();
        }

        return result;
    }

    public static RequestCreator buildImageRequest(String zpkPath, String word) {
        // Nothing is loaded until the returned request is given a target.
        return Picasso.get().load(ZpkRequestHandler.buildUri(zpkPath, word));
    }

    /***
     * 加载给定 zpk 路径包中的图片资源，图片文件名由文件包中的元信息指定
     * @param path zpk 文件完整路径
     * @return 图片
     */
    public static Bitmap loadPosterBitmap(String path) {
        Bitmap bitmap = null;
        PosterMeta meta = loadPosterMeta(path);
        // A missing or unreadable meta returns null without reopening the archive.
        if(meta != null) {
            ZpkArchive archive = null;
            try {
                archive = new ZpkArchive(path, 1);
                // decodeStream returns null for data it cannot decode, and any exception from
                // opening the entry is caught below, leaving bitmap null.
                bitmap = BitmapFactory.decodeStream(archive.openEntry(meta.posterFile), null, null);
            } catch (Exception e) {
                AppLogger.e("", "poster zpk read poster bitmap failed.", e);
            } finally {
                if(archive != null) {
                    archive.close();
                }
            }
        }
        return bitmap;
    }

}
