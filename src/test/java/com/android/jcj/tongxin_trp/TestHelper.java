package com.android.jcj.tongxin_trp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

public class TestHelper {

    /**
     * A MockWebServer that MyHttps talks to, through the api.url setting.
     */
    public static MockWebServer startServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        System.setProperty("api.url", server.url("/").toString().replaceAll("/$", ""));
        return server;
    }

    /**
     * Callbacks of MyHttps come on OkHttp's threads: poll briefly, running the main looper, until
     * the check gives a value other than null or false.
     */
    public static <T> T waitFor(Callable<T> check) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
