/*
 * Click listener that builds an Actions chain from the clicked view's tag on first click,
 * prepending saveUI(); when absent, and runs it on each click.
 */
package app.auto.runner.base.action;

import android.app.Activity;
import android.view.View;

import support.text.format.builder.MethodNameFormatter;

public class ClickAction implements View.OnClickListener {
    public Actions actions;

    @Override
    public void onClick(View v) {
        // The chain is parsed once and reused, so later changes to the tag are not picked up.
        if (actions == null) {
            // Without a tag there is nothing to parse; the click is ignored and actions stays
            // null.
            if (v.getTag() == null) return;
            String ex = v.getTag().toString();
            // make sure the UI state is saved before the tag expression runs
            if (!v.getTag().toString().contains("saveUI();")) {
                ex = MethodNameFormatter.concat("saveUI();", ex);
            }
            actions = Actions.withView(v).parse(ex);
        }
        Activity activity = v.getContext() instanceof Activity ? (Activity) v.getContext() : null;
        actions.action();
    }
}
