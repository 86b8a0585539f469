/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.cyvofen.ireading;

public class EmptyPlaceholder {
}
