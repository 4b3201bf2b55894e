package com.BelvoNix.ChickenRaid.Free;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
