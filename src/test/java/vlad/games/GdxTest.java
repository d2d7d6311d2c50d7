package vlad.games;

import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;

import java.io.File;
import java.nio.IntBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Headless libGDX for tests: a mocked GL whose shaders compile, the loop thread running posted runnables. */
final class GdxTest {
    private static final String[] LOCAL_FILES = {"settings.txt", "lang.txt", "rateapp.txt", "debug.txt",
            "saved_single.txt", "saved_campaign.txt", "saved_single_auto.txt", "saved_campaign_auto.txt"};

    private GdxTest() {
    }

    static synchronized void boot() {
        if (Gdx.app != null) return;
        new File("").getAbsoluteFile().mkdirs();
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = 60;
        new HeadlessApplication(new ApplicationAdapter() {}, config);
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        when(gl.glGenBuffer()).thenReturn(1);
        when(gl.glGenTexture()).thenReturn(1);
        doAnswer(inv -> {
            ((IntBuffer) inv.getArgument(2)).put(0, 1);
            return null;
        }).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
        doAnswer(inv -> {
            ((IntBuffer) inv.getArgument(2)).put(0, 1);
            return null;
        }).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
        Gdx.gl = gl;
        Gdx.gl20 = gl;
    }

    static void onGdxThread(Runnable r) {
        CountDownLatch done = new CountDownLatch(1);
        RuntimeException[] error = new RuntimeException[1];
        Gdx.app.postRunnable(() -> {
            try {
                r.run();
            } catch (RuntimeException e) {
                error[0] = e;
            } finally {
                done.countDown();
            }
        });
        try {
            if (!done.await(30, TimeUnit.SECONDS)) fail("the libGDX thread did not run the task");
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (error[0] != null) throw error[0];
    }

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
        for (String name : LOCAL_FILES) new File(name).delete();
    }
}
