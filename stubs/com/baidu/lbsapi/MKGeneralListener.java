/* Stand-in for the Baidu panorama SDK's MKGeneralListener (the real SDK is not served here). */
package com.baidu.lbsapi;

/** Told whether the app's key may use the panorama SDK; 0 means it may. */
public interface MKGeneralListener {
    void onGetPermissionState(int error);
}
