/*
 * Startup step that initializes the DataLink's Cate with the DataLink's own context.
 */
package com.example.arrange_busi.data;

public class Init {

    public void init(DataLink dataLink) {
        dataLink.cate.init(dataLink.getContext());
    }
}
