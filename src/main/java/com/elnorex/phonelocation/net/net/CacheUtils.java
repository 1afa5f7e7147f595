package com.elnorex.phonelocation.net.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;

/**
 * Keeps the login data and the accepted user name and password across restarts, in
 * SharedPreferences. Before any login the login data is an empty LoginVO and the credentials
 * are "".
 */
public class CacheUtils {
    private static final String KEY_LOGIN_DATA = "login_data";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_PASSWORD = "password";

    private static SharedPreferences preferences;
    private static volatile LoginVO loginData = new LoginVO();

    public static void init(Context context) {
        preferences = context.getSharedPreferences("cache_utils", Context.MODE_PRIVATE);
        String json = preferences.getString(KEY_LOGIN_DATA, null);
        loginData = json == null ? new LoginVO() : HttpUtils.GSON.fromJson(json, LoginVO.class);
    }

    public static LoginVO getLoginData() {
        return loginData;
    }

    public static void setLoginData(LoginVO data) {
        loginData = data;
        preferences.edit().putString(KEY_LOGIN_DATA, HttpUtils.GSON.toJson(data)).apply();
    }

    /** ("", "") clears the stored credentials. */
    public static void setUserNamePassword(String userName, String password) {
        preferences.edit().putString(KEY_USER_NAME, userName).putString(KEY_PASSWORD, password).apply();
    }

    /** The stored credentials in the login body's shape; never null. */
    public static RegisterUserDto getUserPassword() {
        return new RegisterUserDto(preferences.getString(KEY_USER_NAME, ""), preferences.getString(KEY_PASSWORD, ""));
    }
}
