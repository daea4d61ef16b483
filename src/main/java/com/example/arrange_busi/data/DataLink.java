/*
 * Holds the app's Cate instance and its Init step. init(ctx) runs Init, which prepares Cate with
 * this instance's own getContext() rather than the ctx argument.
 */
package com.example.arrange_busi.data;

import android.content.Context;

import app.auto.AndroidInstance;

public class DataLink extends AndroidInstance {

    public Cate cate = new Cate();
    public Init initStep = new Init();

    @Override
    public AndroidInstance use(Object ctx, Object... param) {
        return null;
    }

    public void init(Context ctx) {
        this.initStep.init(this);
    }
}
