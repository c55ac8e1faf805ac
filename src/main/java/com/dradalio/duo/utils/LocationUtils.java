/*
 * Obtains one location fix and reports it once through LocationResult. startLocation tries cached
 * fixes first. Otherwise it asks the network or GPS provider for a single update and arms a
 * 15-second timeout on the main looper. Whichever comes first among a fix, the timeout, no enabled
 * provider or a SecurityException goes to report, and the isDone guard there means one instance
 * delivers at most one result.
 */
package com.dradalio.duo.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 定位：先取GPS/网络的最后已知位置，没有则请求一次定位（超时算失败），再用Geocoder取省市区和地址。
 * 结果JSON：gpsLatitude, gpsLongitude, gpsProvince, gpsCity, gpsDistrict, gpsAddress；失败为(false, "")
 */
public class LocationUtils {
    private static final long TIMEOUT_MS = 15000;
    private final LocationResult mLocationResult;
    private final LocationManager mLocationManager;
    /**
     * Reverse geocoder used only in report, to fill the province, city, district and address
     * fields.
     */
    final Geocoder mGeocoder;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first report, after which later fixes and a late timeout are ignored. It is never
     * reset, so calling startLocation again after a result reports nothing.
     */
    private boolean isDone;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            // Cancels the pending single update before reporting failure, so no listener stays
            // registered after a timeout.
            mLocationManager.removeUpdates(mListener);
            report(null);
        }
    };

    public LocationUtils(Context context, LocationResult locationResult) {
        mLocationResult = locationResult;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mGeocoder = new Geocoder(context);
    }

    public void startLocation() {
        try {
            // Cached fixes are checked GPS first, then network. Any cached fix, however old, is
            // reported at once without a fresh request.
            Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                report(location);
                return;
            }
            String provider = null;
            // For a live request the network provider is tried before GPS. If both are disabled,
            // failure is reported at once.
            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            }
            if (provider == null) {
                report(null);
                return;
            }
            // The update is delivered on the main looper, the same thread that runs the timeout,
            // so the two cannot run report concurrently.
            mLocationManager.requestSingleUpdate(provider, mListener, Looper.getMainLooper());
            mHandler.postDelayed(mTimeout, TIMEOUT_MS);
        } catch (SecurityException e) {
            report(null);
        }
    }

    private void report(Location location) {
        if (isDone) {
            return;
        }
        isDone = true;
        // Cancels the pending timeout. isDone would ignore it anyway, but removing it also keeps
        // it from calling removeUpdates later.
        mHandler.removeCallbacks(mTimeout);
        if (location == null) {
            mLocationResult.getLocationResult(false, "");
            return;
        }
        Address address = null;
        try {
            // Asks for at most one address. An empty list or an IOException leaves address null,
            // so all four place fields become "" while the coordinates are still reported.
            List<Address> addresses = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Map<String, Object> params = new LinkedHashMap<>();
        // Coordinates are sent as strings, e.g. a latitude of 31.23 becomes "31.23".
        params.put("gpsLatitude", String.valueOf(location.getLatitude()));
        params.put("gpsLongitude", String.valueOf(location.getLongitude()));
        params.put("gpsProvince", address == null ? "" : StringUtils.getEmptyValue(address.getAdminArea(), ""));
        params.put("gpsCity", address == null ? "" : StringUtils.getEmptyValue(address.getLocality(), ""));
        params.put("gpsDistrict", address == null ? "" : StringUtils.getEmptyValue(address.getSubLocality(), ""));
        params.put("gpsAddress", address == null ? "" : StringUtils.getEmptyValue(address.getAddressLine(0), ""));
        mLocationResult.getLocationResult(true, JddJsonUtil.getParams(params).toString());
    }

    public interface LocationResult {
        void getLocationResult(boolean isSuccess, String msg);
    }
}
