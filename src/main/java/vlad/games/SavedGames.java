package vlad.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.ParseUI;

/**
 * The four local save files: the single game and the campaign, each with its automatic save. A save
 * is one block `name:[value]` per line, the first one `gameType:[<GameLogic.GameType name>]`. Nothing
 * here throws: a missing or damaged save reads as absent.
 */
final class SavedGames {
    private static final String TAG = "__DEBUG__ SavedGames";
    private static final DebugGdx debug = new DebugGdx(false, TAG);
    private static final String GAME_TYPE = "gameType", PASSING = "_PASSING";

    private SavedGames() {
    }

    static boolean checkSavedGame() {
        return getGameType(false, false) != null;
    }

    static boolean checkCampaignGame() {
        return getGameType(true, false) != null;
    }

    static boolean checkSavedGameAuto() {
        return getGameType(false, true) != null;
    }

    static boolean checkCampaignAuto() {
        return getGameType(true, true) != null;
    }

    /**
     * @return 1 when the normal save plays with passing, 0 without, -1 when it is missing or unreadable
     */
    static int isGameTypePassing(boolean campaign) {
        GameLogic.GameType type = getGameType(campaign, false);
        if (type == null) {
            return -1;
        }
        return type.isPassing() ? 1 : 0;
    }

    /**
     * Rewrites the gameType block of the normal save with or without _PASSING; the other blocks stay.
     */
    static void changeGameTypePassing(boolean campaign, boolean passing) {
        GameLogic.GameType type = getGameType(campaign, false);
        if (type == null) {
            return;
        }
        // Stripping and then re-adding the suffix makes repeated calls stable: a _PASSING type
        // asked for passing stays the same type.
        String base = type.name().replace(PASSING, "");
        GameLogic.GameType newType = GameLogic.GameType.valueOf(passing ? base + PASSING : base);
        debug.write("changeGameTypePassing(), %s -> %s", type, newType);
        // Only the exact old gameType block text is swapped, so every other block is kept as it
        // was.
        save(campaign, false, load(campaign, false).replace(block(type), block(newType)));
    }

    static void save(boolean campaign, boolean auto, String content) {
        try {
            // The false argument overwrites the whole file rather than appending.
            file(campaign, auto).writeString(content, false, "UTF-8");
        } catch (RuntimeException e) {
            debug.write("save(), Exception:%s", e.toString());
        }
    }

    /**
     * @return the save's text, or null when the file is missing or unreadable
     */
    static String load(boolean campaign, boolean auto) {
        FileHandle file = file(campaign, auto);
        try {
            // A missing file gives null without an exception, and read failures are caught below.
            return file.exists() ? file.readString("UTF-8") : null;
        } catch (RuntimeException e) {
            debug.write("load(), Exception:%s", e.toString());
            return null;
        }
    }

    static void delete(boolean campaign, boolean auto) {
        file(campaign, auto).delete();
    }

    private static FileHandle file(boolean campaign, boolean auto) {
        // For example, the campaign's automatic save is saved_campaign_auto.txt in local storage.
        return Gdx.files.local((campaign ? "saved_campaign" : "saved_single") + (auto ? "_auto" : "") + ".txt");
    }

    private static String block(GameLogic.GameType type) {
        return GAME_TYPE + ":[" + type.name() + "]";
    }

    /**
     * @return the type named by the save's gameType block, or null when the file is missing or the
     * block is absent or names no game (a CONTINUE* type or no GameType at all)
     */
    private static GameLogic.GameType getGameType(boolean campaign, boolean auto) {
        String text = load(campaign, auto);
        if (text == null) {
            return null;
        }
        try {
            // An unknown or absent name makes valueOf throw, and the catch below turns that into
            // null.
            GameLogic.GameType type = GameLogic.GameType.valueOf(ParseUI.parseBlock(text, GAME_TYPE));
            // A CONTINUE* type counts as no save, so the check methods and isGameTypePassing treat
            // that file as missing.
            return type.isContinue() ? null : type;
        } catch (RuntimeException e) {
            debug.write("getGameType(), Exception:%s", e.toString());
            return null;
        }
    }
}
