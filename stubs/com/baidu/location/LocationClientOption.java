/* Stand-in for the Baidu location SDK's LocationClientOption (the real SDK is not served here). */
package com.baidu.location;

/**
 * How LocationClient locates. The stand-in reads the device's own position, so only the scan span
 * and the address flag change what it does; the other settings are accepted and have no effect.
 */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    int scanSpan;
    boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) {
    }

    /** Any name is accepted ("bd09ll", "gcj02", ...); positions are passed on as the device reports them. */
    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
    }

    /** Milliseconds between fixes; 0 means one fix per start(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAltitude(boolean isNeedAltitude) {
    }

    /** Whether fixes carry the address, province and city. */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }
}
