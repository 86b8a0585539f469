/*
 * A plain string key and value; both fields are public, so the accessors are optional, and the
 * empty constructor leaves both null.
 */
package com.cyvofen.ireading.model.db.kv;

public class KeyValuePair {

    public String key;

    public String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public KeyValuePair() {

    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
