package vlad.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.MyUI;

/**
 * The human's campaign title: a ladder of titles (languages.json keys strTitle0..strTitleN) rising
 * with the campaign score, shown in a label that the game screen places beside the human.
 */
class PlayerTitles {
    private static final String TAG = "__DEBUG__ PlayerTitles";
    private final DebugGdx debug = new DebugGdx(false, TAG);
    /**
     * The lowest campaign score of each title; a title holds from its score up to the next one's.
     */
    private static final int[] TITLE_SCORES = {0, 25, 60, 100, 150, 220, 300, 400, 520, 660};

    private final Skin skin;
    private final Label label;
    private int level;

    PlayerTitles(DurakThrowGame game) {
        // This skin belongs to this object alone and is freed in dispose().
        skin = new Skin(Gdx.files.internal("skins/" + DurakThrowGame.SKINS_JSON[game.skinsIndex]));
        // The user's font colour, as in the menu.
        skin.get("font_color", Color.class).set(MyUI.hexColor(DurakThrowGame.FONTCOLORS[game.fontColorsIndex]));
        label = new Label("", skin);
        // The label stays hidden until the game screen calls setVisible(true).
        label.setVisible(false);
        // Fills the label with the first title so it never shows empty text.
        setLevel(0);
    }

    Actor getActor() {
        return label;
    }

    void setScore(int campaignScore) {
        int i = TITLE_SCORES.length - 1;
        // Walks down from the top title to the first one whose score is reached. For example, 99
        // gives level 2 (60), 100 gives level 3, and any score below 25, negative included, gives
        // 0.
        while (i > 0 && campaignScore < TITLE_SCORES[i]) {
            i--;
        }
        debug.write("setScore(), campaignScore:%s, level:%s", campaignScore, i);
        setLevel(i);
    }

    int getLevel() {
        return level;
    }

    void setLevel(int level) {
        // A level from a save outside the ladder is held to its ends.
        this.level = Math.max(0, Math.min(level, TITLE_SCORES.length - 1));
        label.setText(getTitle());
    }

    String getTitle() {
        return GameUI.getTranslate("strTitle" + level);
    }

    void setVisible(boolean visible) {
        label.setVisible(visible);
    }

    void dispose() {
        skin.dispose();
    }
}
