/*
 * Holds one public static key string that is shared process-wide and can be reassigned by any
 * code.
 */
package com.belrefen.common.util;

public final class AppConstants {

    public static String key = "YOUR_APP_KEY";

}
