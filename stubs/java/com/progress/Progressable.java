/** Stand-in for a progress-callback interface (com.progress): the maximum and the current progress of a task. */
package com.progress;

public interface Progressable {
    void setMaxProgress(int max);

    void setProgress(int progress);
}
