package app.auto.runner.base.action;

import android.view.View;
import android.widget.AdapterView;

public class ItemClickAction implements AdapterView.OnItemClickListener {
    public Actions actions;


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long Id) {
        // Parsed once on the first item click from the parent's tag; each click binds its own
        // parent, view and position.
        if (actions == null) {
            actions = Actions.withView(v).parse(parent.getTag().toString());

        }
        actions.view = v;
        actions.extraParams.clear();
        actions.addParams(parent, v, new Integer(position)).action();
    }
}
