package com.elnorex.phonelocation.net.net.common.vo;

import java.util.List;
import java.util.Map;

/**
 * Login data: the account, its token (sent with every call), the server's config map (string
 * values) and the user's features. A new instance is the logged-out state.
 */
public class LoginVO {
    private String userName;
    private String token;
    private Map<String, String> config;
    private List<UserFeatureVO> userFeatures;

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    /** The config value, or def when the key is missing. */
    public String getConfig(String key, String def) {
        return config != null && config.containsKey(key) ? config.get(key) : def;
    }

    /** The config value read as "true"/"false", or def when the key is missing. */
    public boolean getConfigBoolean(String key, boolean def) {
        String value = getConfig(key, null);
        return value == null ? def : Boolean.parseBoolean(value);
    }

    public List<UserFeatureVO> getUserFeatures() {
        return userFeatures;
    }

    public void setUserFeatures(List<UserFeatureVO> userFeatures) {
        this.userFeatures = userFeatures;
    }
}
