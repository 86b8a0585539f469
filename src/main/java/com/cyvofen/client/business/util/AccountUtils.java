package com.cyvofen.client.business.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers for account resources such as avatars.
 */
public class AccountUtils {

    /**
     * A file name for a URL's content: the MD5 of the URL, with the URL's extension when
     * keepExtension is set.
     */
    public static String toFileName(String url, boolean keepExtension) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes());
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            name = Integer.toHexString(url.hashCode());
        }
        if (keepExtension) {
            String path = url.split("[?#]")[0];
            int dot = path.lastIndexOf('.');
            if (dot > path.lastIndexOf('/')) {
                name += path.substring(dot);
            }
        }
        return name;
    }
}
