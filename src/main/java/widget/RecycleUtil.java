/*
 * Fluent helper for configuring a RecyclerView inside an Activity. build wraps the Activity, recv
 * picks the target view by id or by instance, and grid, gridLines or linear install a layout
 * manager. recv must be called before any layout method, since those dereference recyclerView.
 * Each layout call replaces the manager set by the previous one.
 */
package widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleUtil {
    public Activity activity;
    public RecyclerView recyclerView;

    public RecycleUtil(Activity context) {
        activity = context;
    }

    public static RecycleUtil build(Context context) {
        // The Context must be an Activity, or this cast throws ClassCastException.
        return new RecycleUtil((Activity) context);
    }

    public RecyclerView get() {
        return recyclerView;
    }

    public RecycleUtil grid(Context context, int count) {
        // count is the span count, and the manager is built from the stored activity rather than
        // the context argument.
        GridLayoutManager manager = new GridLayoutManager(activity, count);
        recyclerView.setLayoutManager(manager);
        return this;
    }

    public RecycleUtil gridLines(Context context,int count) {
        // Set to horizontal, the grid's count becomes the number of rows, with items filling
        // across columns.
        LinearLayoutManager manager = new GridLayoutManager(activity,count);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        return this;
    }

    public RecycleUtil linear(boolean type) {
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        // true gives a horizontal list, false a vertical one.
        manager.setOrientation(type ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        return this;
    }

    public RecycleUtil recv(int id) {
        // findViewById yields null when no view in the activity has this id.
        recyclerView = (RecyclerView) activity.findViewById(id);
        return this;
    }

    public RecycleUtil recv(View view) {
        recyclerView = (RecyclerView) view;
        return this;
    }
}
