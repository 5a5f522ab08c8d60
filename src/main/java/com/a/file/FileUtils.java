package com.a.file;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class FileUtils {
    /**
     * True if the path already exists or mkdirs created it; mkdirs runs only when exists() is
     * false.
     */
    public static boolean ensureDirectory(File dir) {
        return dir.exists() || dir.mkdirs();
    }

    /**
     * Closes the stream if it is not null, ignoring any IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
