/*
 * Splits paths into name and extension at their last '/' and last '.', and copies one stream into
 * another.
 */
package com.yy.util.file;

import com.yy.util.string.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * The part after the last '/'; "" for no path.
     */
    public static String getFileName(String path) {
        if (StringUtils.isEmpty(path)) {
            return "";
        }
        // With no '/', lastIndexOf gives -1 and the whole path is kept; "a/b.txt" gives "b.txt",
        // and a trailing '/' gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getFileNameNoSuffix(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Only the last dot counts: "x.tar.gz" gives "x.tar", and ".hidden" gives "".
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

    /**
     * Copies what remains of in to out; neither is closed.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 only at the end of the stream; each pass writes just the n bytes read,
        // which may be fewer than the buffer holds.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
