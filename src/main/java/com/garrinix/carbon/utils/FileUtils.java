/*
 * Recursive size and delete helpers for a directory tree on java.io.File; both walk the children
 * with listFiles and skip a directory that cannot be listed.
 */
package com.garrinix.carbon.utils;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Sum of the lengths of all files under the directory, in bytes, counted recursively. A
     * missing or unreadable directory counts as 0.
     */
    public static long getDirectorySize(File directory) {
        long size = 0;
        final File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                // A subdirectory adds only its contents, e.g. a 100-byte file beside a folder
                // holding a 50-byte file gives 150.
                size += file.isDirectory() ? getDirectorySize(file) : file.length();
            }
        }
        return size;
    }

    /**
     * Deletes everything under the directory and then the directory itself.
     */
    public static void deleteDirectory(File directory) {
        final File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
        // Runs last because File.delete removes a directory only once it is empty.
        directory.delete();
    }
}
