/*
 * Produces and checks short hex digests that accompany uploaded statistics. Each hash entry point
 * turns its input into bytes and calls computeHash with a type label, whose bytes are added into
 * the same running sum as the message. The verify methods recompute the digest and compare
 * strings. A null input or an encoding failure yields null, and verification then returns false.
 */
package com.cyvofen.ireading.control.stats;

import java.util.List;

public class StatSigner {
    private static final String CHARSET = "UTF-8";

    private static final long SEED = 2835163628L;

    private static final long MULTIPLIER = 664547L;

    private static final long OFFSET = 1543572893L;

    /**
     *
     * @param source to be encoded
     * @return the encoded string or null while the source is not legal
     */
    public static String hashString(String source) {
        // A null source or an encoding failure leaves the result null.
        String result = null;
        if (source != null) {
            try {
                result = computeHash(source.getBytes(CHARSET), "string");
            } catch (Exception e) {

            }
        }

        return result;
    }

    public static String hashList(List<String> list) {
        String result = null;
        if (list != null) {
            // Elements are concatenated in order with no separator before hashing; a null element
            // is appended as the text null.
            StringBuffer sb = new StringBuffer();
            for (String s : list) {
                sb.append(s);
            }
            try {
                result = computeHash(sb.toString().getBytes(CHARSET), "list");
            } catch (Exception e) {

            }
        }

        return result;
    }

    public static String hashBytes(byte[] bytes) {
        return computeHash(bytes, "bytes");
    }

    public static boolean verifyString(String message, String digest) {
        final String expectedDigest = hashString(message);
        // A null expected digest never matches, so an input that cannot be hashed never verifies.
        return expectedDigest != null && expectedDigest.equals(digest);
    }

    public static boolean verifyList(List<String> messages, String digest) {
        final String expectedDigest = hashList(messages);
        return expectedDigest != null && expectedDigest.equals(digest);
    }

    public static boolean verifyBytes(byte[] messages, String digest) {
        final String expectedDigest = hashBytes(messages);
        return expectedDigest != null && expectedDigest.equals(digest);
    }

    public static String computeHash(byte[] message, String type) {
        String digest = null;

        if (message != null && type != null) {
            // computing type bytes
            byte[] computingTypeBytes;
            try {
                computingTypeBytes = type.getBytes(CHARSET);
            } catch (Exception e) {
                // should not happen
                // we assume that all strings can be identified by UTF-8
                computingTypeBytes = new byte[] { 2, 1, 4 };
            }

            // computing first digest
            long sum = SEED;
            // Bytes are signed, so UTF-8 bytes above 0x7F lower the sum. The label makes the same
            // message bytes hash differently for each entry point.
            for (byte ctByte : computingTypeBytes) {
                sum += ctByte;
            }

            // computing second digest
            for (byte msgByte : message) {
                sum += msgByte;
            }

            // Trace for hashString("a"): the bytes of the label string add 663 and 'a' adds 97,
            // giving sum 2835164388. Its decimal form has 10 digits, and sum % 1000 is 388.
            final int length = ("" + Math.abs(sum)).length();
            // Long arithmetic wraps silently on overflow, and sum % 1000 is negative when sum is
            // negative.
            final long digestLong = (length + (MULTIPLIER * length * (sum % 1000) + OFFSET)) * sum;

            // The absolute value is printed as lowercase hex without leading zeros.
            digest = Long.toHexString(Math.abs(digestLong)).toLowerCase();
        }

        return digest;
    }

}
