/*
 * Holds a geocoder answer: a status string and a result with a latitude and longitude. Only
 * phoneNumber has a setter; every other field has only a getter, so it is filled from outside this
 * class.
 */
package com.quaneren.phonelocation.bean;

/**
 * The map service's geocoder answer for an address.
 */
public class PhoneAddressBean {
    private String status;
    private ResultBean result;

    public String getStatus() {
        return status;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private LocationBean location;
        private String phoneNumber;

        public LocationBean getLocation() {
            return location;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public static class LocationBean {
            /**
             * Both stay 0.0 unless filled.
             */
            private double lat;
            private double lng;

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }
        }
    }
}
