package com.example.arrange_busi.pageimpl.pageutil;

import android.view.LayoutInflater;
import android.view.View;

import app.auto.AndroidInstance;

/**
 * A page: a plain object made with AndroidInstance.get(PageClass, activity) that inflates its layout, which
 * the hosting activity adds to its views.
 */
public abstract class Page extends AndroidInstance {

    /** Inflates the layout with the page's context, unattached, and returns its root. */
    public View init(int layout) {
        return LayoutInflater.from(getContext()).inflate(layout, null);
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
