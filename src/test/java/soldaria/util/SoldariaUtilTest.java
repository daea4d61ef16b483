/*
 * Checks two helpers from soldaria.util on a plain activity. VarNaming picks a lowercase type name
 * with the lowest free number, and ParaAlert lists variable maps as type and name rows and can be
 * emptied.
 */
package soldaria.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.auto.AndroidInstance;
import app.auto.runner.base.intf.MapBuilder;

import com.aliang.auto.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SoldariaUtilTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void varNamingTakesTheFirstFreeNumberedName() {
        // VarNaming.test shows its result in an alert; after idling, the message reads
        // mapbuilder3.
        VarNaming.test(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mapbuilder3", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With int2 already taken, int1 is still free, so numbering fills gaps from 1 rather than
        // continuing after the highest number.
        assertEquals("int1", VarNaming.getName("int", MapBuilder.build().add("int2", "int").get()));
    }

    @Test
    public void paraAlertShowsTypeAndNameRows() {
        Map<String, String> variable = MapBuilder.build().add("vartype", "File").add("varname", "file1").get();
        // Each variable is a map with vartype and varname keys, shown as the type and focus text
        // of one row.
        ParaAlert alert = AndroidInstance.get(ParaAlert.class, activity).alert(null, List.of(variable));
        ListView list = alert.getListview();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("File", ((TextView) row.findViewById(R.id.type)).getText().toString());
        assertEquals("file1", ((TextView) row.findViewById(R.id.focus)).getText().toString());
        // setList with an empty list updates the same list's adapter to zero rows.
        alert.setList(List.of());
        assertEquals(0, list.getAdapter().getCount());
    }
}
