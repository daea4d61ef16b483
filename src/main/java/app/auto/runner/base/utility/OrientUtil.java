/*
 * Holds a process-wide target orientation and applies it to an activity only when one is set and
 * differs from its current request.
 */
package app.auto.runner.base.utility;

import android.app.Activity;

public class OrientUtil {
    public static Integer targetOrientation;
    public static void orient(Activity a){
        if(targetOrientation!=null){
            if(a.getRequestedOrientation()!=targetOrientation){
                a.setRequestedOrientation(targetOrientation);
            }
        }
    }
}
