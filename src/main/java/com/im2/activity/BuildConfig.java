package com.im2.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
