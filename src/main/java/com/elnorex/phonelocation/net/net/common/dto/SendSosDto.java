/*
 * Carries the caller's position, network name and address to sendSos. Its setters return void, so
 * unlike the other DTOs its fields are set one statement at a time.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/** Body of sendSos: where the caller is. */
public class SendSosDto extends BaseDto {
    /**
     * Gson uses these field names as the JSON keys, so latituide and logituide must keep this
     * spelling.
     */
    private double latituide;
    private double logituide;
    private String netName;
    private String address;

    public void setLatituide(double latituide) {
        this.latituide = latituide;
    }

    public void setLogituide(double logituide) {
        this.logituide = logituide;
    }

    public void setNetName(String netName) {
        this.netName = netName;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
