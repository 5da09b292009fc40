package com.evtania.guitar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
