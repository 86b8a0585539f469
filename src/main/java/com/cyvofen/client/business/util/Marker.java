/*
 * Empty interface with no members; implementing it adds no behavior.
 */
package com.cyvofen.client.business.util;

public interface Marker {
}
