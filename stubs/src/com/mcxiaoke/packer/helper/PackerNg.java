// Stand-in for the channel helper, which no registry serves: it reads the channel that a packer
// wrote into the APK's zip comment, after its magic "PACKERNG", and gives the default where there is
// none (as in a build that no packer touched).
package com.mcxiaoke.packer.helper;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class PackerNg {

    private static final String MAGIC = "PACKERNG";

    public static String getMarket(Context context, String defaultValue) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null || !new File(apk).isFile()) {
            return defaultValue;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            if (length < 22) {
                return defaultValue;
            }
            // The end-of-central-directory record ends with the comment length and the comment.
            byte[] tail = new byte[(int) Math.min(length, 22 + 0xffff)];
            file.seek(length - tail.length);
            file.readFully(tail);
            String text = new String(tail, StandardCharsets.ISO_8859_1);
            int at = text.lastIndexOf(MAGIC);
            if (at < 0) {
                return defaultValue;
            }
            String market = new String(tail, at + MAGIC.length(), tail.length - at - MAGIC.length(), StandardCharsets.UTF_8).trim();
            return market.isEmpty() ? defaultValue : market;
        } catch (IOException e) {
            return defaultValue;
        }
    }
}
