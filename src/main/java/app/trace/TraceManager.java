package app.trace;

import android.app.Application;

/**
 * Holds the application whose external cache dir TraceLog writes its log folder into; until it is
 * set, TraceLog uses the shared external storage root.
 */
public class TraceManager {
    public static Application application;
}
