/* Stand-in for the Baidu location SDK's BDLocationListener (the real SDK is not served here). */
package com.baidu.location;

/** Receives each fix from LocationClient, on the main thread. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
