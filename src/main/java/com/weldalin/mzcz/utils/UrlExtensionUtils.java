/*
 * Returns the text after the last dot in a URL's final path segment, or null when that segment has
 * no dot or the URL cannot be parsed.
 */
package com.weldalin.mzcz.utils;

import java.net.URL;

public class UrlExtensionUtils {
    public static String getUrlFileExtension(String url) {
        String extension = null;
        try {
            URL u = new URL(url);
            // getPath excludes the query and fragment, and both slash kinds split segments; e.g. a
            // path of /a/photo.tar.gz gives "gz" and /a/readme gives null.
            String[] pathSegments = u.getPath().split("[\\\\/]");
            String fileName = pathSegments[pathSegments.length - 1];
            String[] fileNameSegments = fileName.split("\\.");
            if (fileNameSegments.length > 1) {
                int s = fileNameSegments.length;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s; i++) {
                    if (i < fileNameSegments.length - 1) {
                        sb.append(fileNameSegments[i]);
                        if (i < s - 2) {
                            sb.append(".");
                        }
                    }
                }
                extension = fileNameSegments[s - 1];
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return extension;
    }
}
