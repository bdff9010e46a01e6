package com.dorsalor.jewelrushsaga;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
