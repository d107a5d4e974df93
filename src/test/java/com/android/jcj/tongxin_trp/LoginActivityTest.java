/*
 * Drives LoginActivity under Robolectric against a local MockWebServer, typing credentials and
 * clicking login, then checks the form the activity posts and how it reacts to success, local
 * input errors, server errors and an empty result.
 */
package com.android.jcj.tongxin_trp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bellevio.UserEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // startServer points the api.url property at this server, so each test's requests reach
        // the responses it enqueues.
        server = TestHelper.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private LoginActivity login(String account, String password) {
        // setup runs the full create-start-resume cycle, so the views exist before typing.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.accountEditText)).setText(account);
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
        return activity;
    }

    @Test
    public void loginStoresUserAndOpensMain() throws Exception {
        // A success reply carries the user's id and dot fields, which the test expects to land in
        // UserEntity.
        server.enqueue(new MockResponse().setBody("{\"STATUS\":0,\"RESULT\":{\"user\":{\"id\":\"7\","
                + "\"dot\":{\"dotCharge\":\"c1\",\"dotName\":\"东门\",\"dotType\":\"5\"}}}}"));
        LoginActivity activity = login("zhang", "secret");

        Map<String, String> form = TestHelper.takeForm(server);
        assertEquals("/supervise/login.json", form.get("path"));
        assertEquals("zhang", form.get("name"));
        assertEquals("secret", form.get("password"));
        // The reply is handled on another thread, so polling is needed before the finish and the
        // next activity can be seen.
        TestHelper.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", UserEntity.getInstance().getUserId());
        assertEquals("5", UserEntity.getInstance().getDotType());

        // A second activity shows the stored account but an empty password, so only the account is
        // remembered.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("zhang", ((EditText) again.findViewById(R.id.accountEditText)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.passwordEditText)).getText().toString());
    }

    @Test
    public void loginErrorsToastAndStay() throws Exception {
        login("", "secret");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        login("zhang", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Both empty-field cases are rejected before any request is made.
        assertEquals(0, server.getRequestCount());

        // With STATUS 1 the RESULT text is shown as the toast and the screen stays open.
        server.enqueue(new MockResponse().setBody("{\"STATUS\":1,\"RESULT\":\"用户名或密码错误\"}"));
        LoginActivity activity = login("zhang", "wrong");
        TestHelper.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // STATUS 0 without a user falls back to a generic error toast.
        server.enqueue(new MockResponse().setBody("{\"STATUS\":0,\"RESULT\":{}}"));
        activity = login("zhang", "secret");
        TestHelper.waitFor(() -> "服务器开小差啦".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
