/*
 * Maps an index to an int from an array, clamping indices past the end to the last element; the
 * second argument is unused.
 */
package com.cyvofen.ireading.control.rpc;

/**
 * Look up a value from array
 *
 */
public class ClampedIntLookup implements IntLookup {
    private final int[] firstValues;
    private final int[] secondValues;

    public ClampedIntLookup(int[] values) {
        // Single-array form: both lookups read the same array.
        this.firstValues = this.secondValues = values;
    }

    public ClampedIntLookup(int[] firstValues, int[] secondValues) {
        this.firstValues = firstValues;
        this.secondValues = secondValues;
    }

    @Override
    public int secondAt(int first, int ignored) {
        // For example, with secondValues {10, 20, 30}, first 5 clamps to index 2 and gives 30. A
        // negative index is passed through unchanged.
        final int ret = first >= secondValues.length ?
                secondValues.length - 1 : first;
        return secondValues[ret];
    }

    @Override
    public int firstAt(int second, int ignored) {
        final int ret = second >= firstValues.length ?
                firstValues.length - 1 : second;
        return firstValues[ret];
    }
}
