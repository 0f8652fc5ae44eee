package com.norvidor.galanzair;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
