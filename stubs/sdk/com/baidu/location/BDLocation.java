/*
 * Stand-in for the Baidu location SDK (device): a located position; the stand-in makes none.
 */
package com.baidu.location;

public class BDLocation {

	private String province;

	public String getProvince() {
		return province;
	}
}
