package com.zennorex.yxb;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
