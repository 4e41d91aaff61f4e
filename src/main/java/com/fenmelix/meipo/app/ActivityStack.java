/*
 * Tracks open activities in one process-wide list so that code outside them can finish one class,
 * finish all, finish all but one class, or read the newest activity. The list exists only after
 * the first addActivity call, so that call must come before the other instance methods. Every
 * method that finishes activities also drops them from the list, while removeActivity drops one
 * without finishing it.
 */
package com.fenmelix.meipo.app;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import java.util.Stack;

public class ActivityStack {

    /**
     * Null until the first addActivity call; the top of the stack is the activity added most
     * recently.
     */
    private Stack<AppCompatActivity> activities;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void addActivity(AppCompatActivity activity) {
        if (activities == null) {
            activities = new Stack<AppCompatActivity>();
        }

        activities.add(activity);
    }

    public void removeActivity(AppCompatActivity activity) {
        if (activity != null && activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    private void removeAndFinish(AppCompatActivity activity) {
        if (activity != null && activities.contains(activity)) {
            activities.remove(activity);
            activity.finish();
        }
    }

    /**
     * Keeps the last exact-class match, so of two instances of one class the newer one is
     * finished. A subclass never matches because classes are compared with equals, and with no
     * match removeAndFinish gets null and does nothing.
     */
    public void finishActivity(Class<? extends AppCompatActivity> cls) {
        AppCompatActivity lastMatch = null;
        for (AppCompatActivity activity : activities) {
            if (activity.getClass().equals(cls)) {
                lastMatch = activity;
            }
        }
        removeAndFinish(lastMatch);
    }

    public void finishAll() {
        int activityCount = activities.size();
        for (int i = 0; i < activityCount; i++) {
            if (null != activities.get(i)) {
                activities.get(i).finish();
            }
        }
        activities.clear();
    }

    public void finishAllExcept(Class<? extends AppCompatActivity> cls) {
        // Entries to drop are collected here and removed after the loop, because removing them
        // inside a for-each over activities would throw ConcurrentModificationException. For
        // example, [Main, Login, Main] with cls Main leaves [Main, Main].
        Stack<AppCompatActivity> subActivities = new Stack<>();
        for (AppCompatActivity activity : activities) {
            if (!activity.getClass().equals(cls)) {
                subActivities.add(activity);
                activity.finish();
            }
        }
        activities.removeAll(subActivities);
    }

    /**
     * 退出应用程序
     */
    public void exitApp() {
        try {
            finishAll();
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AppCompatActivity currentActivity() {
        // peek throws EmptyStackException when the list is empty.
        return activities.peek();
    }

    /**
     * Returns the oldest exact-class match, or null when none matches, whereas finishActivity
     * picks the newest. The cast holds because the match's class equals activityName.
     */
    @SuppressWarnings("unchecked")
    public <T extends AppCompatActivity> T findActivity(Class<T> activityName) {
        AppCompatActivity found = null;
        for (AppCompatActivity activity : activities) {
            if (activity.getClass().equals(activityName)) {
                found = activity;
                break;
            }
        }
        return (T) found;
    }

    public static boolean isTopActivity(Context context, Class activityClass) {
        // 获取ActivityManager
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 通过ActivityManager获取栈内最上层的Activity
        ActivityManager.RunningTaskInfo runningTaskInfo = manager.getRunningTasks(1).get(0);
        // 获取栈内最上层的Activity的完整类名（包括包名和Activity名）
        String topActivityClassName = runningTaskInfo.topActivity.getClassName();
        // 与目标Activity的完整类名进行比较
        return topActivityClassName.equals(activityClass.getName());
    }

    /**
     * 单例模式
     */
    private static class SingletonHolder {
        /**
         * Created once, when the holder class is initialised on the first getInstance call.
         */
        static final ActivityStack INSTANCE = new ActivityStack();
    }
}
