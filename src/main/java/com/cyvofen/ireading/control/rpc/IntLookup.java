/*
 * Two-way int lookup; each method takes an extra int argument that implementations may ignore.
 */
package com.cyvofen.ireading.control.rpc;

/**
 * Look up interface
 */
public interface IntLookup {
    int secondAt(int first, int ignored);

    int firstAt(int second, int ignored);
}
