/*
 * Body of addLocation: one track point with its coordinates and a geocoded address, which is empty
 * when geocoding found nothing. The setters return this, so HomeFragment builds the whole point in
 * one chain.
 */
package com.quaneren.phonelocation.net.net.common.dto;

import com.quaneren.phonelocation.net.net.BaseDto;

public class AddLocationDto extends BaseDto {
    private double latitude;
    private double longitude;
    private String address;

    public AddLocationDto setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public AddLocationDto setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public AddLocationDto setAddress(String address) {
        this.address = address;
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }
}
