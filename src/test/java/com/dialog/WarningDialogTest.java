/*
 * Checks under Robolectric that WarningDialog shows its title, puts the cancel button first and
 * the OK button third in its button row, and closes itself before either button's listener runs.
 * Each listener records isShowing() when it is called, so the final list proves that order for
 * both buttons.
 */
package com.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jcj.tongxin_trp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WarningDialogTest {

    @Test
    public void buttonsDismissThenCallTheirListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        final WarningDialog dialog = WarningDialog.getInstance(activity);
        dialog.setTitle("确定删除？")
                .setOkButton("确定", v -> heard.add("ok showing=" + dialog.isShowing()))
                .setCancelButton("取消", v -> heard.add("cancel showing=" + dialog.isShowing()));
        dialog.show();
        assertEquals("确定删除？", ((TextView) dialog.findViewById(R.id.showTextView)).getText().toString());
        LinearLayout buttons = (LinearLayout) dialog.findViewById(R.id.buttonLinearLayout);
        assertEquals("取消", ((Button) buttons.getChildAt(0)).getText().toString());
        // OK is expected at index 2, not 1; the child at index 1 is not touched here.
        Button ok = (Button) buttons.getChildAt(2);
        assertEquals("确定", ok.getText().toString());

        ok.performClick();
        assertFalse(dialog.isShowing());
        // The dialog is shown again because the OK click closed it, so cancel is also tested from
        // a showing dialog.
        dialog.show();
        buttons.getChildAt(0).performClick();
        assertEquals("[ok showing=false, cancel showing=false]", heard.toString());
    }
}
