/*
 * Long-click listener that parses the view's tag into Actions once, then runs it.
 */
package app.auto.runner.base.action;

import android.view.View;

public class LongClickAction implements View.OnLongClickListener {
    public Actions actions;


    @Override
    public boolean onLongClick(View v) {

        if (actions == null) {
            actions = Actions.withView(v).parse(v.getTag().toString());
        }
        actions.action();
        // Returning false leaves the long click unconsumed, so a normal click may follow.
        return false;
    }
}
