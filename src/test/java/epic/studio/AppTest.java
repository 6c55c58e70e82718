package epic.studio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import epic.server.EpicServer;
import epic.studio.manager.UserInfoManager;
import epic.studio.service.BasicService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Runs the app against a fresh server stand-in on loopback; the host (Robolectric) hands MainActivity
 * the real BasicService when it binds it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {
    protected EpicServer server;

    @Before
    public void startServer() throws IOException {
        server = new EpicServer();
        // Port 0 lets the system choose a free port; the app reads the server address from the
        // epic.server property.
        System.setProperty("epic.server", "localhost:" + server.start(0));
    }

    /** androidx FileProvider keeps each authority's roots in a static map, and each test has its own directories. */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        // Reaches a private field by reflection; getDeclaredField throws if the field is not
        // there.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() throws IOException {
        // Each test gets its own server, stopped afterwards.
        server.stop();
    }

    /** What ends with the process: the user held in memory (the stored token stays). */
    protected static void forgetUserInMemory() throws ReflectiveOperationException {
        Field user = UserInfoManager.class.getDeclaredField("mUserInfo");
        user.setAccessible(true);
        // The stored token is left alone, so the next start can still log in with it.
        user.set(UserInfoManager.getInstance(), null);
    }

    /** Points the app at a loopback port where nothing listens. */
    protected void serverDown() throws IOException {
        // The socket is closed when the try ends, so nothing listens on the port it got.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("epic.server", "localhost:" + socket.getLocalPort());
        }
    }

    protected ActivityController<MainActivity> startMain() {
        Application app = RuntimeEnvironment.getApplication();
        // the device's shared storage, which MainActivity checks its access to
        ShadowEnvironment.addExternalDir("sdcard");
        // The service is created in the test and its binder is registered for this intent, so
        // MainActivity binding it receives this instance.
        Intent intent = new Intent(app, BasicService.class);
        BasicService service = Robolectric.buildService(BasicService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(service, BasicService.class), service.onBind(intent));
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Waits for the announcement that the start shows and closes it with "ok". */
    protected static void closeAnnouncement() {
        // The announcement is the latest dialog that holds a markdown view.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.markdown) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    }

    /**
     * Runs the main looper, moving its clock on with real time, until the condition holds (replies come
     * from a background thread).
     */
    public static void waitUntil(BooleanSupplier condition) {
        // Gives up after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advances the looper clock 10 ms and runs what falls due, including replies posted
            // from the background thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Checked before the deadline, so a condition that turns true on the last pass still
            // succeeds.
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // Real sleep gives the background thread time to reply.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
