/*
 * Holds the language map and platform flags as static state shared by all callers. Its widget
 * makers take a key, show getTranslate(key) as the text and getScale(key) as the font scale.
 * Calling setLanguageHashMap before building widgets makes them pick up translations; widgets
 * built earlier keep the key itself as text. loadTexture keeps each image file in the given skin
 * under its path, so the background tables and image buttons built from one path share a single
 * Texture owned by that skin.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.HashMap;

/**
 * The language map, the platform flags and the widget makers with translated texts.
 */
public final class GameUI {
    private static final String TAG = "__DEBUG__ GameUI";
    /**
     * The DebugGdx flag is final, so setDebug swaps in a whole new instance rather than switching
     * this one.
     */
    private static DebugGdx debug = new DebugGdx(false, TAG);
    /**
     * Until setLanguageHashMap runs, this map is empty, so every key is shown as itself at scale
     * 1.
     */
    private static HashMap<String, String> language = new HashMap<>();
    private static boolean googleAndroid;
    private static int screenWidth, screenHeight;

    private GameUI() {}

    public static void setDebug(boolean on) {
        debug = new DebugGdx(on, TAG);
    }

    public static void setLanguageHashMap(HashMap<String, String> map) {
        language = map;
    }

    public static String getTranslate(String key) {
        // A key missing from the map falls back to the key text itself.
        return language.getOrDefault(key, key);
    }

    public static float getScale(String key) {
        String scale = language.get(key + "_scale");
        // An entry "play_scale" = "1.5" gives key "play" a scale of 1.5. A value that is not a
        // number makes Float.parseFloat throw NumberFormatException.
        return (scale == null) ? 1f : Float.parseFloat(scale);
    }

    public static void setGoogleAndroid(boolean google) {
        googleAndroid = google;
    }

    public static boolean isAndroidApp() {
        // The two Android checks split on googleAndroid, so on Android exactly one of them is
        // true, and off Android both are false.
        return Gdx.app.getType() == Application.ApplicationType.Android && googleAndroid;
    }

    public static boolean isHuaweiApp() {
        return Gdx.app.getType() == Application.ApplicationType.Android && !googleAndroid;
    }

    public static boolean isIosApp() {
        return Gdx.app.getType() == Application.ApplicationType.iOS;
    }

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        debug.write("setScreenSize(), %sx%s", screenWidth, screenHeight);
    }

    /** Keeps the height and fits the width to the window's aspect ratio (unchanged without a window). */
    public static Vector2 aspectRatioScreen(Vector2 size) {
        int w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
        // Before the window has a size, the argument object itself is returned; otherwise a new
        // vector is built.
        if (w <= 0 || h <= 0) return size;
        // A 1920x1080 window and a size of (800, 480) give (480 * 1920 / 1080, 480) = (853.33,
        // 480). The original x is ignored.
        return new Vector2(size.y * w / h, size.y);
    }

    public static Label createLabel(String key, Skin skin) {
        Label label = new Label(getTranslate(key), skin);
        label.setFontScale(getScale(key));
        return label;
    }

    public static TextButton createTextButton(String key, Skin skin) {
        return createTextButton(key, skin, "default");
    }

    public static TextButton createTextButton(String key, Skin skin, String style) {
        TextButton button = new TextButton(getTranslate(key), skin, style);
        button.getLabel().setFontScale(getScale(key));
        return button;
    }

    public static CheckBox createCheckBox(String key, Skin skin) {
        CheckBox checkBox = new CheckBox(getTranslate(key), skin);
        checkBox.getLabel().setFontScale(getScale(key));
        return checkBox;
    }

    public static SelectBox<String> createSelectBox(Skin skin, String... keys) {
        SelectBox<String> selectBox = new SelectBox<>(skin);
        String[] items = new String[keys.length];
        // The box holds the translated strings in key order, so the selected item is a
        // translation, not a key.
        for (int i = 0; i < keys.length; i++) items[i] = getTranslate(keys[i]);
        selectBox.setItems(items);
        return selectBox;
    }

    /** A full-screen table on the image drawableName.png at that alpha. */
    public static Table createTable(String drawableName, float alpha, Skin skin) {
        return backgroundTable(drawableName + ".png", alpha, skin);
    }

    public static Table createTableBackground(String path, Skin skin) {
        return backgroundTable(path, 1f, skin);
    }

    private static Table backgroundTable(String path, float alpha, Skin skin) {
        Table table = new Table();
        // The white tint keeps the image's colours and only sets its transparency. The texture
        // belongs to the skin through loadTexture.
        table.setBackground(new TextureRegionDrawable(loadTexture(path, skin)).tint(new Color(1f, 1f, 1f, alpha)));
        // The table takes its parent's size on each layout, so it covers the stage when added to
        // it directly.
        table.setFillParent(true);
        return table;
    }

    public static ImageTextButton createImageTextButton(String key, Skin skin, Skin skinFile, String style, String image,
                                                        float pad, boolean imageAbove) {
        ImageTextButton.ImageTextButtonStyle buttonStyle =
                new ImageTextButton.ImageTextButtonStyle(skinFile.get(style, ImageTextButton.ImageTextButtonStyle.class));
        // The image goes into skin, not skinFile, so skin.dispose() frees it.
        buttonStyle.imageUp = new TextureRegionDrawable(loadTexture(image, skin));
        ImageTextButton button = new ImageTextButton(getTranslate(key), buttonStyle);
        button.getLabel().setFontScale(getScale(key));
        if (imageAbove) {
            // The default cells set image and label side by side; they are removed and re-added as
            // two padded rows, image first.
            button.clearChildren();
            button.add(button.getImage()).pad(pad);
            button.row();
            button.add(button.getLabel()).pad(pad);
        } else {
            // This keeps the default side-by-side layout and pads only the image.
            button.getImageCell().pad(pad);
        }
        return button;
    }

    /** The texture of an internal file, loaded once into the skin so that skin.dispose() frees it. */
    public static Texture loadTexture(String path, Skin skin) {
        // A cached texture is shared by every caller of the same path, so it must be freed only
        // through the skin.
        if (skin.has(path, Texture.class)) return skin.get(path, Texture.class);
        Texture texture = new Texture(Gdx.files.internal(path));
        // Linear filtering smooths the image when a widget draws it larger or smaller than its
        // file size.
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        skin.add(path, texture);
        return texture;
    }
}
