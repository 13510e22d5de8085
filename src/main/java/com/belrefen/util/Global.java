/*
 * Holds process-wide static Sysinfo and Zixun references shared across the app.
 */
package com.belrefen.util;

import com.belrefen.index.model.Sysinfo;
import com.belrefen.index.model.Zixun;

/**
 * 
 * 全局数据
 * 
 * 
 */
public final class Global {

	public static Sysinfo sysinfo;

	public static Zixun zixun;
	
}
