package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/** Body of isCityFree: province and city of the caller's fix. */
public class IsCityFreeDto extends BaseDto {
    private String city;

    public IsCityFreeDto(String city) {
        this.city = city;
    }
}
