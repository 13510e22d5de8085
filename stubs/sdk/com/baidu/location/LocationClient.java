/*
 * Stand-in for the Baidu location SDK (device): no positioning. start() only marks the client
 * started, stop() clears that; no location is ever delivered to the registered listeners.
 */
package com.baidu.location;

import android.content.Context;

public class LocationClient {

	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
