package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/** Body of receivedSosList; the app always asks for the first page. */
public class ReceivedSosListDto extends BaseDto {
    private int pageIndex;
}
