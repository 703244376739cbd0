package com.torroza.mohasebe;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
