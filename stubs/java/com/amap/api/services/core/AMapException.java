// Stand-in for AMap's service exception and its result codes.
package com.amap.api.services.core;

public class AMapException extends Exception {
    /**
     * Only the success code exists here.
     */
    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException(String message) {
        super(message);
    }
}
