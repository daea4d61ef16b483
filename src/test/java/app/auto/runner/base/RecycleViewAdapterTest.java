/*
 * Exercises the builder-style RecycleViewAdapter and MapAdapter, which bind rows from maps,
 * public-field beans, cursors and JSON arrays into one item layout by pairing view ids with field
 * names. The show helper builds the adapter and attaches a click listener that records and toggles
 * the row position. It then lays the RecyclerView out at 1000 by 1000 so child views exist to read
 * and click. Other tests check the footer slot that a full page reserves, the continue runner that
 * receives the next-page parameter once the footer is bound, and long clicks in MapAdapter on a
 * ListView.
 */
package app.auto.runner.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliang.auto.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.auto.runner.base.intf.ListBuilder;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.task.Compt;

@RunWith(RobolectricTestRunner.class)
public class RecycleViewAdapterTest {
    /**
     * The adapters read name as a public field, named to them through setObjectFields("name").
     */
    public static class Bean {
        public String name;

        Bean(String name) {
            this.name = name;
        }
    }

    /**
     * Builds and attaches the adapter in one chain. setViewIds and setObjectFields pair up by
     * index, so the single name field fills R.id.name. The listener records each clicked position
     * and toggles its selection. The activity's content view is replaced on each call, so only the
     * latest RecyclerView is on screen.
     */
    private RecyclerView show(Activity activity, Object rows, List<Integer> clicked) {
        RecyclerView recyclerView = new RecyclerView(activity);
        activity.setContentView(recyclerView);
        RecycleViewAdapter.build(activity).setListviewItemLayoutId(R.layout.auto_string_item).setViewIds(R.id.name)
                .setObjectFields("name").setItemDataSrc(rows).setRecyclerView(recyclerView).linear(false).get()
                .addActionListener(new RecycleViewAdapter.ActionListener(R.id.name, RecycleViewAdapter.ActionListener.OnClick) {
                    @Override
                    public void handle(RecycleViewAdapter adapter, View view, int position, ListenerBoxAdaptRecycle box, Object c) {
                        clicked.add(position);
                        adapter.toggleSelected(position);
                    }
                });
        // Without an explicit measure and layout the RecyclerView creates no children, and
        // getChildAt would return null.
        recyclerView.measure(1000, 1000);
        recyclerView.layout(0, 0, 1000, 1000);
        return recyclerView;
    }

    /**
     * Reads a laid-out child by index, which equals the adapter position only while the list is
     * scrolled to its top.
     */
    private String text(RecyclerView recyclerView, int row) {
        return ((TextView) recyclerView.getChildAt(row).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void bindsMapsToRowsAndClicksGiveTheRowPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicked = new ArrayList<>();
        RecyclerView recyclerView = show(activity, ListBuilder.build().add(MapBuilder.build().add("name", "rice").get())
                .add(MapBuilder.build().add("name", "salt").get()).get(), clicked);
        assertEquals("salt", text(recyclerView, 1));
        // Row 1 is clicked before row 0, so both the recorded positions and getSelected keep click
        // order rather than sorted order.
        recyclerView.getChildAt(1).findViewById(R.id.name).performClick();
        recyclerView.getChildAt(0).findViewById(R.id.name).performClick();
        assertEquals(Arrays.asList(1, 0), clicked);
        RecycleViewAdapter adapter = (RecycleViewAdapter) recyclerView.getAdapter();
        assertEquals(Arrays.asList(1, 0), adapter.getSelected());
        // Toggling a position that is already selected clears it.
        adapter.toggleSelected(1);
        assertFalse(adapter.isSelected(1));
    }

    @Test
    public void bindsBeansAndCursorRows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Beans, a MatrixCursor, a cursor with an _id column before name, and a JSONArray of
        // objects are each passed to setItemDataSrc, and all bind the same name field.
        RecyclerView beans = show(activity, Arrays.asList(new Bean("tea"), new Bean("milk")), new ArrayList<>());
        assertEquals("milk", text(beans, 1));
        MatrixCursor cursor = new MatrixCursor(new String[]{"name"});
        cursor.addRow(new Object[]{"egg"});
        cursor.addRow(new Object[]{"oil"});
        RecyclerView rows = show(activity, cursor, new ArrayList<>());
        assertEquals("egg", text(rows, 0));
        assertEquals("oil", text(rows, 1));
        MatrixCursor withId = new MatrixCursor(new String[]{"_id", "name"});
        withId.addRow(new Object[]{7, "tea"});
        assertEquals("tea", text(show(activity, withId, new ArrayList<>()), 0));
        assertEquals("jam", text(show(activity, new JSONArray("[{\"name\":\"jam\"}]"), new ArrayList<>()), 0));
    }

    @Test
    public void fullPageReservesThePagingFooter() {
        // The activity is built but not set up, because the RecyclerView here is never made its
        // content view.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        RecycleViewAdapter adapter = RecycleViewAdapter.build(activity)
                .setObjectFields("name").setViewIds(R.id.name).setListviewItemLayoutId(R.layout.auto_string_item);
        // With pageSize 2 and a footer layout, a source of exactly two items is a full page, so
        // the count is 2 + 1 footer = 3 and isInpage is true.
        adapter.adaptInfo.pageSize = 2;
        adapter.adaptInfo.footerLayoutId = R.layout.auto_string_item;
        adapter.setItemDataSrc(new ArrayList<>(Arrays.asList("a", "b"))).get();
        assertEquals(3, adapter.getItemCount());
        assertTrue(adapter.isInpage());
        // Adding c makes three items, which is not a full page, so the count stays 3 with no
        // footer slot and isInpage turns false.
        adapter.addItemDataSrcList(Arrays.asList("c"));
        assertEquals(3, adapter.getItemCount());
        assertFalse(adapter.isInpage());
        // A fourth item makes the pages full again. When the laid-out list binds the footer, the
        // continue runner gets getParam's value as its param, and fetched shows it exactly once.
        adapter.addItemDataSrcList(Arrays.asList("d"));
        List<String> fetched = new ArrayList<>();
        adapter.setContinueRunner(new RecycleViewAdapter.ContinueRunner() {
            @Override
            public void run(Compt compt, Object param, Object arg) {
                fetched.add((String) param);
            }

            @Override
            public String getParam() {
                return "page 3";
            }
        });
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.measure(1000, 1000);
        recyclerView.layout(0, 0, 1000, 1000);
        assertEquals(Arrays.asList("page 3"), fetched);
    }

    @Test
    public void mapAdapterBindsAListViewAndLongClicksGiveThePosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView listView = new ListView(activity);
        activity.setContentView(listView);
        List<Integer> pressed = new ArrayList<>();
        // The listener registered with code 1 fires on performLongClick, and its handler receives
        // the position of the pressed row.
        listView.setAdapter(MapAdapter.build(activity).setListviewItemLayoutId(R.layout.auto_string_item).setViewIds(R.id.name)
                .setObjectFields("name").addActionListener(new MapAdapter.ActionListener(R.id.name, 1) {
                    @Override
                    public void handle(MapAdapter adapter, View view, int position, ListenerBox box, Object c) {
                        pressed.add(position);
                    }
                }).setItemDataSrc(Arrays.asList(new Bean("tea"), new Bean("milk"))).get());
        listView.measure(1000, 1000);
        listView.layout(0, 0, 1000, 1000);
        TextView second = listView.getChildAt(1).findViewById(R.id.name);
        assertEquals("milk", second.getText().toString());
        second.performLongClick();
        assertEquals(Arrays.asList(1), pressed);
    }
}
