/*
 * Robolectric tests run AppUtils' update check and install report against an ApiServer started on
 * port 443 from a PKCS12 key store, with an app table the tests fill before each call. Standard
 * out and err both go into one buffer, and awaitOutput idles the main looper until the app prints
 * an expected text, since answers arrive asynchronously. Update results are read from the
 * "isupdate" flag in the "lanterns3d" preferences, install reports from the query parameters the
 * server recorded. After each test the streams are restored and the server stopped.
 */
package com.pelbetia.xmas3dads.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import example.api.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The update check and the install report, from the app's own calls, against the api.example stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The server keeps this same map, so rows put after it starts are seen by later requests.
     */
    private final Map<String, ApiServer.App> apps = new HashMap<>();
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final PrintStream out = System.out;
    private final PrintStream err = System.err;
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // The key store is read only while the server is built, so the stream can be closed
        // straight after.
        try (FileInputStream keyStore = new FileInputStream("target/api-example.p12")) {
            server = new ApiServer(apps, 443, keyStore, "changeit".toCharArray());
        }
        server.start();
        // Auto-flush makes printed text reach the buffer at once, so awaitOutput can see it while
        // polling.
        System.setOut(new PrintStream(output, true));
        System.setErr(new PrintStream(output, true));
        // the install task's background work runs at once, on the calling thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        System.setOut(out);
        System.setErr(err);
        server.stop();
    }

    /** Lets the main thread take the answers until the app has printed the text. */
    private void awaitOutput(String text) throws InterruptedException {
        // Polls for at most 20 seconds; on timeout the assert fails with everything printed so far
        // as its message.
        long end = System.currentTimeMillis() + 20000;
        while (!output.toString().contains(text) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(output.toString(), output.toString().contains(text));
    }

    private SharedPreferences updates() {
        return context.getSharedPreferences("lanterns3d", 0);
    }

    private void listVersion(int version) {
        // The row key is the decimal hashCode of the package name, the appid the version check
        // must send for the row to be found.
        apps.put("" + context.getPackageName().hashCode(), new ApiServer.App(version, "snow", "X-Mass 3D"));
    }

    @Test
    public void newerVersionMarksAnUpdate() throws Exception {
        // 4001 counts as same or older below, so 4002 is the one version here that marks an
        // update.
        listVersion(4002);
        AppUtils.initialize(context);
        awaitOutput("App version:4002");
        assertTrue(updates().getBoolean("isupdate", false));
    }

    @Test
    public void sameOrOlderVersionMarksNoUpdate() throws Exception {
        // Two checks share one buffer; each waits for its own version text.
        for (int version : new int[]{4001, 3000}) {
            listVersion(version);
            AppUtils.initialize(context);
            awaitOutput("App version:" + version);
            assertFalse(updates().getBoolean("isupdate", false));
        }
    }

    @Test
    public void answerWithoutAppinfoLeavesTheFlag() throws Exception {
        // commit writes the flag at once; with no row the server answers {}, and the app's JSON
        // error must leave the flag true.
        updates().edit().putBoolean("isupdate", true).commit();
        AppUtils.initialize(context);
        awaitOutput("JSONException");
        assertTrue(updates().getBoolean("isupdate", false));
    }

    /** Play services' advertising id service, answering with a fixed id. */
    @Implements(AdvertisingIdClient.class)
    public static class AdvertisingIdService {
        @Implementation
        protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            return new AdvertisingIdClient.Info("38400000-8cf0-11bd-b23e-10b96e40000d", false);
        }
    }

    @Test
    @Config(shadows = AdvertisingIdService.class, instrumentedPackages = "com.google.android.gms.ads.identifier")
    public void initializeFetchesTheAdvertisingId() {
        AppUtils.initialize(context);
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", AppUtils.getAdvertisingId());
    }

    @Test
    public void installReportGoesOutForOtherAppsOnly() throws Exception {
        // Only the other app has a row, so its report's answer carries its title.
        apps.put("com.example.snowglobe", new ApiServer.App(1, "", "Snow Globe 3D"));
        // Reporting the app's own package must send nothing, which is why exactly one report is
        // expected.
        AppUtils.installApp(context, context.getPackageName());
        AppUtils.installApp(context, "com.example.snowglobe");
        awaitOutput("Snow Globe 3D");
        List<Map<String, String>> reports = server.installReports();
        assertEquals(1, reports.size());
        assertEquals("com.example.snowglobe", reports.get(0).get("appid"));
        assertEquals("" + context.getPackageName().hashCode(), reports.get(0).get("code"));
        assertEquals(AppUtils.getDeviceName(), reports.get(0).get("did"));
    }
}
