package com.cyvofen.client.business.archive;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A .zpk resource package: a zip archive whose entries are read by name.
 */
public class ZpkArchive {

    private final ZipFile zip;

    /** Callers open with flags 1, for reading, the one mode a package has. */
    public ZpkArchive(String path, int flags) throws IOException {
        zip = new ZipFile(path);
    }

    public InputStream openEntry(String entryName) throws IOException {
        ZipEntry entry = zip.getEntry(entryName);
        if (entry == null) {
            throw new IOException("no entry " + entryName + " in " + zip.getName());
        }
        return zip.getInputStream(entry);
    }

    public void close() {
        try {
            zip.close();
        } catch (IOException ignored) {
            // nothing is left open
        }
    }
}
