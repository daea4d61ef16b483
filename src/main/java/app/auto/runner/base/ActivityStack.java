package app.auto.runner.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's live activities; registered on the Application at its start (App). The
 * activity last resumed is the current one: publicactivity, also kept as ActivityPool.currAty.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    public static Activity publicactivity;
    private static final ActivityStack INSTANCE = new ActivityStack();
    public final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /** The most recently created live activity of that class, or null. */
    public Activity findActivityByClass(Class cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == cls) return activities.get(i);
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        publicactivity = ActivityPool.currAty = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        publicactivity = ActivityPool.currAty = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (publicactivity == activity) {
            publicactivity = ActivityPool.currAty = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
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
