package com.evtania.search;

public final class BuildConfig {
}
