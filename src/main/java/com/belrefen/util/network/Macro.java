package com.belrefen.util.network;

/**
 * build settings
 * <p/>
 */
final class Macro {

    /**
     * if developing, use true,otherwise should be false.
     */
    static final boolean IS_DEBUG = false;

}
