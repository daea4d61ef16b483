package app.auto.runner.base.action;

import android.view.View;
import android.widget.AdapterView;

public class ItemClickAction implements AdapterView.OnItemClickListener {
    public Actions actions;


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long Id) {
        // Built once on the first item click from the parent's tag. The parent, view and position
        // from that click stay bound afterwards.
        if (actions == null) {
            actions = Actions.withView(v)
                    .addParams(parent, v, new Integer(position)).parse(parent.getTag().toString());

        }
        actions.action();
    }
}
