package com.cyvofen.client.business.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.a.a.a.c_2;
import com.a.a.c.a_2;
import com.a.a.g_2;
import com.cyvofen.client.business.zpk.ZpkArchive;
import com.cyvofen.client.framework.log.AppLogger;
import com.j.a.t;
import com.j.a.y;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public final class PosterZpkLoader {
    public static class PosterMeta {

        public String toString() {
            return AssetJsonUtils.toJson(this, POSTER_META_TYPE);
        }

        @c_2(a = "word")
        public String word;
        @c_2(a = "mean_cn")
        public String meanCn;
        @c_2(a = "poster_file")
        public String posterFile;
    }

    private static final String META_FILE_NAME = "meta.json";

    /**
     * Built once and shared by parsing and by toString.
     */
    private static final Type POSTER_META_TYPE = new a_2<PosterMeta>() {}.b();

    private static com.a.a.f_2 gson = new g_2().j();

    private PosterZpkLoader(){}

    /**
     * Reads meta.json from the archive at path. On any failure it logs and returns null. The
     * archive is closed in finally on both paths.
     */
    public static PosterMeta loadPosterMeta(String path) {
        PosterMeta result = null;
        ZpkArchive archive = null;

        try {
            archive = new ZpkArchive(path, 1);
            final InputStream in = archive.openEntry(META_FILE_NAME);
            final BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            result = gson.a(reader, POSTER_META_TYPE);
            in.close();
            reader.close();
        } catch (Exception e) {
            AppLogger.e("", "poster zpk meta failed, path: " + path, e);
            return null;
        } finally {

            if(archive != null)
                archive.close();
        }

        return result;
    }

    public static y buildImageRequest(String zpkPath, String word) {
        return t.a((Context) null).a(ZpkRequestHandler.buildUri(zpkPath, word));
    }

    /***
     * 加载给定 zpk 路径包中的图片资源，图片文件名由文件包中的元信息指定
     * @param path zpk 文件完整路径
     * @return 图片
     */
    public static Bitmap loadPosterBitmap(String path) {
        // The archive is opened twice: once inside loadPosterMeta to learn the image file name,
        // then again here to decode that entry. Returns null when the meta can't be read, the
        // entry can't be opened, or decoding fails.
        Bitmap bitmap = null;
        PosterMeta meta = loadPosterMeta(path);
        if(meta != null) {
            ZpkArchive archive = null;
            try {
                archive = new ZpkArchive(path, 1);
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
