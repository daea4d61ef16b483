/*
 * Adapts Task's Object-varargs run to the String-varargs run that subclasses implement, and keeps
 * the Activity set by with, which returns this so it can be chained.
 */
package app.auto.runner.base.task;

import android.app.Activity;
import android.view.View;

import app.auto.runner.base.action.Task;

/**
 * A tag command (app.auto.runner.func.*): the evaluated parameters are handed on as text.
 */
public abstract class StringFormatTask extends Task {
    public Activity activity;

    public abstract Object run(View root, String... params);

    @Override
    public Object run(View view, Object... pms) {
        String[] params = new String[pms.length];
        for (int i = 0; i < pms.length; i++) {
            // A null parameter becomes the text "null".
            params[i] = String.valueOf(pms[i]);
        }
        return run(view, params);
    }

    public StringFormatTask with(Activity activity) {
        this.activity = activity;
        return this;
    }
}
