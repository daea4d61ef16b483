package app.auto.runner.base.framework;

import android.content.Context;

/** The application context, set at the application's start (Deploy). */
public class Init {
    public static Context context;
}
