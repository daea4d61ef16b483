/*
 * Adapts RecycleViewAdapter to a ListView. The builder setters pass straight through to a wrapped
 * RecycleViewAdapter, and count, items and row views are all taken from it. get() loads the data
 * there and then notifies this adapter's own observers. Listeners added here are wrapped in
 * RecycleViewAdapter listeners with the same view id and type, so the handler receives this
 * MapAdapter instead of the inner one.
 */
package app.auto.runner.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The ListView form of RecycleViewAdapter: the same field and view-id pairs, rows and listeners, through a
 * RecycleViewAdapter that does the binding.
 */
public class MapAdapter extends BaseAdapter {
    public Context context;
    public RecycleViewAdapter adapter;

    public MapAdapter(Context context) {
        this.context = context;
        adapter = RecycleViewAdapter.build(context);
    }

    public static MapAdapter build(Context context) {
        return new MapAdapter(context);
    }

    public MapAdapter setListviewItemLayoutId(int layoutId) {
        adapter.setListviewItemLayoutId(layoutId);
        return this;
    }

    public MapAdapter setViewIds(Integer... viewIds) {
        adapter.setViewIds(viewIds);
        return this;
    }

    public MapAdapter setObjectFields(String... objectFields) {
        adapter.setObjectFields(objectFields);
        return this;
    }

    public MapAdapter setItemDataSrc(Object itemDataSrc) {
        adapter.setItemDataSrc(itemDataSrc);
        return this;
    }

    /**
     * A ListView registers its observer on this adapter, not on the inner one, so this adapter
     * notifies it itself after the inner adapter has loaded.
     */
    public MapAdapter get() {
        adapter.get();
        notifyDataSetChanged();
        return this;
    }

    public MapAdapter addActionListener(final ActionListener actionListener) {
        // The wrapper keeps resrcId and listenerType, so the inner adapter attaches it to the same
        // view and event, and it passes this MapAdapter to the handler in place of the inner
        // adapter.
        adapter.addActionListener(new RecycleViewAdapter.ActionListener(actionListener.resrcId, actionListener.listenerType) {
            @Override
            public void handle(RecycleViewAdapter recycleViewAdapter, View view, int position, ListenerBoxAdaptRecycle box, Object c) {
                actionListener.handle(MapAdapter.this, view, position, box, c);
            }
        });
        return this;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(position, convertView, parent);
    }

    /**
     * listenerType as in RecycleViewAdapter.ActionListener: 0 click, 1 long click, 2 touch, 3 check, 4 text.
     */
    public static abstract class ActionListener {
        public int resrcId;
        public int listenerType;

        public ActionListener(int resrcId, int listenerType) {
            this.resrcId = resrcId;
            this.listenerType = listenerType;
        }

        public abstract void handle(MapAdapter adapter, View view, int position, ListenerBox box, Object c);
    }
}
