package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Account and password: the body of login, register and registerWithSms (plus the SMS code), and
 * of sendSms (user name only). CacheUtils also hands the stored credentials back in this shape.
 */
public class RegisterUserDto extends BaseDto {
    private String userName;
    private String password;
    private String smsCode;

    public RegisterUserDto(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public RegisterUserDto setSmsCode(String smsCode) {
        this.smsCode = smsCode;
        return this;
    }
}
