// Stand-in for the Huawei HMS 2.x SDK's API handle, which a client is built with.
package com.huawei.hms.api;

public class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
