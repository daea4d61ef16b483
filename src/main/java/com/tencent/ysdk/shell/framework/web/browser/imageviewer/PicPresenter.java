package com.tencent.ysdk.shell.framework.web.browser.imageviewer;

import java.util.ArrayList;

/** Backs the full-screen picture viewer: binds a list of picture URLs to a PicView from a start index. */
public interface PicPresenter {
    void release();

    void bind(PicView picView, ArrayList<String> urls, int index);
}
