package com.cyvofen.ireading.control.thrift;

public interface RequestInterceptor {
    /**
     * @param tryCount take value from 0 to (retryCount-1)
     */
    public int primaryValue(int tryCount, int retryCount);
    public int secondaryValue(int tryCount, int retryCount);
}
