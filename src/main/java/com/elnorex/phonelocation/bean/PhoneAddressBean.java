/*
 * Holds the geocoder's reply as parsed by Gson: the status at the top, and the latitude and
 * longitude nested under result.location. phoneNumber is the only field with a setter, so a
 * geocoded point can be tied back to the number it was looked up for.
 */
package com.elnorex.phonelocation.bean;

/**
 * Gson target of the geocoder reply {"status":"OK","result":{"location":{"lat":..,"lng":..}}}.
 */
public class PhoneAddressBean {
    private String status;
    private ResultBean result;

    public String getStatus() {
        return status;
    }

    /**
     * Null when the reply has no "result" key, because Gson leaves absent fields unset.
     */
    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private LocationBean location;
        /** Set locally: the number whose home region was geocoded. */
        private String phoneNumber;

        public LocationBean getLocation() {
            return location;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public static class LocationBean {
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
