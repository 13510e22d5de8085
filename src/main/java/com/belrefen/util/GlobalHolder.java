/*
 * Static fields holding the index configuration and data, shared process-wide without
 * synchronization.
 */
package com.belrefen.util;

import com.belrefen.index.model.IndexConfig;
import com.belrefen.index.model.IndexData;

/**
 * 全局静态维护器
 * 
 */
public final class GlobalHolder {

	public static IndexConfig indexConfig;

	public static IndexData indexData;

}
