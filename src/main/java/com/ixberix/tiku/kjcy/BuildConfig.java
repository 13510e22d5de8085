package com.ixberix.tiku.kjcy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
