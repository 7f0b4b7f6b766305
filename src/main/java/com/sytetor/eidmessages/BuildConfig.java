package com.sytetor.eidmessages;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
