/*
 * Keeps one lazily created AppManager whose addActivity pushes each given activity onto a static
 * stack, creating the stack on its first use.
 */
package com.work.formaldehyde.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈管理（单例）
 */
public class AppManager {
    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // The stack stays null until the first add creates it.
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }
}
