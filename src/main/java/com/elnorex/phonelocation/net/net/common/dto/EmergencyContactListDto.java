package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/** Body of emergencyContactList (no fields). */
public class EmergencyContactListDto extends BaseDto {
}
