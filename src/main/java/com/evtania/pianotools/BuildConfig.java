package com.evtania.pianotools;

public final class BuildConfig {
}
