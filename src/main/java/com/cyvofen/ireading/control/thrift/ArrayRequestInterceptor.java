/*
 * Supplies a value for each attempt from fixed arrays, indexed by tryCount. The one-array
 * constructor uses the same array for both the primary and the secondary values.
 */
package com.cyvofen.ireading.control.thrift;

public class ArrayRequestInterceptor implements RequestInterceptor {

    final private int[] secondValues;
    final private int[] firstValues;

    public ArrayRequestInterceptor(int[] values) {
        this.firstValues = values;
        this.secondValues = values;
    }

    public ArrayRequestInterceptor(int[] first, int[] second) {
        this.firstValues = first;
        this.secondValues = second;
    }

    @Override
    public int primaryValue(int tryCount, int retryCount) {
        // Attempts past the end reuse the last entry: with {1000, 2000}, tryCount 0 gives 1000 and
        // tryCount 5 gives 2000. retryCount is ignored, and an empty array makes the index -1,
        // which throws.
        int index = tryCount;
        if (tryCount >= firstValues.length)
            index = firstValues.length-1;

        return firstValues[index];
    }

    @Override
    public int secondaryValue(int tryCount, int retryCount) {
        int index = tryCount;
        if (tryCount >= secondValues.length)
            index = secondValues.length-1;

        return secondValues[index];
    }
}
