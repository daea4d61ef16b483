/*
 * Checks that BodyActivity is one of this package's launcher entries, that it opens with the title
 * newClass, and that its expandable list has three groups, where clicking a group row expands it
 * and children carry their text.
 */
package soldaria;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.aliang.auto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BodyActivityTest {

    @Test
    public void opensFromLauncherWithGroupsAndChildren() {
        Application app = RuntimeEnvironment.getApplication();
        // one of the manifest's two launchers (the package's own launch intent opens the storage app)
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // queryIntentActivities returns every launcher activity of the package; only the presence
        // of BodyActivity among them is required.
        assertEquals(true, app.getPackageManager().queryIntentActivities(launch, 0).stream().anyMatch(r -> r.activityInfo.name.equals(BodyActivity.class.getName())));
        // Targets the activity explicitly so the intent handed to it is the launcher intent with a
        // component set.
        launch.setClassName(app, BodyActivity.class.getName());
        BodyActivity activity = Robolectric.buildActivity(BodyActivity.class, launch).setup().get();
        assertEquals("newClass", activity.getTitle().toString());
        ExpandableListView list = activity.findViewById(R.id.expand_lv);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        TextView group = (TextView) list.getExpandableListAdapter().getGroupView(1, false, null, list);
        assertEquals("我的朋友", group.getText().toString());
        // The click goes to the group view returned by the adapter, not through the list, and
        // still expands group 1.
        group.performClick();
        assertEquals(true, list.isGroupExpanded(1));
        // getChildView takes the group first, so this reads child 1 of group 2.
        TextView child = (TextView) list.getExpandableListAdapter().getChildView(2, 1, false, null, list);
        assertEquals("二丫", child.getText().toString());
    }
}
