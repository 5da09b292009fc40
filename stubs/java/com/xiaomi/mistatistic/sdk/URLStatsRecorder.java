/** Stand-in for the Xiaomi MiStat SDK's URLStatsRecorder: a()=enableAutoRecord, which records nothing here. */
package com.xiaomi.mistatistic.sdk;

public class URLStatsRecorder {
    private URLStatsRecorder() {
    }

    public static void a() {
    }
}
