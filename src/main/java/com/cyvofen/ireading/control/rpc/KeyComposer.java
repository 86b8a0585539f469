/*
 * Contract for turning a user id and a book id into one string key.
 */
package com.cyvofen.ireading.control.rpc;

public interface KeyComposer {
    String combineKey(int userId, int bookId);
}
