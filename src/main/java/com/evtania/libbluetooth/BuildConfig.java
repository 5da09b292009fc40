package com.evtania.libbluetooth;

public final class BuildConfig {
}
