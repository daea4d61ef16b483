/*
 * Adapts two parallel lists to an ExpandableListView: groups[i] is the title of group i and
 * children[i] holds its child labels. Both lists must have the same length or child lookups throw.
 * Rows are recycled through convertView, and ids are just positions. Clicking a group expands it
 * and collapses every other group, so clicks leave at most one group open. Clicking a child shows
 * its label in a toast.
 */
package app.auto.runner.base.widget.expandable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aliang.auto.R;

import java.util.ArrayList;

public class ExpandableAdapter extends BaseExpandableListAdapter {
    public final LayoutInflater inflater;
    public ArrayList<String> groups;
    public ArrayList<ArrayList<String>> children;
    public Context context;

    public ExpandableAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<String>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Position-based ids, consistent with hasStableIds returning false. They change whenever
        // the lists are reordered.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final String childName = children.get(groupPosition).get(childPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expandable_item, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
        // A new listener is attached on every bind, so a recycled row toasts its current child and
        // not the one it was first built for.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, childName, Toast.LENGTH_SHORT).show();
            }
        });
        tv.setText(childName);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expandable_group, parent, false);
        }
        final String groupName = groups.get(groupPosition);
        // parent is cast to ExpandableListView, so these rows only work inside that kind of list.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 展开被点击的分组，收起其余分组
                for (int i = 0; i < getGroupCount(); i++) {
                    // With 3 groups and a click on group 1, groups 0 and 2 collapse and group 1
                    // expands with animation. Clicking a group that is already open keeps it open
                    // instead of toggling it.
                    if (i == groupPosition) {
                        ((ExpandableListView) parent).expandGroup(i, true);
                    } else {
                        ((ExpandableListView) parent).collapseGroup(i);
                    }
                }
            }
        });
        TextView tv = (TextView) convertView.findViewById(R.id.tv_group);
        tv.setText(groupName);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
