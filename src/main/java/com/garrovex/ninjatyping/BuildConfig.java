package com.garrovex.ninjatyping;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
