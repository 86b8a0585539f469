/*
 * Reads a JSON text asset into a typed object with Gson and turns objects back into JSON.
 * readJsonAsset joins the asset's lines and hands the text to parseJson. Both methods report
 * failure by printing the stack trace and returning null rather than throwing.
 */
package com.cyvofen.client.business.util;

import android.content.res.AssetManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public final class AssetJsonUtils {

    private AssetJsonUtils() {
    }

    public static <T> T readJsonAsset(AssetManager assetManager, String fileName, Type type) {
        T result = null;
        StringBuilder content = new StringBuilder();
        BufferedReader reader = null;
        try {
            InputStream input = assetManager.open(fileName);
            reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            String nextLine;
            // readLine strips line terminators and the lines are appended with no separator, so
            // line breaks vanish; JSON does not need them between tokens.
            while ((nextLine = reader.readLine()) != null) {
                content.append(nextLine);
            }
            // A null here can come either from parseJson rejecting the text or from an earlier
            // read failure caught below.
            result = parseJson(content.toString(), type);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered reader also closes the wrapped asset stream; if open failed,
            // reader is still null and there is nothing to close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * A new Gson is built per call. Any parse exception yields null, so callers cannot tell
     * malformed input from a JSON null literal.
     */
    public static <T> T parseJson(String json, Type type) {
        T ret = null;
        Gson gson = new Gson();
        try {
            ret = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static <T> String toJson(T t, Type type) {
        Gson gson = new Gson();
        return gson.toJson(t, type);
    }
}
