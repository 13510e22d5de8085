/*
 * Stand-in for the Baidu location SDK (device): request options; the stand-in ignores them.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int span) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}
}
