/*
 * Reports the outcome of a location lookup, with the location given as a JSON string.
 */
package com.dradalio.duo.interfaces;

/**
 * 定位信息回调，gpsData为定位JSON
 */
public interface GpsLocationCallBackInterface {
    void callback(boolean success, String gpsData);
}
