/*
 * Tests strings for null or empty, and takes the host of a URL, which Uri gives as null when there
 * is none.
 */
package com.yy.util.string;

import android.net.Uri;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * The host part of a URL, such as "ad.app.example" for "http://ad.app.example/".
     */
    public static String getHost(String url) {
        return Uri.parse(url).getHost();
    }
}
