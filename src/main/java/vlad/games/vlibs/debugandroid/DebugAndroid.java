/*
 * Sends formatted debug lines to android.util.Log under one tag. The on/off flag is fixed when the
 * object is built, so calls to write can stay in place and cost only the flag check when debug is
 * off.
 */
package vlad.games.vlibs.debugandroid;

import android.util.Log;

import java.util.Map;

/**
 * Debug log of the Android code: lines go to android.util.Log only when debug is on.
 */
public class DebugAndroid {
    private final boolean debug;
    private final String tag;

    public DebugAndroid(boolean debug, String tag) {
        this.debug = debug;
        this.tag = tag;
    }

    public void write(String format, Object... args) {
        if (debug)
            Log.d(tag, String.format(format, args));
    }

    public boolean isDebug() {
        return debug;
    }

    public String toString(Map<?, ?> map) {
        StringBuilder sb = new StringBuilder();
        // Each entry becomes one key:value line ending in a newline, so an empty map gives an
        // empty string.
        for (Map.Entry<?, ?> e : map.entrySet())
            sb.append(e.getKey()).append(':').append(e.getValue()).append('\n');
        return sb.toString();
    }
}
