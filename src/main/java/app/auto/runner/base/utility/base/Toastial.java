/*
 * Shows short toasts on a given activity, or on ActivityStack.publicactivity when no activity is
 * passed.
 */
package app.auto.runner.base.utility.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.Toast;

import app.auto.runner.base.ActivityStack;

public class Toastial {
    @SuppressLint("WrongConstant")
    public static void quick(String msg, Activity activity) {

        Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
                .show();
    }

    public static void quick(String msg) {
        quick(msg, ActivityStack.publicactivity);
    }

}
