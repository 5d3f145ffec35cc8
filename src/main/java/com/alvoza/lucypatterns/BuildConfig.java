package com.alvoza.lucypatterns;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
