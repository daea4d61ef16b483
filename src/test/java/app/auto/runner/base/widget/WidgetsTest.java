/*
 * Checks several widgets and fill helpers directly in Robolectric. FloatLayout turns words into
 * clickable chips and wraps them into rows. RoundedImageView computes a corner radius when
 * measured, and FilterAdapter narrows and empties its list through its Filter. FillUtil fills
 * ListView rows from strings or maps, and ObservableScrollView forwards scroll changes to its
 * listener.
 */
package app.auto.runner.base.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aliang.auto.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.auto.AndroidInstance;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.utility.FillUtil;
import app.auto.runner.base.widget.filter.FilterAdapter;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void floatLayoutChipsToggleAndWrap() {
        final List<Object> got = new ArrayList<>();
        FloatLayout layout = new FloatLayout(activity);
        // Four chips are built from four words. The ";" chip gets no click listener, and the last
        // chip reports differently from word chips.
        layout.setText(new ArrayList(Arrays.asList("int", "count", ";", "添加语句")));
        layout.clickCallback = new FunCallback() {
            @Override
            public void onCallback(Object o, Object param) {
                got.add(o);
                got.add(param);
            }
        };
        assertEquals(4, layout.getChildCount());
        layout.getChildAt(1).performClick();
        layout.getChildAt(1).performClick();
        layout.getChildAt(3).performClick();
        // Clicking "count" twice toggles it, reporting true and then false. The last chip instead
        // reports its own view and its index 3.
        assertEquals(Arrays.asList("count", true, "count", false, layout.getChildAt(3), 3), got);
        assertTrue(layout.getChildAt(2).hasOnClickListeners() == false);
        // A width of 1 px leaves no room for two chips side by side, so each chip takes its own
        // row and the height is at least four chip heights.
        layout.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(layout.getMeasuredHeight() >= 4 * layout.getChildAt(0).getMeasuredHeight());
        layout.layout(0, 0, 1, layout.getMeasuredHeight());
        assertTrue(layout.getChildAt(3).getBottom() <= layout.getMeasuredHeight());
        // addFirstNotified inserts at the front: after "x " and then "int ", the var-name chip "x
        // " sits at index 1, and its type is kept under textTypeTagKey.
        layout.addFirstNotified("x ", FloatLayout.TYPE_VARNAME);
        layout.addFirstNotified("int ", FloatLayout.TYPE_VARTYPE);
        assertEquals(FloatLayout.TYPE_VARNAME, layout.getChildAt(1).getTag(FloatLayout.textTypeTagKey));
    }

    @Test
    public void roundedImageViewDrawsItsRadius() {
        RoundedImageView view = new RoundedImageView(activity).markRadius(null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // With markRadius(null) and a 100 x 100 exact measure, the drawable's radius is expected
        // to be 15.
        assertEquals(15, ((RoundedImageView.RoundImageDrawable) view.getDrawable()).radius);
    }

    @Test
    public void filterAdapterEmptiesOnANoMatchFilter() {
        FilterAdapter adapter = new FilterAdapter().setAll(new ArrayList(Arrays.asList("apple", "pear")));
        final int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // "ea" matches "pear" but not "apple", leaving one item. "zz" matches nothing, leaving
        // zero items.
        adapter.getFilter().filter("ea");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter.getCount());
        adapter.getFilter().filter("zz");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adapter.getCount());
        // Each filter result triggers onChanged once, including the empty one, which gives two
        // changes.
        assertEquals(2, changes[0]);
    }

    @Test
    public void fillUtilRowsAndScrollListener() {
        ListView list = new ListView(activity);
        AndroidInstance.get(FillUtil.class, activity).fillList(list,
                Arrays.asList("&&plain", MapBuilder.build().add("text", "mapped").add("image", "").get()), null, null);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("mapped", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.imageNet).getVisibility());
        // filllocal sets new string rows on the same list, and row 1 shows "b".
        FillUtil.filllocal(list, Arrays.asList("a", "b"));
        assertEquals("b", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText().toString());
        final int[] scrolled = {0};
        ObservableScrollView web = new ObservableScrollView(activity);
        web.setScrollViewListener((view, x, y, oldx, oldy) -> scrolled[0] = y);
        // onScrollChanged is called directly, and the listener receives the new y of 40.
        web.onScrollChanged(0, 40, 0, 0);
        assertEquals(40, scrolled[0]);
    }
}
