package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;

/**
 * Debug log through Gdx.app.log; with toFile the lines are also appended to a local file.
 */
public class DebugGdx {
    private static final String FILENAME = "debug.txt";
    private final boolean debug, toFile;
    private final String tag;

    public DebugGdx(boolean debug, String tag) {
        this(debug, tag, false);
    }

    /**
     * toFile only matters while debug is on. Otherwise nothing is logged or written.
     */
    public DebugGdx(boolean debug, String tag, boolean toFile) {
        this.debug = debug;
        this.tag = tag;
        this.toFile = toFile;
    }

    public void write(String format, Object... args) {
        if (!debug) return;
        // Without arguments the text is taken as it is, so a '%' in it cannot break the format.
        String text = (args.length == 0) ? format : String.format(format, args);
        Gdx.app.log(tag, text);
        if (toFile) {
            // The second argument true appends to local storage, one line per call with the tag in
            // front.
            Gdx.files.local(FILENAME).writeString(tag + ": " + text + "\n", true);
        }
    }

    public String getFilename() {
        return FILENAME;
    }
}
