package com.milero.tianshizhishi.anysdk;

/** Automatically generated class. DO NOT MODIFY. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
