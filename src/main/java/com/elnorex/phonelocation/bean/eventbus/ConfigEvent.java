package com.elnorex.phonelocation.bean.eventbus;

import java.util.Map;

/**
 * Result of the splash screen's config request. type 0 = network off, 1 = request failed, any
 * other value = OK with map (may be null).
 */
public class ConfigEvent {
    private int type;
    private Map<String, String> map;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
