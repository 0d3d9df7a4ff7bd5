package com.valvolix.homexpress.loadplatform.server;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
