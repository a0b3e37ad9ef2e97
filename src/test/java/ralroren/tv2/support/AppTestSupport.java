package ralroren.tv2.support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.FileInputStream;
import java.net.URI;
import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import ralroren.tv2.model.Constants;
import stubserver.StubServer;

/**
 * Base of the tests that run the app against the stub backend: starts it on the ports that
 * url.properties and Constants name, trusts its https certificate for the stats hits, and runs the main
 * looper while the app waits on the server.
 */
public abstract class AppTestSupport {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        Properties urls = new Properties();
        try (FileInputStream in = new FileInputStream("src/main/assets/url.properties")) {
            urls.load(in);
        }
        server = StubServer.start(URI.create(urls.getProperty("base_url")).getPort(),
                URI.create("https://" + Constants.HIT_API_HOST).getPort());
        HttpsURLConnection.setDefaultSSLSocketFactory(server.getClientSslContext().getSocketFactory());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper, moving its clock on in small steps, until the condition holds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
