/*
 * Sets up one headless libGDX application for the tests and swaps GL for a Mockito mock that hands
 * out handle 1 and reports shader compiles and program links as successful, so screens can build
 * textures and shaders without a GPU. Tests run code on the loop thread with onGdxThread, poll for
 * screen changes with await, and delete the local save files between tests. The second half reads
 * a screen's stage by reflection and walks its actor tree. actors collects actors by type,
 * shownActors drops those under a hidden ancestor, find keeps the last match on translated text,
 * and tap fires touchDown then touchUp.
 */
package vlad.games;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import vlad.games.vlibs.myui.GameUI;

/**
 * Headless libGDX for tests: a mocked GL whose shaders compile, the loop thread running posted runnables;
 * and a user's view of a screen's stage.
 */
final class GdxTest {
    /**
     * Files the game writes in the working directory; cleanLocalFiles deletes each one so one
     * test's settings, language, rate state and saves do not leak into the next.
     */
    private static final String[] LOCAL_FILES = {"settings.txt", "lang.txt", "rateapp.txt", "debug.txt",
            "saved_single.txt", "saved_campaign.txt", "saved_single_auto.txt", "saved_campaign_auto.txt"};

    private GdxTest() {
    }

    /**
     * Only the first call builds the application; later calls return at once because Gdx.app is
     * set. It is synchronized so concurrent callers cannot both create one.
     */
    static synchronized void boot() {
        if (Gdx.app != null) return;
        new File("").getAbsoluteFile().mkdirs();
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // A posted runnable waits at most about one frame, 1000/60 ≈ 17 ms, for the loop to pick
        // it up.
        config.updatesPerSecond = 60;
        // The listener is empty because the tests drive screens themselves; the application
        // supplies Gdx.app, Gdx.files, Gdx.net and the loop thread.
        new HeadlessApplication(new ApplicationAdapter() {}, config);
        GL20 gl = mock(GL20.class);
        // Each create or gen call returns handle 1, because a handle of 0 would read as a failed
        // allocation.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        when(gl.glGenBuffer()).thenReturn(1);
        when(gl.glGenTexture()).thenReturn(1);
        // Writes 1 into slot 0 of the status buffer (the third argument), so the compile counts as
        // succeeded; other glGetShaderiv queries leave the buffer untouched.
        doAnswer(inv -> {
            ((IntBuffer) inv.getArgument(2)).put(0, 1);
            return null;
        }).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
        // Same trick for the link status, so a program built from the mocked shaders links.
        doAnswer(inv -> {
            ((IntBuffer) inv.getArgument(2)).put(0, 1);
            return null;
        }).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
        // Both fields share the one mock, since engine code may read either.
        Gdx.gl = gl;
        Gdx.gl20 = gl;
    }

    /**
     * Blocks the caller until r has run on the loop thread. A RuntimeException from r is caught
     * there and rethrown on the caller's thread, but other Throwables are not caught.
     */
    static void onGdxThread(Runnable r) {
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array carries the exception out, because the lambda can only capture
        // effectively final locals.
        RuntimeException[] error = new RuntimeException[1];
        Gdx.app.postRunnable(() -> {
            try {
                r.run();
            } catch (RuntimeException e) {
                error[0] = e;
            } finally {
                // Counting down in finally releases the waiting caller even when r throws.
                done.countDown();
            }
        });
        try {
            // The 30-second cap turns a stalled loop into a test failure instead of a hang.
            if (!done.await(30, TimeUnit.SECONDS)) fail("the libGDX thread did not run the task");
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // The latch's countDown and await order the write on the loop thread before this read.
        if (error[0] != null) throw error[0];
    }

    /**
     * Polls every 10 ms; a condition that is already true returns without sleeping. With timeoutMs
     * 5000 that is about 500 checks before fail.
     */
    static void await(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not reached in " + timeoutMs + " ms");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static void cleanLocalFiles() {
        // delete just returns false for a file that is not there, so cleaning works when nothing
        // was saved.
        for (String name : LOCAL_FILES) new File(name).delete();
    }

    // ---- a user's view of a screen's stage ----

    /** The stage a screen shows: MainMenuScreen's private uiStage, another screen's stage. */
    static Stage stage(Screen screen) {
        try {
            // getDeclaredField looks only in the screen's own class, not its superclasses, so the
            // field must be declared there.
            Field field = screen.getClass().getDeclaredField(screen instanceof MainMenuScreen ? "uiStage" : "stage");
            field.setAccessible(true);
            return (Stage) field.get(screen);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    /** Lets the fades of the game's current screen finish. */
    static void settle(Game game) {
        // A sequence action advances at most one step per act call, so four one-second acts finish
        // chains of up to four steps of a second or less. The screen is read again each time.
        for (int i = 0; i < 4; i++) stage(game.getScreen()).act(1f);
    }

    /** A tap: touchDown then touchUp fired at the actor. */
    static void tap(Actor actor) {
        // The events are fired straight at the actor, so no hit test on stage coordinates picks
        // the target; they bubble up from it through its parents.
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            actor.fire(event);
        }
    }

    static boolean shown(Actor actor) {
        // One invisible ancestor hides the actor. Stage membership is not checked, so a detached
        // visible actor counts as shown.
        for (Actor a = actor; a != null; a = a.getParent()) if (!a.isVisible()) return false;
        return true;
    }

    /** Every actor of that type from root down, hidden ones too, in drawing order. */
    static <T extends Actor> List<T> actors(Group root, Class<T> type) {
        List<T> all = new ArrayList<>();
        collect(root, type, all);
        return all;
    }

    /**
     * Visits an actor before its children and children in list order; a Group that is itself of
     * the type comes ahead of its contents.
     */
    private static <T extends Actor> void collect(Actor actor, Class<T> type, List<T> out) {
        if (type.isInstance(actor)) out.add(type.cast(actor));
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) collect(child, type, out);
    }

    static <T extends Actor> List<T> shownActors(Group root, Class<T> type) {
        List<T> all = actors(root, type);
        // Filtering keeps the order of actors.
        all.removeIf(a -> !shown(a));
        return all;
    }

    /** The last shown actor of that type with that key's text, so the topmost panel's one. */
    static <T extends Actor> T find(Group root, Class<T> type, String key) {
        // Matches on the translation, not the key, so the result follows the current language.
        String text = GameUI.getTranslate(key);
        T found = null;
        // A later match overwrites an earlier one, so when a panel opened over the menu repeats a
        // button's text, the panel's button wins.
        for (T a : shownActors(root, type)) {
            // Only TextButton, ImageTextButton and Label yield text here; any other actor gives
            // null and never matches.
            CharSequence t = a instanceof TextButton ? ((TextButton) a).getText()
                    : a instanceof ImageTextButton ? ((ImageTextButton) a).getText()
                    : a instanceof Label ? ((Label) a).getText() : null;
            if (t != null && text.equals(t.toString())) found = a;
        }
        // Fails with the key instead of returning null when nothing shown matches.
        assertNotNull("not shown: " + key, found);
        return found;
    }
}
