/*
 * Keeps the phone's own last latitude, longitude and address in the private "location_cache"
 * preferences, which HomeFragment fills from its network thread after each fix. SharedPreferences
 * has no double type, so each coordinate is stored as its raw long bits and the getter decodes the
 * same bits.
 */
package com.quaneren.phonelocation.interacter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The phone's own last location.
 */
public class CacheInteracter {
    private final SharedPreferences preferences;

    public CacheInteracter(Context context) {
        preferences = context.getSharedPreferences("location_cache", Context.MODE_PRIVATE);
    }

    public double getLatitude() {
        // Before any fix this reads 0.0, since the long bits 0 decode to positive zero.
        return Double.longBitsToDouble(preferences.getLong("latitude", 0L));
    }

    public void setLatitude(double latitude) {
        preferences.edit().putLong("latitude", Double.doubleToLongBits(latitude)).apply();
    }

    public double getLongitude() {
        return Double.longBitsToDouble(preferences.getLong("longitude", 0L));
    }

    public void setLongitude(double longitude) {
        preferences.edit().putLong("longitude", Double.doubleToLongBits(longitude)).apply();
    }

    public String getAddress() {
        return preferences.getString("address", "");
    }

    public void setAddress(String address) {
        // A null address is stored as an empty string, the same value the getter gives when
        // nothing was saved.
        preferences.edit().putString("address", address == null ? "" : address).apply();
    }
}
