package com.elnorex.phonelocation.net.net.constants;

/** Payment channel of an order; travels by constant name. */
public enum PayTypeEnum {
    ALIPAY_APP,
    WXPAY_APP
}
