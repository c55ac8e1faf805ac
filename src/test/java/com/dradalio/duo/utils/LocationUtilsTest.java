/*
 * Robolectric tests of JddManager.startGetLocationMsg when both location permissions are already
 * granted. locate() resets result, starts the lookup with a callback that concatenates the ok flag
 * and the data, and drains the main looper. It then returns whatever has arrived, which is null if
 * the answer is still pending. The first test covers providers switched off, a single location
 * update geocoded into the GPS JSON, and a later answer taken from the last known location. The
 * second shows a host JddInterface answering in place of the device.
 */
package com.dradalio.duo.utils;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dradalio.duo.JddManager;
import com.dradalio.duo.TestSdk;
import com.dradalio.duo.interfaces.JddInterface;

import java.util.Collections;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final JddManager jdd = JddManager.getInstance();
    /**
     * Holds the ok flag followed directly by the data. For example, a failure with empty data
     * gives just false. It is null while no answer has come.
     */
    private String result;

    @Before
    public void setUp() {
        TestSdk.server(app);
        jdd.setJddInterface(null);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
    }

    private String locate() {
        result = null;
        jdd.startGetLocationMsg(app, (ok, data) -> result = ok + data);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void locationManagerAndGeocoderGiveTheGpsJson() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(NETWORK_PROVIDER, false);
        // With both providers disabled, the lookup fails at once and its data is empty.
        assertEquals("false", locate());

        // no last known location: one update is requested, then geocoded
        shadowOf(lm).setProviderEnabled(NETWORK_PROVIDER, true);
        // Null here means the callback has not run yet, because with no last known location the
        // lookup waits for an update.
        assertEquals(null, locate());
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("上海市");
        address.setLocality("上海市");
        address.setSubLocality("黄浦区");
        address.setAddressLine(0, "上海市黄浦区南京东路1号");
        // The geocoder shadow needs its address before the location is simulated, since the update
        // is geocoded when it arrives.
        shadowOf(jdd.getLocationUtils().mGeocoder).setFromLocation(Collections.singletonList(address));
        Location location = new Location(NETWORK_PROVIDER);
        location.setLatitude(31.2);
        location.setLongitude(121.5);
        shadowOf(lm).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        // Latitude and longitude are the decimal strings of the simulated location. Province,
        // city, district and address come from the Address set above.
        assertEquals("true{\"gpsLatitude\":\"31.2\",\"gpsLongitude\":\"121.5\",\"gpsProvince\":\"上海市\","
                + "\"gpsCity\":\"上海市\",\"gpsDistrict\":\"黄浦区\",\"gpsAddress\":\"上海市黄浦区南京东路1号\"}", result);

        // now the last known location answers at once
        JSONObject json = new JSONObject(locate().substring(4));
        assertEquals("31.2", json.getString("gpsLatitude"));
        assertEquals("", json.getString("gpsCity"));
    }

    @Test
    public void hostLocationTakesPrecedence() {
        LocationUtils before = jdd.getLocationUtils();
        jdd.setJddInterface(new JddInterface() {
            @Override
            public String getGpsLocationInfo() {
                return "{\"gpsCity\":\"杭州市\"}";
            }
        });
        // The host's string is passed on unchanged after true, and the manager keeps the same
        // LocationUtils instance.
        assertEquals("true{\"gpsCity\":\"杭州市\"}", locate());
        assertSame(before, jdd.getLocationUtils());
    }
}
