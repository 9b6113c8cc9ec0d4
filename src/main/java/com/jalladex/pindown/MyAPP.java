package com.jalladex.pindown;

import android.app.Activity;

import com.jalladex.pindown.mymodel.UserModel;

import app.BaseApplication;

import storage.DbManager;

import java.util.Stack;

import utils.AppInitializer;

/**
 * Application subclass holding a static self-reference and a stack of activities registered
 * through pushActivity.
 */
public class MyAPP extends BaseApplication {

    public static Stack<Activity> activityStack;

    public static MyAPP instance;
    public static MyAPP getInstance(){
        return instance;
    }
    public static MyAPP getAppInstance() {
        return instance;
    }
    /**
     * The stack is created on the first push. Entries are removed when their activity is
     * destroyed (BaseActivity.onDestroy) and in finishOtherActivities.
     */
    public void pushActivity(Activity activity) { if (activityStack == null) { activityStack = new Stack<>(); }
        activityStack.add(activity);
    }
    // Finishes every tracked activity except the given one, which then stays as the only entry.
    public void finishOtherActivities(Activity activity) {
        if (activityStack == null) return;
        for (int i = 0; i < activityStack.size(); i++) { if (activity != activityStack.get(i)) { activityStack.get(i).finish(); } }
        activityStack.clear();
        activityStack.add(activity);
    }
    public final void setInstance() { instance = this; }
    public final void initUserModel() { UserModel.getIntance().init(); }
    public final void initDatabase() { DbManager.getInstance().init(this); }
    public final void warmUpInBackground() { new Thread(new Runnable() { @Override public void run() { AppInitializer.getInstance().init(getInstance()); } }).start(); }
    /**
     * setInstance must run before warmUpInBackground, because that thread reads getInstance().
     * initUserModel may run while the thread is still working.
     */
    @Override public void onCreate() { super.onCreate(); setInstance(); initDatabase(); warmUpInBackground(); initUserModel(); }
}
