package com.talralor.safeparent;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
