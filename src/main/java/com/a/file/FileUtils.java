package com.a.file;

import java.io.File;

public final class FileUtils {
    /**
     * True if the path already exists or mkdirs created it; mkdirs runs only when exists() is
     * false.
     */
    public static boolean ensureDirectory(File dir) {
        return dir.exists() || dir.mkdirs();
    }
}
