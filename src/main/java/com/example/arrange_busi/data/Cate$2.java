/*
 * A Runnable that makes a view and its parent re-measure and redraw, both directly and through
 * postInvalidate. The parent must be a View, or the cast throws.
 */
package com.example.arrange_busi.data;

import android.view.View;

public class Cate$2 implements Runnable {
    public final Cate cate;
    public final View view;

    public Cate$2(Cate cate, View view) {
        this.cate = cate;
        this.view = view;
    }

    @Override
    public void run() {
        view.requestLayout();
        ((View) view.getParent()).requestLayout();

        view.invalidate();
        ((View) view.getParent()).invalidate();

        view.postInvalidate();
        ((View) view.getParent()).postInvalidate();
    }
}
