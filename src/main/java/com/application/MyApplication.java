/*
 * Keeps a static handle to the running Application, a debug switch for logging, and a stack of
 * activities that screens push and pop so the topmost can be finished from anywhere.
 */
package com.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.android.jcj.tongxin_trp.R;

import java.util.Stack;

public class MyApplication extends Application {
    /**
     * 记住登录账号时使用的配置键
     */
    public static final String LOGIN_ID = "login_id";
    public static boolean DEBUG = false;
    private static MyApplication appInstance;
    private Stack<Activity> activityStack = new Stack<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Stays null until the framework calls onCreate, so getAppInstance before then returns
        // null.
        appInstance = this;
    }

    public static MyApplication getAppInstance() {
        return appInstance;
    }

    public void showLog(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static String getLoadingContent(Context context) {
        return context.getString(R.string.loading_content);
    }

    public void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    public void popActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭最上层的页面
     */
    public void finishActivity() {
        // Needs at least one pushed activity; peek on an empty stack throws EmptyStackException.
        activityStack.peek().finish();
    }
}
