/*
 * Runs QueryActivity, opened with batch "B001" and user "7", against a MockWebServer: a valid
 * range posts the query and opens SubmitActivity with the returned item, while bad ranges, a
 * server error or an empty result only show a toast. The left area of the title bar finishes the
 * screen.
 */
package com.android.jcj.tongxin_trp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
public class QueryActivityTest {
    private MockWebServer server;
    private QueryActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestHelper.startServer();
        // The user and the intent extra are set before the activity is built, since the test
        // expects both to appear in the posted form.
        UserEntity.getInstance().setUserId("7");
        Intent intent = new Intent().putExtra("data", "B001");
        activity = Robolectric.buildActivity(QueryActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void query(String start, String end) {
        ((EditText) activity.findViewById(R.id.et_start)).setText(start);
        ((EditText) activity.findViewById(R.id.et_end)).setText(end);
        activity.findViewById(R.id.tv_query).performClick();
    }

    @Test
    public void queryOpensSubmitWithItem() throws Exception {
        assertEquals("B001", ((TextView) activity.findViewById(R.id.tv_numbers)).getText().toString());
        // One result item: count 3, ids "7,8,9", buy price 12.5, sale price 15, and the product
        // name nested under data.generic.
        server.enqueue(new MockResponse().setBody("{\"STATUS\":0,\"RESULT\":[{\"count\":3,\"itmId\":\"7,8,9\","
                + "\"data\":{\"buyPrice\":12.5,\"toPrice\":15,\"generic\":{\"genericName\":\"苹果\"}}}]}"));
        query("07", "07");

        Map<String, String> form = TestHelper.takeForm(server);
        assertEquals("/supervise/getPcItems.json", form.get("path"));
        assertEquals("7", form.get("userId"));
        assertEquals("B001", form.get("pccode"));
        assertEquals("", form.get("ids"));
        assertEquals("07", form.get("pcsta"));
        assertEquals("07", form.get("pcend"));
        // The reply arrives on another thread, so the started activity is polled for.
        Intent next = TestHelper.waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(SubmitActivity.class.getName(), next.getComponent().getClassName());
        ItemEntity item = (ItemEntity) next.getSerializableExtra("data");
        assertEquals("7,8,9", item.getId());
        assertEquals("苹果", item.getName());
        assertEquals(3, item.getCount());
        assertEquals(12.5, item.getBuyPrice(), 0);
        assertEquals(15, item.getToPrice(), 0);
        // Totals are count times unit price at two decimals: 3 × 12.5 = 37.5 gives "37.50", and 3
        // × 15 = 45 gives "45.00".
        assertEquals("37.50", item.getOldTotal());
        assertEquals("45.00", item.getCurTotal());
    }

    @Test
    public void queryChecksAndFailure() throws Exception {
        query("", "5");
        assertEquals("请输入起始号", ShadowToast.getTextOfLatestToast());
        query("1", "");
        assertEquals("请输入结束号", ShadowToast.getTextOfLatestToast());
        // 10 against 9 is refused while 9 against 10 later passes, so the range is compared as
        // numbers, not as text where "10" sorts before "9".
        query("10", "9");
        assertEquals("起始号不得大于结束号", ShadowToast.getTextOfLatestToast());
        // None of the three bad ranges reached the server.
        assertEquals(0, server.getRequestCount());

        server.enqueue(new MockResponse().setBody("{\"STATUS\":1,\"RESULT\":\"没有可售的产品\"}"));
        query("9", "10");
        TestHelper.waitFor(() -> "没有可售的产品".equals(ShadowToast.getTextOfLatestToast()));
        // An empty result list is treated as a failure and shows the generic toast rather than
        // opening a screen.
        server.enqueue(new MockResponse().setBody("{\"STATUS\":0,\"RESULT\":[]}"));
        query("9", "10");
        TestHelper.waitFor(() -> "服务器开小差啦".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // leftRelativeLayout is the title bar's left area; clicking it finishes the activity.
        activity.findViewById(R.id.leftRelativeLayout).performClick();
        assertTrue(activity.isFinishing());
    }
}
