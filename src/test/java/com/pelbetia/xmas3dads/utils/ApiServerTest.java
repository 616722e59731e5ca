package com.pelbetia.xmas3dads.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import example.api.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {
    private ApiServer server;

    private void startServer(Map<String, ApiServer.App> apps) throws Exception {
        try (FileInputStream keyStore = new FileInputStream("target/api-example.p12")) {
            server = new ApiServer(apps, 443, keyStore, "changeit".toCharArray());
        }
        server.start();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void newerVersion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, ApiServer.App> apps = new HashMap<>();
        apps.put("" + context.getPackageName().hashCode(), new ApiServer.App(4002, "snow", "X"));
        startServer(apps);
        AppUtils.initialize(context);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !context.getSharedPreferences("lanterns3d", 0).getBoolean("isupdate", false)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(context.getSharedPreferences("lanterns3d", 0).getBoolean("isupdate", false));
    }
}
