package app.auto.runner.base.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliang.auto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.auto.AndroidInstance;
import app.auto.runner.base.OneListView;
import app.auto.runner.base.utility.xml.LineUtil;
import app.auto.runner.base.utility.xml.Parser;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {
    private static final String XML = "<LinearLayout xmlns:android=\"http://schemas.android.com/apk/res/android\"\n"
            + "    android:layout_width=\"match_parent\"\n    android:orientation=\"vertical\">\n"
            + "    <TextView android:layout_width=\"wrap_content\" android:text=\"hello\" android:tag=\"print(hi);\"/>\n"
            + "    <TextView android:layout_width=\"wrap_content\" android:text=\"second\"/>\n"
            + "</LinearLayout>";

    @Test
    public void layoutTextBecomesAViewTree() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = Parser.withActivity(activity).parse(XML, null, null).getView();
        assertTrue(root instanceof LinearLayout);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) root).getOrientation());
        TextView first = (TextView) ((LinearLayout) root).getChildAt(0);
        assertEquals("hello", first.getText().toString());
        assertEquals("print(hi);", first.getTag());
        assertTrue(first.getTag(R.id.xml).toString().contains("hello"));
    }

    @Test
    public void oneListViewRowsFromItemXml() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OneListView list = AndroidInstance.get(OneListView.class, activity)
                .setItemxml(XML).setModel(Arrays.asList(Arrays.asList("a", "b"))).buildListView(null);
        LinearLayout row = (LinearLayout) list.getAdapter().getView(0, null, list.getListview());
        assertEquals("b", ((TextView) row.getChildAt(1)).getText().toString());
    }

    @Test
    public void lineUtilFindsAndInsertsLines() {
        assertEquals("    <TextView android:layout_width=\"wrap_content\" android:text=\"second\"/>", LineUtil.findLine(XML, "second"));
        assertTrue(LineUtil.addline(XML, "second", "<View/>").contains("<View/>"));
    }
}
