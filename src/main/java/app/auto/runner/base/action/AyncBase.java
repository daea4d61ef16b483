/*
 * Task whose run ignores the view and parameters and always returns null.
 */
package app.auto.runner.base.action;

import android.view.View;

public class AyncBase extends Task {
    @Override
    public Object run(View view, Object... params) {
        return null;
    }
}
