/*
 * A single shared instance reads and writes six string values in one private SharedPreferences
 * file. The Context is used only to reach that file. Each getter returns "" when its key has never
 * been written, so callers cannot tell an unset value from an empty one. Each setter overwrites
 * the old value through apply, which updates the in-memory copy at once and saves to disk in the
 * background.
 */
package app.trace;

import android.content.Context;
import android.content.SharedPreferences;

public enum TraceSettings {
    /**
     * An enum with one constant gives one instance for the whole process with no lazy-init code.
     */
    INSTANCE;


    public String getChannel(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("shared_pref_hhtrace_infos", Context.MODE_PRIVATE);
        return preferences.getString("key_hhtrace_ch", "");
    }

    public void setChannel(Context context, String channel) {
        SharedPreferences preferences = context.getSharedPreferences("shared_pref_hhtrace_infos", Context.MODE_PRIVATE);
        preferences.edit().putString("key_hhtrace_ch", channel).apply();
    }

    /**
     * An empty result means no error string has been stored since the preferences were created.
     */
    public String getError(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("shared_pref_hhtrace_infos", Context.MODE_PRIVATE);
        return preferences.getString("key_hhtrace_err", "");
    }

    public void setError(Context context, String error) {
        SharedPreferences preferences = context.getSharedPreferences("shared_pref_hhtrace_infos", Context.MODE_PRIVATE);
        preferences.edit().putString("key_hhtrace_err", error).apply();
    }

    public String getGlRenderer(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("shared_pref_hhtrace_infos", Context.MODE_PRIVATE);
        return preferences.getString("key_hhtrace_glr", "");
    }

    /**
     * Stored independently of the renderer string TraceGLView reads; nothing here fills it from
     * that view.
     */
    public void setGlRenderer(Context context, String glRenderer) {
        SharedPreferences preferences = context.getSharedPreferences("shared_pref_hhtrace_infos", Context.MODE_PRIVATE);
        preferences.edit().putString("key_hhtrace_glr", glRenderer).apply();
    }

    public String getGlVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("shared_pref_hhtrace_infos", Context.MODE_PRIVATE);
        return preferences.getString("key_hhtrace_glv", "");
    }

    public void setGlVersion(Context context, String glVersion) {
        SharedPreferences preferences = context.getSharedPreferences("shared_pref_hhtrace_infos", Context.MODE_PRIVATE);
        preferences.edit().putString("key_hhtrace_glv", glVersion).apply();
    }

    public String getTraceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("shared_pref_hhtrace_infos", Context.MODE_PRIVATE);
        return preferences.getString("key_hhtrace_id", "");
    }

    public void setTraceId(Context context, String traceId) {
        SharedPreferences preferences = context.getSharedPreferences("shared_pref_hhtrace_infos", Context.MODE_PRIVATE);
        preferences.edit().putString("key_hhtrace_id", traceId).apply();
    }


    public String getPrivacy(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("shared_pref_hhtrace_infos", Context.MODE_PRIVATE);
        return preferences.getString("key_hhtrace_pr", "");
    }

    /**
     * Any string is accepted as the state and stored unchecked, and getPrivacy returns it
     * unchanged.
     */
    public void setPrivacy(Context context, String state) {
        SharedPreferences preferences = context.getSharedPreferences("shared_pref_hhtrace_infos", Context.MODE_PRIVATE);
        preferences.edit().putString("key_hhtrace_pr", state).apply();
    }

}
