/** Stand-in for the Tencent Bugly upgrade SDK's Beta: checking for an upgrade finds none (no network). */
package com.tencent.bugly.beta;

public class Beta {
    private Beta() {
    }

    public static void checkUpgrade() {
    }
}
