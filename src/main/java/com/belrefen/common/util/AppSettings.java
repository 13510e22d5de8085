/*
 * Shares mutable static settings: scale defaults to 1, and channel stays null until some code
 * assigns it.
 */
package com.belrefen.common.util;

public final class AppSettings {

    public static float scale = 1;

    public static String channel;

}
