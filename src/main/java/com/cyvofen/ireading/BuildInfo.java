/*
 * Fixed build constants; DEBUG being false turns off the debug-only paths in AppModule and
 * PicassoUtil setup.
 */
package com.cyvofen.ireading;

public final class BuildInfo {

    public static final int VERSION_CODE = 1000503;
    public static final String VERSION_NAME = "1.0.5";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final String APPLICATION_ID = "com.cyvofen.ireading";

    public static final boolean DEBUG = false;

}
