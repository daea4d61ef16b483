package com.tencent.ysdk.shell.framework.web.browser.imageviewer;

import android.content.Context;

/** The full-screen picture viewer's view: a pager of pictures that its presenter fills and closes. */
public interface PicView {
    void setPresenter(Object presenter);

    void setCurrentItem(int index);

    void setAdapter(PicPresenterImpl.PicPagerAdapter adapter);

    void close();

    Context getContext();
}
