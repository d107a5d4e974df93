/*
 * Exercises three custom views under Robolectric: TipsViews text, icon and visibility for each
 * status; the default-address tag of AddrTextView, checked through the text draws that
 * ShadowCanvas records; and PullUpToView, dragged with synthetic touches to test its slide-up
 * threshold. setUp builds a fresh Activity for each test to serve as context and host.
 */
package com.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jcj.tongxin_trp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void tipsViewShowsStatusAndForwardsClicks() {
        TipsViews tips = new TipsViews(activity);
        TextView text = (TextView) tips.findViewById(R.id.tipText);
        ImageView image = (ImageView) tips.findViewById(R.id.tipImage);
        // An empty list shows the no-data text and icon. A non-empty list, as with "a" below, is
        // expected to hide the view.
        tips.doTipsView(TipsViews.TIPS_STATUS.TASK_NODATA, Collections.emptyList(), null);
        assertEquals("无任何数据", text.getText().toString());
        assertEquals(R.mipmap.icon_tips, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, tips.getVisibility());
        tips.doTipsView(TipsViews.TIPS_STATUS.TASK_NONETWORK);
        assertEquals("无网络连接", text.getText().toString());
        tips.doTipsView(TipsViews.TIPS_STATUS.TASK_NODATA, Arrays.asList("a"), null);
        assertEquals(View.GONE, tips.getVisibility());
        // The overload without a status shows the given text and makes the view visible again
        // after the GONE above.
        tips.doTipsView(Collections.emptyList(), "x");
        assertEquals("x", text.getText().toString());
        assertEquals(View.VISIBLE, tips.getVisibility());

        final boolean[] clicked = {false};
        tips.setTipsClickListener(() -> clicked[0] = true);
        tips.findViewById(R.id.rooot).performClick();
        assertTrue(clicked[0]);
    }

    /**
     * Draws the view into a 600 by 60 bitmap and lists each non-empty text draw as text@0 or
     * text@right, by whether its x is positive, so order and placement are checked together.
     */
    private static List<String> drawnTexts(AddrTextView view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 60, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent event = shadow.getDrawnTextEvent(i);
            if (!event.text.isEmpty()) { // TextView's own, empty text
                texts.add(event.text + "@" + (event.x > 0 ? "right" : "0"));
            }
        }
        return texts;
    }

    @Test
    public void addrTextViewDrawsTagWhenDefault() {
        AddrTextView view = new AddrTextView(activity);
        view.layout(0, 0, 600, 60);
        view.setDefVisibility(true, "中山路1号");
        assertEquals("[[默认地址]@0, 中山路1号@right]", drawnTexts(view).toString());
        // Showing the tag is expected to set a 20-pixel bottom margin, and hiding it is expected
        // to reset the margin to 0.
        assertEquals(20, ((LinearLayout.LayoutParams) view.getLayoutParams()).bottomMargin);

        // An empty address still draws the tag, but no second text.
        view.setDefVisibility(true, "");
        assertEquals("[[默认地址]@0]", drawnTexts(view).toString());

        view.setDefVisibility(false, "中山路1号");
        assertEquals("[中山路1号@0]", drawnTexts(view).toString());
        assertEquals(0, ((LinearLayout.LayoutParams) view.getLayoutParams()).bottomMargin);
    }

    /**
     * Sends down, one move and up at x 10, then runs two seconds of main-looper time so that work
     * the view posts in the meantime runs before the checks.
     */
    private static void drag(View view, int fromY, int toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void pullUpSlidesTopLayerAwayPastThreshold() {
        PullUpToView pull = new PullUpToView(activity);
        pull.addView(new FrameLayout(activity));
        FrameLayout top = new FrameLayout(activity);
        pull.addView(top);
        // Called by hand because the children are added in code, not inflated; the second child is
        // the layer that should slide.
        pull.onFinishInflate();
        final boolean[] slidUp = {false};
        pull.setOnSlideUpListener(() -> slidUp[0] = true);
        activity.setContentView(pull);
        shadowOf(Looper.getMainLooper()).idle();
        // The drag distance the test expects the view to need: half the screen height minus 150
        // pixels.
        int threshold = activity.getResources().getDisplayMetrics().heightPixels / 2 - 150;

        drag(pull, 400, 400);
        assertEquals(0, top.getTop());
        assertFalse(slidUp[0] || pull.isFinished());
        // Ten pixels short of the threshold: the top layer is expected back at 0, with no slide-up
        // reported.
        drag(pull, 400, 400 - threshold + 10);
        assertEquals(0, top.getTop());
        assertFalse(slidUp[0] || pull.isFinished());

        // Dragging exactly the threshold distance counts: the layer ends fully above the view, the
        // listener fires and isFinished() turns true.
        drag(pull, 400, 400 - threshold);
        assertEquals(0, top.getBottom());
        assertTrue(slidUp[0] && pull.isFinished());
    }
}
