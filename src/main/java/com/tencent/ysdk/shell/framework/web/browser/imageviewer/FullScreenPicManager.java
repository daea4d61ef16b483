/*
 * Keeps one shared manager that opens a full-screen picture viewer over an activity. getInstance
 * creates the manager on first use and rebinds it to the activity passed on each call. show builds
 * a new overlay view and presenter, links them, and passes the view the URLs and the starting
 * index.
 */
package com.tencent.ysdk.shell.framework.web.browser.imageviewer;

import android.app.Activity;

import java.util.ArrayList;

public class FullScreenPicManager {
    public static volatile FullScreenPicManager instance;
    public static String TAG = "FullScreenPic";
    public Activity activity;
    public PicPresenterImpl presenter;
    public PicViewLayout view;

    public FullScreenPicManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the shared instance, bound to the activity given on the latest call.
     */
    public static synchronized FullScreenPicManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new FullScreenPicManager(activity);
        }
        instance.activity = activity;
        return instance;
    }

    public void show(ArrayList<String> urls, int index) {
        this.view = new PicViewLayout(this.activity);
        this.presenter = new PicPresenterImpl();
        // The presenter has to be set before the view's show runs, because show calls bind on the
        // stored presenter.
        this.view.setPresenter(this.presenter);
        this.view.show(urls, index);
    }
}
