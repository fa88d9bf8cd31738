/*
 * One recorded location of a user: latitude, longitude, user name, address text and the time it
 * was taken. Each setter returns this, so a record can be filled in one chained expression. The
 * field and accessor spellings are used as they stand, so any code that maps these fields by name
 * must use the same spellings.
 */
package com.quaneren.phonelocation.net.net.common.vo;

import java.sql.Timestamp;

public class LocationHistory {
    private double latituide;
    private double logituide;
    private String userName;
    private String address;
    /**
     * java.sql.Timestamp keeps millisecond time; it is null until setLocationTime is called.
     */
    private Timestamp locationTime;

    public double getLatituide() {
        return latituide;
    }

    public LocationHistory setLatituide(double latituide) {
        this.latituide = latituide;
        return this;
    }

    public double getLogituide() {
        return logituide;
    }

    public LocationHistory setLogituide(double logituide) {
        this.logituide = logituide;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public LocationHistory setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public LocationHistory setAddress(String address) {
        this.address = address;
        return this;
    }

    public Timestamp getLocationTime() {
        return locationTime;
    }

    public LocationHistory setLocationTime(Timestamp locationTime) {
        this.locationTime = locationTime;
        return this;
    }
}
