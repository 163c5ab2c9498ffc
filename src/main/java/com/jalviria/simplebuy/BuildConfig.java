package com.jalviria.simplebuy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
