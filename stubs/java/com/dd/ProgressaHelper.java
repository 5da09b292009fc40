/** Stand-in for an obfuscated progress-callback interface (com.dd): a(progress) sets the progress, b(max) the maximum. */
package com.dd;

public interface ProgressaHelper {
    void a(int progress);

    void b(int max);
}
