/*
 * Key-based put, contains and remove, plus getCurrent, which reads a value without any key.
 */
package com.cyvofen.ireading.control.rpc;

/**
 * Minimal key-value storage
 */
public interface Storage {
    String getCurrent();

    void put(String key, String value);

    boolean contains(String key);

    void remove(String key);
}
