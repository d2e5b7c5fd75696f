// Stand-in for the HHTrace SDK's DeviceIdCallback (app.callback), which no registry serves: what
// TraceGLView reports once the GL surface has told its GPU.
package app.callback;

public interface DeviceIdCallback {
    void onGpuInfo(String renderer, String vendor);
}
