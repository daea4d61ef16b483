package com.example.arrange_busi.data;

import app.auto.runner.base.intf.FunCallback;

/**
 * Click callback that only calls the base implementation.
 */
public class Cate$1 extends FunCallback {
    public final Cate cate;

    public Cate$1(Cate cate) {
        super();
        this.cate = cate;
    }

    @Override
    public void onCallback(Object ctxt, Object vv) {
        super.onCallback(ctxt, vv);
    }
}
