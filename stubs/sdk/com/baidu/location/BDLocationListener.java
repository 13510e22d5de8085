/*
 * Stand-in for the Baidu location SDK (device): location callback (never called by the stand-in).
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
