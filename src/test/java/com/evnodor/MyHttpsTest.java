/*
 * Drives MyHttps against a MockWebServer under Robolectric and checks the requests it sends and
 * which ResponseListener callback each outcome reaches. Every callback pushes a tagged string into
 * a blocking queue, and result() takes one entry at a time, so the assertions follow callback
 * order. setUp gets a server from TestHelper for each test and tearDown shuts it down. The tests
 * cover status routing, multipart upload, cached download and image loading.
 */
package com.evnodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.jcj.tongxin_trp.R;
import com.android.jcj.tongxin_trp.TestHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class MyHttpsTest {
    private MockWebServer server;
    private MyHttps myHttps;
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    /**
     * Each result is prefixed with the callback name, so one string comparison checks both the
     * path taken and its text.
     */
    private final MyHttps.ResponseListener listener = new MyHttps.ResponseListener() {
        public void onSuccess(String result) {
            results.add("success " + result);
        }

        public void onFailure(String result) {
            results.add("failure " + result);
        }

        public void onError(String result) {
            results.add("error " + result);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestHelper.startServer();
        myHttps = MyHttps.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Waits up to five seconds and returns null on timeout, so a missing callback fails the next
     * assertEquals instead of hanging the test.
     */
    private String result() throws InterruptedException {
        return results.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void requestGetHandsEachStatusOn() throws Exception {
        // Each body is paired by index with expected. STATUS 0, 1 and 2 should reach onSuccess,
        // onFailure and onError with RESULT, while the non-JSON body should reach onError with a
        // fixed message.
        String[] bodies = {"{\"STATUS\":0,\"RESULT\":\"ok\"}", "{\"STATUS\":1,\"RESULT\":\"no\"}",
                "{\"STATUS\":2,\"RESULT\":\"bad\"}", "<html>"};
        String[] expected = {"success ok", "failure no", "error bad", "error 服务器开小差啦"};
        for (int i = 0; i < bodies.length; i++) {
            server.enqueue(new MockResponse().setBody(bodies[i]));
            myHttps.requestGet(RuntimeEnvironment.getApplication(), "get", null, "news", listener);
            // The name news is expected to become a GET of /supervise/news.json.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("GET /supervise/news.json HTTP/1.1", request.getRequestLine());
            assertEquals(expected[i], result());
        }
        // Dropping the connection mid-body is expected to give onError, with a different fixed
        // message from the one for the unparseable body.
        server.enqueue(new MockResponse().setBody("{\"STATUS\":0,\"RESULT\":\"ok\"}")
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        myHttps.requestGet(RuntimeEnvironment.getApplication(), "get", null, "news", listener);
        assertEquals("error 网络连接超时", result());
    }

    @Test
    public void uploadRequestSendsParamsAndFiles() throws Exception {
        File file = File.createTempFile("photo", ".png");
        Files.write(file.toPath(), "PNGDATA".getBytes());
        server.enqueue(new MockResponse().setBody("{\"STATUS\":0,\"RESULT\":\"stored\"}"));
        myHttps.uploadRequest(new ArrayList<>(Collections.singletonList(file)), RuntimeEnvironment.getApplication(),
                "upload", null, Collections.singletonMap("userId", "7"), "upload", listener);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/supervise/upload.json", request.getPath());
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = request.getBody().readUtf8();
        // The value 7 is one byte, hence Content-Length: 1. Passing body as the message prints the
        // whole multipart text on failure.
        assertTrue(body, body.contains("form-data; name=\"userId\"\r\nContent-Length: 1\r\n\r\n7\r\n"));
        assertTrue(body, body.contains("form-data; name=\"file\";filename=" + file.getName()));
        assertTrue(body, body.contains("PNGDATA"));
        assertEquals("success stored", result());
    }

    @Test
    public void downLoadFileSavesUnderUrlMd5Once() throws Exception {
        File dir = Files.createTempDirectory("download").toFile();
        String url = server.url("/files/a.bin").toString();
        server.enqueue(new MockResponse().setBody("file body"));
        myHttps.downLoadFile(url, dir.getPath(), listener);
        // The expected file name is the MD5 of the full URL as lowercase hex. %032x pads it to 32
        // digits even when the digest starts with zero bytes.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes())));
        File expected = new File(dir, md5);
        assertEquals("success " + expected.getAbsolutePath(), result());
        assertEquals("file body", new String(Files.readAllBytes(expected.toPath())));

        // Downloading the same URL again gives the same path, yet the request count stays at one,
        // so the saved file is reused without a new fetch.
        myHttps.downLoadFile(url, dir.getPath(), listener);
        assertEquals("success " + expected.getAbsolutePath(), result());
        assertEquals(1, server.getRequestCount());

        // Shutting the server down right after it starts leaves a URL that nothing listens on, so
        // the connection fails and onFailure is expected.
        MockWebServer gone = new MockWebServer();
        gone.start();
        String goneUrl = gone.url("/b.bin").toString();
        gone.shutdown();
        myHttps.downLoadFile(goneUrl, dir.getPath(), listener);
        assertEquals("failure 下载失败", result());

        // A 404 is expected at onFailure, like the refused connection, but a body cut mid-transfer
        // is expected at onError.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        myHttps.downLoadFile(server.url("/files/missing.bin").toString(), dir.getPath(), listener);
        assertEquals("failure 下载失败", result());
        server.enqueue(new MockResponse().setBody("cut short").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        myHttps.downLoadFile(server.url("/files/cut.bin").toString(), dir.getPath(), listener);
        assertEquals("error 下载失败", result());
        // Only the first download's file may remain; none of the three failed downloads may leave
        // a file behind.
        assertEquals(1, dir.list().length);
    }

    @Test
    public void loadBitmapShowsPlaceholderThenImageOrError() throws Exception {
        // The path is relative, so the test must run with the module directory as its working
        // directory.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap-mdpi/icon_back.png"));
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(png)));
        ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());
        myHttps.loadBitmap(imageView, server.url("/img/1.png").toString());
        // The placeholder is already set when loadBitmap returns, before the request is even
        // checked.
        assertEquals(R.mipmap.default_img, shadowOf(imageView.getDrawable()).getCreatedFromResId());
        assertEquals("/img/1.png", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // Waits for the served PNG to replace the placeholder, recognised by its expected width of
        // 24 pixels.
        TestHelper.waitFor(() -> ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth() == 24);

        server.enqueue(new MockResponse().setResponseCode(404));
        ImageView failing = new ImageView(RuntimeEnvironment.getApplication());
        myHttps.loadBitmap(failing, server.url("/img/missing.png").toString());
        // The placeholder is captured so the wait can see it replaced. After the 404, a new
        // default_img drawable is expected, not the same object.
        Drawable placeholder = failing.getDrawable();
        TestHelper.waitFor(() -> failing.getDrawable() != placeholder);
        assertEquals(R.mipmap.default_img, shadowOf(failing.getDrawable()).getCreatedFromResId());

        ImageView noUrl = new ImageView(RuntimeEnvironment.getApplication());
        // With a null URL, the placeholder is expected at once.
        myHttps.loadBitmap(noUrl, (String) null);
        assertEquals(R.mipmap.default_img, shadowOf(noUrl.getDrawable()).getCreatedFromResId());
    }
}
