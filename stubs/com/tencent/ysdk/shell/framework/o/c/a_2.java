// Stand-in for the host services framework's link opener: opens a message's link in the browser.
package com.tencent.ysdk.shell.framework.o.c;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class a_2 {
    public static void a(Context context, String url, int from) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
