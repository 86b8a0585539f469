package com.cyvofen.ireading.control.retry;

/**
 * Counts attempts up to a limit.
 */
abstract public class RetryCounter implements ValueSource {
    private static final int DEFAULT_LIMIT = 2;

    private int limit = DEFAULT_LIMIT;
    private int count;

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean canRetry() {
        return count < limit;
    }

    /**
     * Call this after handing out a value.
     */
    protected void increment() {
        ++count;
    }

    public void reset() {
        count = 0;
    }
}
