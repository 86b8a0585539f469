/*
 * Contract for a store keyed by service, with a current key, plus insertion, membership checks and
 * removal.
 */
package com.cyvofen.ireading.control.thrift;

public interface KeyValueStore {
    public String getCurrentKey();
    public void put(String key, String service);
    public boolean contains(String service);
    public void remove(String service);
}
