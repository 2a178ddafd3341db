package com.qk.plugin.customservice.utils;

import android.net.Uri;

public class UrlUtils {

    /** The value of the url's query parameter key; null when it has none. */
    public static String getParam(String url, String key) {
        // Percent-encoded values come back decoded.
        return Uri.parse(url).getQueryParameter(key);
    }

    /** The url's last path segment, e.g. "a.png" for "http://host/files/a.png?x=1". */
    public static String getLastName(String url) {
        // Null when the url has no path segment.
        return Uri.parse(url).getLastPathSegment();
    }
}
