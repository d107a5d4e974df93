/*
 * Exercises SubmitActivity opened with a fixed item for user "7" and dot charge "c2": the shown
 * values and live total, the customer and shop lookups with their drop-downs, the confirm dialog
 * before booking or settling, and the form each sale posts. Helpers type into fields, pick
 * drop-down rows, answer the customer lookup with an empty list, and tap dialog buttons by their
 * text; each server reply is enqueued before the action that sends its request.
 */
package com.android.jcj.tongxin_trp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevio.UserEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SubmitActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHelper.startServer();
        UserEntity.getInstance().setUserId("7");
        // dotCharge is posted as charge by the shop lookup.
        UserEntity.getInstance().setDotCharge("c2");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private SubmitActivity open(String dotType) {
        // dotType decides whether the shared-shop row shows: "1" hides it and "5" shows it.
        UserEntity.getInstance().setDotType(dotType);
        ItemEntity item = new ItemEntity();
        item.setId("7,8,9");
        item.setName("苹果");
        item.setCount(3);
        item.setBuyPrice(12.5);
        item.setToPrice(15);
        item.setOldTotal("37.50");
        // curTotal "44.00" differs from 3 × 15 = 45, which shows that the screen displays the
        // passed total on opening instead of recomputing it.
        item.setCurTotal("44.00");
        Intent intent = new Intent().putExtra("data", item);
        return Robolectric.buildActivity(SubmitActivity.class, intent).setup().get();
    }

    private static String text(SubmitActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(SubmitActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the lookup's drop-down, then taps its row at the position, as a user does. */
    private static void pick(SubmitActivity activity, int id, int position) throws Exception {
        AutoCompleteTextView field = (AutoCompleteTextView) activity.findViewById(id);
        // Suggestions come back from the server on another thread, so the popup is polled for
        // before tapping.
        TestHelper.waitFor(field::isPopupShowing);
        // The popup is read by reflection from the widget's field named mPopup to get at its
        // ListView.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        // Builds the row view from the adapter and clicks it, which fills the field as a user's
        // tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Types a customer name; its lookup is answered with no names. */
    private void typeCustomer(SubmitActivity activity, String name) throws Exception {
        // Each change to the customer field sends a lookup, so it is answered and its request
        // consumed here, leaving the next takeForm to see the sale request.
        server.enqueue(new MockResponse().setBody("{\"STATUS\":0,\"RESULT\":[[]]}"));
        type(activity, R.id.et_custom, name);
        assertEquals("/supervise/getCustname.json", TestHelper.takeForm(server).get("path"));
    }

    /** Taps the newest view on screen whose text is exactly the given one. */
    private static void tap(SubmitActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT also matches views that merely contain the text, ignoring case, so
        // the loop keeps only exact matches and the last one found.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View last = null;
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                last = view;
            }
        }
        last.performClick();
    }

    @Test
    public void showsItemAndRecomputesTotal() {
        SubmitActivity activity = open("1");
        assertEquals("苹果", text(activity, R.id.tv_name));
        // The old price shows as Double text "12.5" and the new price as "15.0"; the totals are
        // the passed strings.
        assertEquals("12.5", text(activity, R.id.tv_old));
        assertEquals("15.0", text(activity, R.id.et_new));
        assertEquals("37.50", text(activity, R.id.tv_total));
        assertEquals("44.00", text(activity, R.id.et_total));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_dian_pu).getVisibility());

        type(activity, R.id.et_new, "2.5");
        // Editing the new price recomputes the total: 3 × 2.5 = 7.5 gives "7.50".
        assertEquals("7.50", text(activity, R.id.et_total));
        type(activity, R.id.et_new, ".");
        // An unparseable "." leaves the last total in place.
        assertEquals("7.50", text(activity, R.id.et_total));
    }

    @Test
    public void customerLookupFillsNameAndPhone() throws Exception {
        SubmitActivity activity = open("1");
        server.enqueue(new MockResponse().setBody("{\"STATUS\":0,\"RESULT\":[[{\"custName\":\"王五\",\"custPhone\":\"138001\"},"
                + "{\"custName\":\"王小明\",\"custPhone\":\"138002\"}]]}"));
        type(activity, R.id.et_custom, "王");
        Map<String, String> form = TestHelper.takeForm(server);
        assertEquals("/supervise/getCustname.json", form.get("path"));
        assertEquals("7", form.get("userId"));
        assertEquals("王", form.get("custname"));

        pick(activity, R.id.et_custom, 1);
        assertEquals("王小明", text(activity, R.id.et_custom));
        assertEquals("138002", text(activity, R.id.et_phone));
        // Filling the field from the drop-down changes its text but sends no new lookup within 200
        // ms.
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void bookingSendsTheSale() throws Exception {
        SubmitActivity activity = open("1");
        typeCustomer(activity, "张三");
        type(activity, R.id.et_phone, "139");
        type(activity, R.id.et_new, "16");
        // Booking only opens the confirm dialog; the request goes out when 确定 is tapped, so its
        // reply is queued in between.
        activity.findViewById(R.id.tv_jiZhang).performClick();
        server.enqueue(new MockResponse().setBody("{\"STATUS\":0,\"RESULT\":\"记账成功\"}"));
        tap(activity, "确定");

        Map<String, String> form = TestHelper.takeForm(server);
        assertEquals("/supervise/getPcSaleItems.json", form.get("path"));
        assertEquals("7", form.get("userId"));
        assertEquals("7,8,9", form.get("ids"));
        // sales is the new price followed by a comma, price is the old total "37.50", and sprice
        // is 3 × 16 = 48 as "48.00".
        assertEquals("16,", form.get("sales"));
        assertEquals("张三", form.get("custname"));
        assertEquals("1", form.get("stype"));
        assertEquals("139", form.get("phone"));
        assertEquals("37.50", form.get("price"));
        assertEquals("48.00", form.get("sprice"));
        // Booking sends state "2"; the settling test expects state "1".
        assertEquals("2", form.get("state"));
        // gdotName is empty while the shop row is hidden.
        assertEquals("", form.get("gdotName"));
        // On success the screen finishes and shows RESULT as the toast.
        TestHelper.waitFor(activity::isFinishing);
        assertEquals("记账成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settlingChecksInputAndKeepsItOnFailure() throws Exception {
        SubmitActivity activity = open("1");
        // With no customer, and then with a name but no phone, settling gives the same customer
        // toast; the phone is typed only afterwards.
        activity.findViewById(R.id.tv_jieZhang).performClick();
        assertEquals("请完善客户信息", ShadowToast.getTextOfLatestToast());
        typeCustomer(activity, "张三");
        activity.findViewById(R.id.tv_jieZhang).performClick();
        assertEquals("请完善客户信息", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_phone, "139");
        // Clearing the total triggers the amount check instead.
        type(activity, R.id.et_total, "");
        activity.findViewById(R.id.tv_jieZhang).performClick();
        assertEquals("请完善金额信息", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_total, "40");
        activity.findViewById(R.id.tv_jieZhang).performClick();
        // Cancelling the dialog sends nothing within 200 ms.
        tap(activity, "取消");
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));

        activity.findViewById(R.id.tv_jieZhang).performClick();
        server.enqueue(new MockResponse().setBody("{\"STATUS\":1,\"RESULT\":\"产品已售出\"}"));
        tap(activity, "确定");
        assertEquals("1", TestHelper.takeForm(server).get("state"));
        // A STATUS 1 reply toasts its RESULT and keeps the screen open with the typed total "40"
        // intact.
        TestHelper.waitFor(() -> "产品已售出".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("40", text(activity, R.id.et_total));
    }

    @Test
    public void sharedShopIsLookedUpAndSent() throws Exception {
        SubmitActivity activity = open("5");
        // Dot type "5" shows the shop row, and booking without a shop is refused.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_dian_pu).getVisibility());
        typeCustomer(activity, "张三");
        type(activity, R.id.et_phone, "139");
        activity.findViewById(R.id.tv_jiZhang).performClick();
        assertEquals("店铺信息不正确", ShadowToast.getTextOfLatestToast());

        server.enqueue(new MockResponse().setBody("{\"STATUS\":0,\"RESULT\":[\"西街共享店\",\"南门共享店\"]}"));
        type(activity, R.id.et_dian_pu, "共享");
        Map<String, String> form = TestHelper.takeForm(server);
        assertEquals("/supervise/autocompleteRecord.json", form.get("path"));
        // The shop lookup posts the user's dot charge and the typed text.
        assertEquals("c2", form.get("charge"));
        assertEquals("共享", form.get("dotname"));
        pick(activity, R.id.et_dian_pu, 1);
        assertEquals("南门共享店", text(activity, R.id.et_dian_pu));
        // A partial name such as "南门", which is not one of the returned names, is still refused.
        type(activity, R.id.et_dian_pu, "南门");
        // Clearing earlier toasts ensures the check below sees a fresh one, since the same text
        // was shown before.
        ShadowToast.reset();
        activity.findViewById(R.id.tv_jiZhang).performClick();
        assertEquals("店铺信息不正确", ShadowToast.getTextOfLatestToast());

        // Only the full returned name passes, and it is posted as gdotName.
        type(activity, R.id.et_dian_pu, "南门共享店");
        activity.findViewById(R.id.tv_jiZhang).performClick();
        server.enqueue(new MockResponse().setBody("{\"STATUS\":0,\"RESULT\":\"记账成功\"}"));
        tap(activity, "确定");
        assertEquals("南门共享店", TestHelper.takeForm(server).get("gdotName"));
    }
}
