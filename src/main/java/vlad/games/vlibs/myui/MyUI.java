/*
 * Gathers static helpers for Scene2D actors. Images load through GameUI.loadTexture, so they share
 * the skin's textures. showActor fades a panel in or out and switches touch on the other actors
 * passed to it. showActorEnabled greys out and locks an actor. setTableParams sets a table's
 * starting alpha to match showActor's fade.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * Images, colours and the showing/hiding of panels.
 */
public final class MyUI {
    private static final String TAG = "__DEBUG__ MyUI";
    private static final float FADE_DURATION = 0.3f;
    /**
     * The actor's colour multiplies its drawing, so disabled actors are drawn at half brightness.
     */
    private static final Color DISABLED_COLOR = new Color(0.5f, 0.5f, 0.5f, 1f);
    private static DebugGdx debug = new DebugGdx(false, TAG);

    private MyUI() {}

    public static void setDebug(boolean on) {
        debug = new DebugGdx(on, TAG);
    }

    public static Color hexColor(String rrggbb) {
        return Color.valueOf(rrggbb);
    }

    /** The image of an internal file, or null when there is no such file. */
    public static Image createImage(String path, Skin skin) {
        // Callers must handle null here instead of an exception.
        if (!Gdx.files.internal(path).exists()) {
            debug.write("createImage(), no file %s", path);
            return null;
        }
        return new Image(GameUI.loadTexture(path, skin));
    }

    public static Image createImage(String languageFolder, String name, Skin skin) {
        // No separator is added: "en/" and "logo.png" give "en/logo.png".
        return createImage(languageFolder + name, skin);
    }

    /** Fades the panel in (others stop taking touches) or out (others take touches again). */
    public static void showActor(boolean show, Actor actor, Actor... others) {
        // This cancels any fade still running, so a show right after a hide is not ended by the
        // old sequence's visible(false).
        actor.clearActions();
        if (show) {
            // Only a hidden actor restarts from transparent. One caught mid-fade-out fades in from
            // its current alpha.
            if (!actor.isVisible()) actor.getColor().a = 0f;
            actor.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(FADE_DURATION)));
        } else {
            actor.addAction(Actions.sequence(Actions.fadeOut(FADE_DURATION), Actions.visible(false)));
        }
        for (Actor other : others) {
            // Touch changes at once, not when the fade ends.
            other.setTouchable(show ? Touchable.disabled : Touchable.enabled);
        }
    }

    public static void showActorEnabled(boolean enabled, Actor actor) {
        if (actor instanceof Button) ((Button) actor).setDisabled(!enabled);
        // setColor replaces alpha too, so enabling makes the actor fully opaque even if it was
        // faded out.
        actor.setColor(enabled ? Color.WHITE : DISABLED_COLOR);
        actor.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
    }

    /** Invisible tables start at alpha 0, ready for showActor's fade in. */
    public static void setTableParams(Table table, boolean visible, boolean debugLines) {
        table.setVisible(visible);
        // A hidden table starts at alpha 0, so its first showActor fade-in starts from transparent
        // and not from opaque.
        table.getColor().a = visible ? 1f : 0f;
        table.setDebug(debugLines);
    }
}
