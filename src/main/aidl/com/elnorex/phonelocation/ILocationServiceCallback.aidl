// Implemented by HomeFragment: starts its location client for one fix.
package com.elnorex.phonelocation;

interface ILocationServiceCallback {
    void requestLocation();
}
