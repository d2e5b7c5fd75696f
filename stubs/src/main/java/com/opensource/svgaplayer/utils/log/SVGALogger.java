// Stand-in for SVGAPlayer's SVGALogger (com.opensource.svgaplayer), which no registry serves:
// one switch for the stand-in parser's log lines.
package com.opensource.svgaplayer.utils.log;

public final class SVGALogger {
    private static volatile boolean sEnabled;

    private SVGALogger() {
    }

    public static void setLogEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return sEnabled;
    }
}
