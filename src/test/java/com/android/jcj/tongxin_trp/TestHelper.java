package com.android.jcj.tongxin_trp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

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
     * Callbacks of MyHttps come on OkHttp's threads: poll briefly, letting the looper clock run, until
     * the check gives a value other than null or false.
     */
    public static <T> T waitFor(Callable<T> check) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T value = check.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * The next request's path and form fields, the path under the key "path".
     */
    public static Map<String, String> takeForm(MockWebServer server) throws Exception {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        Map<String, String> form = new HashMap<>();
        form.put("path", request.getPath());
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] parts = pair.split("=", 2);
            form.put(parts[0], URLDecoder.decode(parts[1], "UTF-8"));
        }
        return form;
    }
}
