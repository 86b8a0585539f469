/*
 * Contract for turning two int arguments into a String.
 */
package com.cyvofen.ireading.control.thrift;

public interface PairResolver {
    String resolve(int see, int satisfy);
}
