package app.auto.runner.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The live activities, registered at the application's start; publicactivity is the one last created or resumed.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    public static Activity publicactivity;
    private static final ActivityStack INSTANCE = new ActivityStack();
    public List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public Activity findActivityByClass(Class activityClass) {
        for (Activity activity : activities) {
            if (activity.getClass() == activityClass) return activity;
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        publicactivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        publicactivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (publicactivity == activity) publicactivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
