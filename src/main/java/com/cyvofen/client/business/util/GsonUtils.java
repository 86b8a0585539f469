/*
 * Thin wrappers over Gson that read JSON from app assets or strings and serialize objects. IO and
 * parse failures become null results with a printed stack trace instead of exceptions.
 * readJsonFromAssets reads the whole asset into a string and hands it to fromJson.
 */
package com.cyvofen.client.business.util;

import android.content.res.AssetManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public final class GsonUtils {
  private GsonUtils() {
  }

  public static <T> T readJsonFromAssets(AssetManager assets, String fileName, Type type) {
    InputStream is = null;
    BufferedReader br = null;
    try {
      StringBuilder sb = new StringBuilder();
      String line;
      is = assets.open(fileName);
      br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
      // readLine drops line terminators, so lines are joined with no separator before parsing.
      while ((line = br.readLine()) != null) {
        sb.append(line);
      }
      return fromJson(sb.toString(), type);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // Closing the reader also closes the wrapped asset stream.
      if (br != null) {
        try {
          br.close();
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
    }
    return null;
  }

  /**
   * A new Gson is built on each call. Any exception from parsing, including malformed JSON, is
   * caught, and the caller gets null.
   */
  public static <T> T fromJson(String json, Type type) {
    T result = null;
    Gson gson = new Gson();
    try {
      result = gson.fromJson(json, type);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Passing the Type keeps generic parameters, such as a List element type, that the runtime class
   * of obj alone would lose.
   */
  public static <T> String toJson(T obj, Type type) {
    return new Gson().toJson(obj, type);
  }
}
