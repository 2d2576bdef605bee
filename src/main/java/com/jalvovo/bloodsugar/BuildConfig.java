package com.jalvovo.bloodsugar;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
