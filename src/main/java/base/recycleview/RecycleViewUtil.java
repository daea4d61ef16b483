/*
 * Binds a list to a RecyclerView: after setRecyclerView and setData, get() builds a
 * RecycleViewAdapter that shows each row's "txt" value in the name view of the auto_string_item
 * layout.
 */
package base.recycleview;

import androidx.recyclerview.widget.RecyclerView;

import com.aliang.auto.R;

import java.util.List;

import app.auto.AndroidInstance;
import app.auto.runner.base.RecycleViewAdapter;

/**
 * Shows a list of {"txt": text} rows in a RecyclerView, one text row each, through RecycleViewAdapter.
 */
public class RecycleViewUtil extends AndroidInstance {
    public RecyclerView recyclerView;
    public List data;

    public RecycleViewUtil setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public RecycleViewUtil setData(List data) {
        this.data = data;
        return this;
    }

    /**
     * The adapter is built from the fields as they are when this is called.
     */
    public RecycleViewAdapter get() {
        return RecycleViewAdapter.build(getContext()).setListviewItemLayoutId(R.layout.auto_string_item)
                .setViewIds(R.id.name).setObjectFields("txt").setItemDataSrc(data).setRecyclerView(recyclerView).get();
    }

    @Override
    public AndroidInstance use(Object parent, Object... objects) {
        return this;
    }
}
