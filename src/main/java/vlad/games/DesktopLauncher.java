package vlad.games;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/** Desktop start: an LWJGL3 window; settings and saves go to the working directory. */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Durak");
        config.setWindowedMode(1280, 720);
        // No platform interface on desktop.
        new Lwjgl3Application(new DurakThrowGame(null, "1.0", false), config);
    }
}
