/*
 * Full-screen overlay that hosts the picture pager on top of an activity's window. The constructor
 * inflates the layout into itself, adds itself to the root of the decor view, and sizes the inner
 * container to the screen minus the status bar. It then takes focus so it receives key events. A
 * presenter has to be set before show, which checks the URLs and index and lets the presenter fill
 * the pager. close hides the overlay and detaches it from the root; a back press does the same.
 */
package com.tencent.ysdk.shell.framework.web.browser.imageviewer;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import lib.log.Logger;
import app.sdk.impl.core.base.res.lookup.ResourceUtils;

public class PicViewLayout extends LinearLayout implements PicView {
    public Activity activity;
    public LinearLayout container;
    public ViewGroup parentView;
    public PicPresenter presenter;
    public ViewPager viewPager;

    public PicViewLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        // findViews has to run first, because attachToWindow reads the container's layout params.
        findViews();
        setupLayout();
    }

    private int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    private int getStatusBarHeight() {
        int height = 0;
        try {
            Resources resources = getContext().getResources();
            // If the system has no such dimension, getIdentifier gives 0 and the lookup throws.
            // The catch then leaves the height at 0.
            height = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
            // In a full-screen window no status bar space is taken
            if ((this.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                height = 0;
            }
            Logger.debug("Browser", "status_bar_height:" + height);
        } catch (Exception e) {
            Logger.error("Browser", e.toString());
        }
        return height;
    }

    private ViewGroup getRootViewGroup() {
        if (this.parentView == null) {
            // The root view is looked up once and cached; close later removes the overlay from it.
            this.parentView = (ViewGroup) this.activity.getWindow().getDecorView().getRootView();
        }
        return this.parentView;
    }

    private void setupLayout() {
        attachToWindow();
        // Focus lets dispatchKeyEvent see the back key.
        requestFocus();
    }

    private void findViews() {
        LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId("con_tencent_ysdk_fullscreenpic_view"), this);
        this.viewPager = (ViewPager) findViewById(ResourceUtils.getViewId("fullscreenpic_viewpager"));
        this.container = (LinearLayout) findViewById(ResourceUtils.getViewId("fullscreenpic_container"));
    }

    public void attachToWindow() {
        this.parentView = getRootViewGroup();
        this.parentView.addView(this);
        LayoutParams layoutParams = (LayoutParams) this.container.getLayoutParams();
        layoutParams.width = getScreenWidth();
        // On a 1920-pixel-high screen with a 72-pixel status bar, this gives a height of 1848 and
        // a top margin of 72.
        layoutParams.height = getScreenHeight() - getStatusBarHeight();
        layoutParams.topMargin = getStatusBarHeight();
        layoutParams.gravity = Gravity.TOP;
        this.container.setLayoutParams(layoutParams);
        setVisibility(VISIBLE);
    }

    @Override
    public void setCurrentItem(int index) {
        this.viewPager.setCurrentItem(index);
    }

    @Override
    public void setPresenter(Object presenter) {
        // Narrows the argument to PicPresenter; any other type throws ClassCastException.
        setPresenter((PicPresenter) presenter);
    }

    public void setPresenter(PicPresenter picPresenter) {
        this.presenter = picPresenter;
        picPresenter.release();
    }

    @Override
    public void setAdapter(PicPresenterImpl.PicPagerAdapter picPagerAdapter) {
        this.viewPager.setAdapter(picPagerAdapter);
        // The adapter also listens for page changes so it can refresh the page counter.
        this.viewPager.setOnPageChangeListener(picPagerAdapter);
    }

    public void show(ArrayList<String> urls, int index) {
        // With 3 URLs, index 3 is rejected and nothing is bound.
        if (urls == null || urls.size() == 0 || urls.size() <= index) {
            Logger.error(FullScreenPicManager.TAG, "PicUrls size error");
            return;
        }
        this.presenter.bind(this, urls, index);
        // The limit equals the page count, so every page is instantiated and every download starts
        // right away.
        this.viewPager.setOffscreenPageLimit(urls.size());
    }

    @Override
    public void close() {
        setVisibility(GONE);
        // parentView was set in attachToWindow.
        this.parentView.removeView(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only the back press closes the viewer, and it is consumed so it does not reach the
        // activity.
        if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(keyEvent);
        }
        close();
        return true;
    }
}
