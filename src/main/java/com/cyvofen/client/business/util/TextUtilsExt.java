/*
 * Static string helpers that normalize text through DensityUtils.encode, strip or cut at line
 * breaks, check e-mail and phone formats by regex, test for letters only and append URI query
 * parameters. The only state is the precompiled patterns.
 */
package com.cyvofen.client.business.util;

import com.cyvofen.client.core.util.DensityUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Pattern;

public class TextUtilsExt {

    private static Pattern EMAIL_PATTERN = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
    private static Pattern PHONE_PATTERN = Pattern.compile("^[0-9]{11}$");
    /**
     * Digits, then stars, then digits, each 0–11 long; matches() needs the whole string, so
     * "138****5678" passes and so does an empty string.
     */
    private static Pattern PARTIAL_PHONE_PATTERN = Pattern.compile("^[0-9]{0,11}(\\*){0,11}[0-9]{0,11}");

    public static String normalizeText(String text, boolean upperCase) {
        String rawString = DensityUtils.encode(text);
        if (upperCase) {
            // toUpperCase uses the default locale, so the result can differ between device
            // languages.
            return rawString.toUpperCase();
        } else {
            return rawString;
        }
    }

    public static String removeLineBreaks(String text) {
        String noCR = text.replace("\r", "");
        String noLF = noCR.replace("\n", "");
        return noLF;
    }

    /**
     * Trimming first skips leading blank lines, and \r becomes \n, so "a\r\nb" yields "a".
     */
    public static String firstLine(String text) {
        String lines = text.trim();
        lines = lines.replace('\r', '\n');
        int index = lines.indexOf('\n');
        if (index != -1) { // found
            return lines.substring(0, index);
        } else {
            return lines;
        }
    }


    public static boolean isEmail(String target) {
        return EMAIL_PATTERN.matcher(target).matches();
    }

    public static boolean isPhoneNumber(String target) {
        return PHONE_PATTERN.matcher(target).matches();
    }

    public static boolean isPartiallyMaskedPhone(String target) {
        return PARTIAL_PHONE_PATTERN.matcher(target).matches();
    }

    /**
     * An empty string returns true. Each char is checked alone, so surrogate pairs fail.
     */
    public static boolean isAllLetters(String text) {
        int len = text.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isLetter(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    // 给Uri的Query部分增加参数
    public static String appendQuery(String baseUri, String queryAppend) {
        try {
            URI uri = new URI(baseUri);
            String query = uri.getQuery();
            if (query == null)
                query = queryAppend;
            else
                query += "&" + queryAppend;

            return new URI(uri.getScheme(),
                    uri.getAuthority(),
                    uri.getPath(),
                    query,
                    uri.getFragment()).toString();

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return baseUri;
    }
}
