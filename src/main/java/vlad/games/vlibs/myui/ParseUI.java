package vlad.games.vlibs.myui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads blocks written one a line as name:[value]; the value runs to the last ']' of its line.
 */
public final class ParseUI {
    private static final String TAG = "__DEBUG__ ParseUI";
    private static DebugGdx debug = new DebugGdx(false, TAG);

    private ParseUI() {}

    public static void setDebug(boolean on) {
        debug = new DebugGdx(on, TAG);
    }

    public static String parseBlock(String text, String name) {
        // '.' stops at the line end, so the greedy group ends at the last ']' of that line.
        Matcher m = Pattern.compile("(?<![A-Za-z0-9_])" + Pattern.quote(name) + ":\\[(.*)]").matcher(text);
        // Only the first block with that name counts. A missing block throws instead of returning
        // null.
        if (!m.find()) {
            debug.write("parseBlock(), no block %s", name);
            throw new IllegalArgumentException("no block " + name);
        }
        return m.group(1);
    }

    public static int parseBlockInt(String text, String name) {
        // Blanks around the number are allowed. Anything else makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(parseBlock(text, name).trim());
    }
}
