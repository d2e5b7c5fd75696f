// Stand-in for SVGAPlayer's SVGACache (com.opensource.svgaplayer), which no registry serves: the
// files that the stand-in SVGAParser downloads, one per URL, under the app's cache folder.
package com.opensource.svgaplayer;

import java.io.File;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SVGACache {
    private static volatile File sDir;

    private SVGACache() {
    }

    static void init(File dir) {
        dir.mkdirs();
        sDir = dir;
    }

    /** The key of a URL: the MD5 of its text, in hex. */
    public static String buildCacheKey(URL url) {
        try {
            StringBuilder key = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.toString().getBytes("UTF-8"))) {
                key.append(String.format("%02x", b));
            }
            return key.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isCached(String cacheKey) {
        File file = file(cacheKey);
        return file != null && file.isFile();
    }

    /** The cache file for a key, or null before SVGAParser.init has set the folder. */
    static File file(String cacheKey) {
        File dir = sDir;
        return dir == null ? null : new File(dir, cacheKey + ".svga");
    }
}
