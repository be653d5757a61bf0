package com.garvoza.znjj_0_7;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
