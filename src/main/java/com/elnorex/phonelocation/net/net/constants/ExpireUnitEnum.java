package com.elnorex.phonelocation.net.net.constants;

/** Unit of a product feature's validity; getDesc() is the text shown after the length. */
public enum ExpireUnitEnum {
    DAY("天"),
    MONTH("月"),
    YEAR("年");

    private final String desc;

    ExpireUnitEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
