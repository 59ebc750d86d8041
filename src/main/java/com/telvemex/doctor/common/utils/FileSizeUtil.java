/*
 * Sums the bytes of a file or a whole directory tree and formats the total with a binary unit and
 * one decimal.
 */
package com.telvemex.doctor.common.utils;

import java.io.File;
import java.util.Locale;

public class FileSizeUtil {

    private static FileSizeUtil sInstance;

    public static synchronized FileSizeUtil getInstance() {
        if (sInstance == null) {
            sInstance = new FileSizeUtil();
        }
        return sInstance;
    }

    /**
     * 文件或目录(含子目录)的大小, 带单位, 如"512B", "3.2KB", "12.5MB", "1.2GB"
     */
    public String getAutoFileOrFilesSize(File file) {
        long size = getSize(file);
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int i = 0;
        // Divides by 1024 per step, capped at GB. Example: 3,355,443 bytes is 3276.8 KB, then 3.2
        // MB.
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        // Locale.US keeps the decimal point a dot in every locale.
        return String.format(Locale.US, "%.1f%s", value, units[i]);
    }

    private long getSize(File file) {
        // Missing files add 0, and so do directories whose listing fails.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }
}
