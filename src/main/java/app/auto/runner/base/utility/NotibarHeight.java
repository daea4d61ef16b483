/*
 * Reads the platform's internal status bar height dimension by reflection and uses it to size a
 * view to the window's full height minus that bar. The pixel value from getStatusBarHeight feeds
 * setNoNotibarScreenHeight.
 */
package app.auto.runner.base.utility;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class NotibarHeight {
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id, read as an Object and parsed back to an int. Any
            // failure along this reflective path is caught, and the method returns 0.
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    public static void setNoNotibarScreenHeight(View view){
        Activity a=(Activity)view.getContext();
        // Decor height is 0 until the window has been laid out, so this needs a laid-out window.
        // The context cast on the line above also needs the view to belong to an Activity.
        int height=a.getWindow().getDecorView().getHeight();
        int statusBarHeight=NotibarHeight.getStatusBarHeight(view.getContext());
        ViewGroup.LayoutParams layoutParams=view.getLayoutParams();
        layoutParams.height=height-statusBarHeight;
        view.setLayoutParams(layoutParams);
    }
}
