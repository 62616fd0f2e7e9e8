package com.talsalio.airconditioners;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Host set-up: there is no geocoding service under Robolectric, and its ShadowGeocoder keeps an
 * answer per Geocoder object while the app makes a new one for each look-up. This one answers
 * every look-up with one place in Beijing. Registered in robolectric.properties.
 */
@Implements(Geocoder.class)
public class FixedGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return Collections.singletonList(place());
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        return Collections.singletonList(place());
    }

    private static Address place() {
        Address a = new Address(Locale.CHINA);
        a.setLocality("北京市");
        a.setThoroughfare("东直门南大街");
        a.setLatitude(39.93);
        a.setLongitude(116.43);
        return a;
    }
}
