package com.dradalin.fighting;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
