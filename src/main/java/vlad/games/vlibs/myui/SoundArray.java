/*
 * Loads a sound and its numbered variants from internal files, then plays a random one when sound
 * is on. dispose frees every loaded sound.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

/**
 * The sounds sounds/<name>.wav, sounds/<name>_2.wav, _3...; play() plays one of them at random.
 */
public class SoundArray {
    private static final String TAG = "__DEBUG__ SoundArray";
    private DebugGdx debug = new DebugGdx(false, TAG);
    private final Array<Sound> sounds = new Array<>();
    private boolean on;

    public SoundArray(boolean on, String name) {
        this.on = on;
        FileHandle file = Gdx.files.internal("sounds/" + name + ".wav");
        // The unnumbered file comes first, then _2, _3 and so on. Loading stops at the first
        // missing number, so with _2 missing a _3 file is never loaded.
        for (int i = 2; file.exists(); i++) {
            try {
                sounds.add(Gdx.audio.newSound(file));
            } catch (Exception e) {
                // no audio device or an unreadable file: that sound is left out
                debug.write("SoundArray(), %s: %s", file.path(), e.toString());
            }
            file = Gdx.files.internal("sounds/" + name + "_" + i + ".wav");
        }
    }

    public void play() {
        // With no sound loaded, random() would return null.
        if (on && sounds.notEmpty()) {
            sounds.random().play();
        }
    }

    public void setSound(boolean on) {
        this.on = on;
    }

    public void setDebug(boolean on) {
        debug = new DebugGdx(on, TAG);
    }

    public void dispose() {
        for (Sound sound : sounds) sound.dispose();
        // Clearing the array makes a later play or a second dispose do nothing instead of touching
        // freed sounds.
        sounds.clear();
    }
}
