/*
 * Marker interface with no members, adding no behaviour to implementing types.
 */
package com.cyvofen.client.business.util;

public interface EmptyMarker {
}
