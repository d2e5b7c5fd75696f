/*
 * Opens an on-screen GL surface only to read the driver's renderer and vendor strings once a GL
 * context exists, keeps them in static fields and hands them to the given callback. Drawing and
 * resizing do nothing. The fields stay empty until the view is attached and its surface has been
 * created.
 */
package app.trace;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import app.callback.DeviceIdCallback;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TraceGLView extends GLSurfaceView {
    public static String gpu = "";
    public static String renderer = "";
    public static String vendor = "";

    public TraceGLView(Context context, DeviceIdCallback deviceIdCallback) {
        super(context);
        getHolder().setFormat(PixelFormat.RGB_888);
        TraceLog.logDebug("MyGLSurfaceView" + context);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                try {
                    // gpu and renderer both read GL_RENDERER, so they always hold the same string.
                    gpu = gl.glGetString(GL10.GL_RENDERER);
                    renderer = gl.glGetString(GL10.GL_RENDERER);
                    vendor = gl.glGetString(GL10.GL_VENDOR);
                    TraceLog.logDebug("onSurfaceCreated-gpu=" + gpu);
                    TraceLog.logDebug("onSurfaceCreated-renderer=" + renderer);
                    TraceLog.logDebug("onSurfaceCreated-vendor=" + vendor);
                    // Runs on the GL thread, not the thread that built the view, and passes only
                    // renderer and vendor. If glGetString or the callback throws, the error is
                    // logged through logDebug and the callback result is lost.
                    deviceIdCallback.onGpuInfo(renderer, vendor);
                } catch (Exception e) {
                    TraceLog.logDebug("onSurfaceCreated: " + e);
                }
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {

            }

            @Override
            public void onDrawFrame(GL10 gl) {

            }
        });
    }
}
