/*
 * Binds a list of maps to a ListView through an anonymous adapter. Each row shows a map's
 * "vartype" and "varname" values in two text views. alert must run before setList, because setList
 * casts and refreshes the adapter that alert installs. The adapter reads the items field on every
 * call, so a list swapped in by setList shows after notifyDataSetChanged.
 */
package soldaria.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.auto.AndroidInstance;

import com.aliang.auto.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParaAlert extends AndroidInstance
{
    public ListView listView;
    public List items = new ArrayList();

    public ParaAlert alert(ListView listView, List items)
    {
        // A null ListView is replaced by a new one on this instance's context, and a null list
        // keeps the current one, which starts empty.
        if (listView == null)
            listView = new ListView(this.getContext());
        if (items != null)
            this.items = items;
        this.listView = listView;
        this.listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return ParaAlert.this.items.size();
            }

            @Override
            public Object getItem(int i) {
                return ParaAlert.this.items.get(i);
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                if (view == null){
                    // A recycled row from the framework is reused, and only missing rows are
                    // inflated.
                    view = LayoutInflater.from(getContext()).inflate(R.layout.map_dialog_item,null);
                }
                // Each item must be a Map whose values under these keys are CharSequences, or the
                // casts throw.
                Map map = (Map) getItem(i);
                TextView t1 = view.findViewById(R.id.type);
                t1.setText((CharSequence) map.get("vartype"));

                TextView t2 = view.findViewById(R.id.focus);
                t2.setText((CharSequence) map.get("varname"));
                return view;
            }
        });
        return this;
    }

    public ListView getListview() {
        return listView;
    }

    /**
     * Needs a prior alert call, since the adapter is cast to BaseAdapter and refreshed in place.
     */
    public ParaAlert setList(List items) {
        this.items = items;
        ((BaseAdapter)this.listView.getAdapter()).notifyDataSetChanged();
        return this;
    }

    public ParaAlert setListview(ListView listView) {
        this.listView = listView;
        return this;
    }

    @Override
    public AndroidInstance use(Object context, Object... datas)
    {
        return null;
    }


}
