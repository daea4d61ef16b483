/*
 * Downloads the image named by a successful icon-request response and hands it to the share helper
 * for the chosen channel. ShareRequestCallback creates and executes it. doInBackground fetches the
 * image through ShareModule's cache off the main thread and stores it in downloadedFile.
 * onPostExecute, which AsyncTask runs afterwards on the main thread, reads that field to pick BBS,
 * WX friend or WX timeline sharing.
 */
package app.share.module;

import android.os.AsyncTask;

import com.tencent.ysdk.module.share.impl.ShareRet;

import java.io.File;
import java.io.IOException;

import app.share.icon.ShareIconResponse;

public class ShareImageTask extends AsyncTask<Object, Object, Object> {

    public final ShareRequestCallback requestCallback;
    public final ShareIconResponse response;

    public File downloadedFile;

    public ShareImageTask(ShareRequestCallback requestCallback, ShareIconResponse response) {
        this.requestCallback = requestCallback;
        this.response = response;
    }

    @Override
    public Object doInBackground(Object[] params) {
        try {
            // A file already in the cache is reused without a download. On IOException
            // downloadedFile stays null, the failure is reported, and onPostExecute shares
            // nothing.
            downloadedFile = ShareModule.fetchCachedFile(requestCallback.shareModule, response.iconUrl);
            requestCallback.shareModule.reportShareApi(0, "0", "", "requestWX_Download_Image");
        } catch (IOException e) {
            e.printStackTrace();
            requestCallback.shareModule.reportShareApi(-1, "-1", "downloadImageError",
                    "requestWX_Download_Image");
        }
        // requestCallback.file is the PNG that requestWxImageShare saved for upload. It is marked
        // for deletion at JVM exit whether or not the download worked.
        requestCallback.file.deleteOnExit();
        return null;
    }

    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (downloadedFile != null && downloadedFile.exists()) {
            if (requestCallback.shareType == ShareRet.ShareType.BBS) {
                ShareModule.getBbsShareHelper(requestCallback.shareModule).share(downloadedFile,
                        requestCallback.title,
                        requestCallback.desc,
                        "http://qzs.qq.com/open/mobile/community/index.html#/edit?posttag=103&screenshot=1");
            } else if (requestCallback.shareType == ShareRet.ShareType.WXFriend) {
                ShareModule.getWxShareHelper(requestCallback.shareModule).shareImageToFriend(downloadedFile,
                        requestCallback.title,
                        requestCallback.desc);
            } else if (requestCallback.shareType == ShareRet.ShareType.WXTimeLine) {
                ShareModule.getWxShareHelper(requestCallback.shareModule).shareImageToTimeline(downloadedFile,
                        requestCallback.title,
                        requestCallback.desc);
            }
        }
    }
}
