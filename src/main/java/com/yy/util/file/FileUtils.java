package com.yy.util.file;

import com.yy.util.string.StringUtils;

public class FileUtils {

    /**
     * The part after the last '/'; "" for no path.
     */
    public static String getFileName(String path) {
        if (StringUtils.isEmpty(path)) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getFileNameNoSuffix(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    /**
     * The extension without its dot; "" when the file name has none.
     */
    public static String getFileExtName(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }
}
