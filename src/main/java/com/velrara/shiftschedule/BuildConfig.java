package com.velrara.shiftschedule;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
