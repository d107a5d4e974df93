package com.android.jcj.tongxin_trp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bellevio.UserEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty("api.url", server.url("/").toString().replaceAll("/$", ""));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void loginStoresUserAndOpensMain() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"STATUS\":0,\"RESULT\":{\"user\":{\"id\":\"7\","
                + "\"dot\":{\"dotCharge\":\"c1\",\"dotName\":\"东门\",\"dotType\":\"5\"}}}}"));
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.accountEditText)).setText("zhang");
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText("secret");
        activity.findViewById(R.id.loginButton).performClick();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/supervise/login.json", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("name=zhang") && body.contains("password=secret"));
        Intent next = TestHelper.waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("7", UserEntity.getInstance().getUserId());
        assertEquals("5", UserEntity.getInstance().getDotType());
    }
}
