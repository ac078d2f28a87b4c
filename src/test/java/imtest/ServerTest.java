package imtest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import imserver.ImServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.ContactGroupHelper;
import unnamed.SettingsManager;

/** Starts the IM server stand-in on a free port for each test and points the app's setting at it. */
public abstract class ServerTest {
    protected ImServer server;

    @Before
    public void startServer() throws Exception {
        server = new ImServer(Paths.get("stubs/server/seed.json"));
        int port = server.start(0);
        SettingsManager.getInstance().prefs().edit().putString("server_url", "http://localhost:" + port).commit();
        signIn("u1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Makes uid the current user and loads its profile and contacts, as the app does at its start. */
    protected void signIn(String uid) {
        SettingsManager.getInstance().prefs().edit().putString("user_uid", uid).commit();
        boolean[] done = {false, false};
        SettingsManager.getInstance().refreshUserInfo(() -> done[0] = true);
        ContactGroupHelper.syncGroups(uid, () -> done[1] = true);
        await(() -> done[0] && done[1]);
    }

    /** Loads the server's boot configuration, as the app does at its start. */
    protected static void loadBootInfo() {
        boolean[] booted = {false};
        SettingsManager.getInstance().refreshBootInfo(() -> booted[0] = true);
        await(() -> booted[0]);
    }

    /** The route's next call is refused; later calls are served as before. */
    protected void failOnce(String path) {
        ImServer.Route served = server.routeOf(path);
        server.route(path, c -> {
            server.route(path, served);
            throw new ImServer.ApiError(ImServer.BAD_REQUEST, "Refused");
        });
    }

    /** Runs the main looper, its clock going on, until the condition holds (server answers arrive on it). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    /** A field of an object in one of the server's lists. */
    protected String serverField(String list, String key, String value, String field) {
        synchronized (server.db) {
            return server.find(list, key, value).get(field).getAsString();
        }
    }
}
