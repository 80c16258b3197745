/*
 * Exercises the static AndroidUtils helpers under Robolectric. setUp clears the class's static
 * state by reflection, closes any shared HTTP client and calls init with the application, so every
 * test starts from a fresh install. The tests then cover preferences, package and device info, the
 * cached user agent, the key store and the shared Apache HttpClient against local HTTP and HTTPS
 * servers. They also cover connectivity, URL and broadcast intents, file deletion and thread
 * priorities. tearDown closes the client again and stops whichever local server the test left in
 * the server field.
 */
package com.braravio.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {

    /**
     * A JUnit rule that gives each test its own temporary directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    /**
     * Only one server is tracked, so a test that starts a second server must stop the first one
     * itself.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AndroidUtils is static and Robolectric keeps it between tests: start each from a clean slate.
        for (String name : new String[] {"preferences", "keyStore", "activityContext"}) {
            Field field = AndroidUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Closing the shared client here means GetGlobalHttpClient builds a new one that sees this
        // test's key store and preferences.
        AndroidUtils.closeHttpClient();
        // init has to run after the reset, because the other helpers read the preferences and
        // context it stores.
        AndroidUtils.init(app);
    }

    @After
    public void tearDown() {
        AndroidUtils.closeHttpClient();
        if (server != null)
            server.stop(0);
    }

    @Test
    public void initRecordsTheInstallDateOnce() {
        String date = AndroidUtils.getPreferences().getString("install_date", null);
        assertNotNull(date);
        // Overwrite the stored date so the next init call can show whether it writes the key
        // again.
        AndroidUtils.applyEditor(AndroidUtils.getPreferences().edit().putString("install_date", "first"));
        // A second init keeps the existing install_date instead of recording a new one.
        AndroidUtils.init(app);
        assertEquals("first", AndroidUtils.getPreferences().getString("install_date", null));
    }

    @Test
    public void reportsPackageAndDevice() {
        // These values come from the manifest of the app under test, whose version code is 1 and
        // version name is 1.0.
        assertEquals("com.braravio.mxmatchup", AndroidUtils.getPackageName());
        assertEquals(1, AndroidUtils.GetPackageVersionCode());
        assertEquals("1.0", AndroidUtils.GetPackageVersionName());
        assertEquals(Build.VERSION.SDK_INT, AndroidUtils.getSdkVersion());
        assertEquals(Build.VERSION.RELEASE, AndroidUtils.GetOsVersion());
        assertEquals(Build.BRAND, AndroidUtils.GetDeviceBrand());
        assertEquals(Build.MODEL, AndroidUtils.GetDeviceModel());
        assertEquals(Locale.getDefault().getCountry(), AndroidUtils.GetCountry());
    }

    @Test
    public void userAgentIsBuiltOnceAndCached() {
        String agent = AndroidUtils.getUserAgent();
        // The user agent begins with the package name, a slash and the version name, followed by a
        // parenthesised device part that names the Android release.
        assertTrue(agent, agent.startsWith("com.braravio.mxmatchup/1.0 ("));
        assertTrue(agent, agent.contains("Android " + Build.VERSION.RELEASE + ";"));
        // Once the user agent is in preferences under user_agent, getUserAgent returns the stored
        // value instead of building a new one.
        AndroidUtils.applyEditor(AndroidUtils.getPreferences().edit().putString("user_agent", "cached"));
        assertEquals("cached", AndroidUtils.getUserAgent());
    }

    @Test
    public void keyStoreNeedsItsPassword() {
        // A wrong password makes loadKeyStore return false, and a later call with the right
        // password still succeeds.
        assertFalse(AndroidUtils.loadKeyStore("wrong"));
        assertTrue(AndroidUtils.loadKeyStore("braravio"));
    }

    @Test
    public void sharedClientGetsWithTheUserAgentUntilClosed() throws Exception {
        final List<String> agents = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back from getAddress below.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The handler records each request's User-Agent header and answers 200 with a five-byte
        // body.
        server.createContext("/", exchange -> {
            agents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();

        HttpClient client = AndroidUtils.GetGlobalHttpClient();
        // Repeated calls return the same client until closeHttpClient is called.
        assertSame(client, AndroidUtils.GetGlobalHttpClient());
        assertEquals("hello", get(client, "http://localhost:" + server.getAddress().getPort() + "/"));
        // The shared client sends the user agent from getUserAgent on every request.
        assertEquals(AndroidUtils.getUserAgent(), agents.get(0));

        // Without a key store the registered https factory is kept, its verifier wrapped only once.
        SSLSocketFactory factory = httpsFactory(client);
        assertTrue(factory.getHostnameVerifier() instanceof HostnameVerifierWrapper);
        Object verifier = factory.getHostnameVerifier();
        // Applying the SSL config again keeps the verifier that is already wrapped instead of
        // wrapping it a second time.
        AndroidUtils.applySslConfig(client);
        assertSame(verifier, httpsFactory(client).getHostnameVerifier());

        AndroidUtils.closeHttpClient();
        // After closing, the next call creates a new client rather than handing back the closed
        // one.
        assertNotSame(client, AndroidUtils.GetGlobalHttpClient());
    }

    @Test
    public void httpsTrustsTheKeyStoreAlone() throws Exception {
        // With the key store loaded before the client is built, the client's https scheme trusts
        // the certificates in that store.
        assertTrue(AndroidUtils.loadKeyStore("braravio"));
        HttpClient client = AndroidUtils.GetGlobalHttpClient();
        // The server presents the key from localhost.p12, and the request succeeds with the loaded
        // key store.
        assertEquals("trusted", get(client, httpsServer("localhost.p12", "trusted")));

        // httpsServer overwrites the server field, so the first server is stopped here because
        // tearDown stops only the second.
        server.stop(0);
        try {
            get(client, httpsServer("other.p12", "untrusted"));
            fail("a certificate that is not in the key store was trusted");
        } catch (SSLException expected) {
        }
    }

    @Test
    public void isOnlineFollowsTheActiveNetwork() {
        // Robolectric starts with a connected active network, so IsOnline is true until the active
        // network is set to null.
        assertTrue(AndroidUtils.IsOnline());
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(AndroidUtils.IsOnline());
    }

    @Test
    public void openUrlIgnoresAnEmptyUrl() {
        AndroidUtils.OpenURL(null);
        AndroidUtils.OpenURL("");
        // A null or empty URL starts nothing, so no activity is waiting to be read.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        AndroidUtils.OpenURL("https://localhost/support");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://localhost/support", intent.getDataString());
        // The intent carries FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is
        // started from a non-activity context such as this application.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void broadcastLocalReachesThisAppsReceiver() {
        final List<Intent> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.braravio.tech.TEST"), Context.RECEIVER_NOT_EXPORTED);

        // The test expects BroadcastLocal to return -1 for this intent.
        assertEquals(-1, AndroidUtils.BroadcastLocal(new Intent("com.braravio.tech.TEST")));
        // Delivery is posted to the main looper, so the receiver only runs once the looper has
        // been idled.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    @Test
    public void deleteFileRemovesAWholeTree() throws Exception {
        File root = tmp.newFolder("cache");
        assertTrue(new File(root, "a/b").mkdirs());
        assertTrue(new File(root, "a/b/c.txt").createNewFile());
        // The tree holds a nested directory and a file, and deleteFile removes it all, including
        // the root.
        AndroidUtils.deleteFile(root.getPath());
        assertFalse(root.exists());
    }

    @Test
    public void threadPrioritiesAreClamped() {
        Thread thread = new Thread();
        // Out-of-range values are clamped: 0 becomes MIN_PRIORITY (1) and 12 becomes MAX_PRIORITY
        // (10), instead of setPriority throwing.
        AndroidUtils.setThreadPriority(thread, 0);
        assertEquals(Thread.MIN_PRIORITY, thread.getPriority());
        AndroidUtils.setThreadPriority(thread, 12);
        assertEquals(Thread.MAX_PRIORITY, thread.getPriority());

        int priority = Thread.currentThread().getPriority();
        // Starting from NORM_PRIORITY makes the lowering visible, and the saved priority is
        // restored so later tests run at their usual priority.
        Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        AndroidUtils.lowerCurrentThreadPriority();
        assertTrue(Thread.currentThread().getPriority() < Thread.NORM_PRIORITY);
        Thread.currentThread().setPriority(priority);
    }

    private static String get(HttpClient client, String url) throws Exception {
        // EntityUtils reads the whole response body into a string.
        return EntityUtils.toString(client.execute(new HttpGet(url)).getEntity());
    }

    private static SSLSocketFactory httpsFactory(HttpClient client) {
        // Returns the socket factory that the client registered for https, which the tests cast to
        // Apache's SSLSocketFactory.
        return (SSLSocketFactory) client.getConnectionManager().getSchemeRegistry().getScheme("https").getSocketFactory();
    }

    /** Starts an https server on this machine with the key in the given test resource; returns its URL. */
    private String httpsServer(String keyResource, final String body) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        // Both the key file and its keys are opened with the same password.
        try (InputStream in = getClass().getResourceAsStream("/" + keyResource)) {
            keys.load(in, "braravio".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "braravio".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Only key managers are given, so this server presents its certificate and does no client
        // authentication.
        context.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        https.start();
        // The server is stored so that tearDown stops it.
        server = https;
        return "https://localhost:" + https.getAddress().getPort() + "/";
    }
}
