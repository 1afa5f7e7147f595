// Binder of LocationService: while started, it asks the registered callback for a location
// at a fixed interval.
package com.elnorex.phonelocation;

import com.elnorex.phonelocation.ILocationServiceCallback;

interface ILocationService {
    void registerCallback(ILocationServiceCallback cb);
    void startRequest();
    void stopRequest();
}
