/*
 * Gives the app base class its list of startup initializers, which holds a single
 * DefaultInitializer.
 */
package com.cyvofen.client.business;

import com.cyvofen.client.core.BaseApp;
import com.cyvofen.client.core.init.Initializer;

public class BusinessInitializers extends BaseApp {
    @Override
    public Initializer[] getInitializers() {
        return new Initializer[] {
            new DefaultInitializer(),
        };
    }
}
