package com.telrotro.app.greate.school;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
