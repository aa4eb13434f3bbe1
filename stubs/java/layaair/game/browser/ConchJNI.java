/*
 * Stand-in for the LayaAir engine's JNI bridge (the engine is not rebuilt): instead of running
 * each script in the game, it records and logs it, so the game host stand-in and its runs can
 * read what the game received.
 */
package layaair.game.browser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ConchJNI {
    private static final List<String> SCRIPTS = new ArrayList<>();

    public static synchronized void RunJS(String script) {
        SCRIPTS.add(script);
        Log.i("ConchJNI", "RunJS " + script);
    }

    /** Every script the game was sent, oldest first. */
    public static synchronized List<String> scripts() {
        return new ArrayList<>(SCRIPTS);
    }
}
