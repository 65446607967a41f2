// Stand-in for AMap Search SDK (served jar dropped: its server can't be reached or pointed elsewhere): the result codes the app reads.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException(String message) {
        super(message);
    }
}
