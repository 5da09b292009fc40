/**
 * Stand-in for an obfuscated file-cache class (com.e.a.a) that the old guitar player creates over its music
 * directory and never reads. It only keeps the directory.
 */
package com.e.a;

import java.io.File;

public class a {
    private final File mDirectory;

    public a(File directory) {
        mDirectory = directory;
    }

    public File getDirectory() {
        return mDirectory;
    }
}
