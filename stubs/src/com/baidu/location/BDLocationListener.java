/*
 * Stand-in for the Baidu location SDK (not served here). The location client is the device: it
 * reports the position Android's LocationManager knows, with the address and city taken from the
 * places data of the stand-in (stubs/res/places.json).
 */
package com.baidu.location;

public interface BDLocationListener {

    /**
     * Called on the main thread with each fix of the client.
     */
    void onReceiveLocation(BDLocation location);
}
