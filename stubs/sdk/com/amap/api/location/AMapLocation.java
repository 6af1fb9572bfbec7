// Stand-in for the AMap location SDK's location: a plain stand-in so that the project's code runs.
// An android.location.Location plus an error code and the city/district that android.location.Geocoder
// gives for it (empty when the geocoder has no answer).
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.amap.api.location.core.AMapLocException;

import java.util.List;
import java.util.Locale;

public class AMapLocation extends Location {

    private final AMapLocException exception;
    private String city = "";
    private String district = "";

    AMapLocation(Location location) {
        super(location);
        exception = new AMapLocException(0, "success");
    }

    AMapLocation(String provider, int errorCode, String message) {
        super(provider);
        exception = new AMapLocException(errorCode, message);
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    void fillAddress(Context context) {
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(getLatitude(), getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                Address address = list.get(0);
                city = address.getLocality() == null ? "" : address.getLocality();
                district = address.getSubLocality() == null ? "" : address.getSubLocality();
            }
        } catch (Exception e) {
            // 地理编码不可用时城市和区县留空
        }
    }
}
