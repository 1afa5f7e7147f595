package com.elnorex.phonelocation.util;

import android.content.Context;
import android.text.TextUtils;

import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;

import java.util.List;

/**
 * Input validation and the membership check.
 */
public class AppValidationMgr {

    /** An 11-digit mainland mobile number. */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /** True when the text holds anything other than letters and digits. */
    public static boolean hasSpecialCharacter(String text) {
        return !text.matches("[A-Za-z0-9]*");
    }

    /** Validates a typed phone number; on failure shows its own toast and returns false. */
    public static boolean isInputPhoneSucceed(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            T.showShort(context, "请输入手机号");
            return false;
        }
        if (!isPhone(phone)) {
            T.showShort(context, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * Membership from the cached login's user features: a "VIP" feature that has not expired
     * (a null expireTime never expires).
     */
    public static boolean isVIP() {
        List<UserFeatureVO> features = CacheUtils.getLoginData().getUserFeatures();
        if (features == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        for (UserFeatureVO feature : features) {
            if ("VIP".equals(feature.getFeature())
                    && (feature.getExpireTime() == null || feature.getExpireTime() > now)) {
                return true;
            }
        }
        return false;
    }
}
