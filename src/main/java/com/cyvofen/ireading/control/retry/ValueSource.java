package com.cyvofen.ireading.control.retry;

/**
 * Value source interface for retry policy
 */
public interface ValueSource {

    /**
     * Value if can retry, otherwise <code>null</code>;
     * @return value of parameter
     */
    String next();
}
