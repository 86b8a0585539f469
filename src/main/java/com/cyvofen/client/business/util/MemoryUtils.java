/*
 * Reports this process's Java heap in whole megabytes from Runtime figures. Used, available and
 * ratio values are derived from those truncated numbers.
 */
package com.cyvofen.client.business.util;

public final class MemoryUtils {
    /**
     * 1 << 20 = 1,048,576 bytes; integer division truncates, so 1.9 MB reads as 1.
     */
    private static final long BYTES_PER_MB = (1 << 20);

    private MemoryUtils() {}

    public static int getMaxMemoryMb() {
        Runtime rt = Runtime.getRuntime();
        return (int)(rt.maxMemory() / BYTES_PER_MB);
    }

    public static int getFreeMemoryMb() {
        Runtime rt = Runtime.getRuntime();
        return (int)(rt.freeMemory() / BYTES_PER_MB);
    }

    public static int getTotalMemoryMb() {
        Runtime rt = Runtime.getRuntime();
        return (int)(rt.totalMemory() / BYTES_PER_MB);
    }

    public static int getUsedMemoryMb() {
        return getTotalMemoryMb() - getFreeMemoryMb();
    }

    /**
     * max − (total − free) counts room the heap can still grow into: max 256, total 64, free 16
     * gives used 48 and available 208.
     */
    public static int getAvailableMemoryMb() {
        return getMaxMemoryMb() - getUsedMemoryMb();
    }

    /**
     * Fraction of the maximum heap still available, e.g. 208 / 256 ≈ 0.81.
     */
    public static float getMemoryUsageRatio() {
        return (float)getAvailableMemoryMb() / getMaxMemoryMb();
    }

}
