// Stand-in for the Baidu location SDK (com.baidu.location): the listener of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
