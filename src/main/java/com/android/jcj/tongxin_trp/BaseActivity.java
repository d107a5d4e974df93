/*
 * Registers each instance with MyApplication through pushActivity when it is created, and
 * unregisters it with popActivity in onDestroy before the platform teardown runs.
 */
package com.android.jcj.tongxin_trp;

import android.app.Activity;
import android.os.Bundle;

import com.application.MyApplication;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getAppInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        MyApplication.getAppInstance().popActivity(this);
        super.onDestroy();
    }
}
