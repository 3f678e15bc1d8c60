package com.melrivel.sdk;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
