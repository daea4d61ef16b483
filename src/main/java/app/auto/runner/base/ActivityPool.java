package app.auto.runner.base;

import android.app.Activity;

/**
 * The activity tracker under its other name: ActivityStack keeps currAty equal to its
 * publicactivity.
 */
public class ActivityPool extends ActivityStack {
    public static Activity currAty;
}
