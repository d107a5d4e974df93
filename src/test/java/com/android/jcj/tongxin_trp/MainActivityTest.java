/*
 * Checks MainActivity's next button: an empty batch field gives a toast and starts nothing, while
 * a filled one starts QueryActivity with the batch under "data".
 */
package com.android.jcj.tongxin_trp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void batchNumberOpensQuery() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No text has been typed yet, so the field is empty and the click is refused.
        activity.findViewById(R.id.tv_next).performClick();
        assertEquals("请输入批次号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.et_number)).setText("B001");
        activity.findViewById(R.id.tv_next).performClick();
        // getNextStartedActivity consumes the recorded intent, so it returns the one from this
        // click.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QueryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("B001", next.getStringExtra("data"));
    }
}
