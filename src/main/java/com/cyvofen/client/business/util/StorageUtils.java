/*
 * Holds an immutable description of one storage volume and turns it into a user-facing label.
 */
package com.cyvofen.client.business.util;

public class StorageUtils {
  private static final String TAG = "StorageUtils";

  /**
   * All fields are final and are set only by the package-private constructor.
   */
  public static class StorageInfo {
    public final String path;
    public final boolean internal;
    public final boolean readOnly;
    public final int displayNumber;

    StorageInfo(String path, boolean internal, boolean readOnly, int displayNumber) {
      this.path = path;
      this.internal = internal;
      this.readOnly = readOnly;
      this.displayNumber = displayNumber;
    }

    /**
     * The internal flag wins over the number. Otherwise a number above 1 is appended, and
     * read-only adds a suffix: external, number 2 and read-only gives "SD card 2 (Read only)",
     * while number 0 or 1 gives just "SD card".
     */
    public String getDisplayName() {
      StringBuilder res = new StringBuilder();
      if (internal) {
        res.append("Internal SD card");
      } else if (displayNumber > 1) {
        res.append("SD card " + displayNumber);
      } else {
        res.append("SD card");
      }
      if (readOnly) {
        res.append(" (Read only)");
      }
      return res.toString();
    }

    @Override
    public String toString() {
      return "StorageInfo{" +
          "path='" + path + '\'' +
          ", internal=" + internal +
          ", readonly=" + readOnly +
          ", display_number=" + displayNumber +
          '}';
    }
  }
}
