package com.evtania;

public final class BuildConfig {
}
