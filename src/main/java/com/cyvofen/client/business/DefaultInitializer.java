/*
 * An initializer whose initialize step does nothing when it is called.
 */
package com.cyvofen.client.business;

import com.cyvofen.client.core.init.Initializer;

public class DefaultInitializer extends Initializer {
    @Override
    public void initialize() {
    }
}
