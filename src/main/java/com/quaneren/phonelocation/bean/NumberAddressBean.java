/*
 * Plain holder with a getter and a setter for each field; nothing is checked or derived, and every
 * field stays null until set.
 */
package com.quaneren.phonelocation.bean;

/**
 * Where a phone number is registered: carrier type, province, city and area code.
 */
public class NumberAddressBean {
    /**
     * All four values are free text; area holds the area code as a string, so any leading zeros
     * survive.
     */
    private String type;
    private String city;
    private String province;
    private String area;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
