/*
 * Shows a list of group labels and a matching list of child lists in an ExpandableListView. It
 * inflates one row layout for groups and another for children, and reuses recycled rows. Group
 * rows show the label text. Child rows show the child's toString and carry their group and child
 * positions as tags. The child at selectedGroup/selectedChild gets a green rectangle background
 * and every other child row a transparent one, so a caller moves the highlight by changing those
 * fields and refreshing the list.
 */
package soldaria;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.aliang.auto.R;

import java.util.List;

public class ExpandableListviewAdapter extends BaseExpandableListAdapter {
    public Context context;
    public List<String> groups;
    /**
     * Holds one inner list per group, at the same index as that group's label in groups. Elements
     * are shown through toString.
     */
    public List<List> children;
    /**
     * Position of the highlighted child. The value -1 matches no position, so no row is
     * highlighted until both fields are set.
     */
    public int selectedChild = -1;
    public int selectedGroup = -1;

    public ExpandableListviewAdapter(Context context,List<String> groups,List<List> children){
        this.context = context;
        this.groups = groups;
        this.children = children;
    }


    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The index comes from the group count, so this throws if children holds fewer lists than
        // groups holds labels.
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are simply their positions.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups: for example, the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // Views are inflated and looked up only for a new row. A recycled convertView already
        // carries its holder as a tag, so findViewById is not repeated.
        if(convertView==null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_class_expandable_type,parent,false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.text = (TextView) convertView.findViewById(R.id.parent_textview_id);
            groupViewHolder.icon = convertView.findViewById(R.id.parent_image);
            convertView.setTag(groupViewHolder);

        }else{
            groupViewHolder = (GroupViewHolder)convertView.getTag();
        }
        String groupText = groups.get(groupPosition);
        groupViewHolder.text.setText(groupText);
        return convertView;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_class_expandable_item,parent,false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.text = convertView.findViewById(R.id.chidren_item);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Text and tags are rebound on every call, because a recycled row may still hold another
        // child's values.
        childViewHolder.text.setText(children.get(groupPosition).get(childPosition).toString());
        // Each text view is tagged with its own group and child position, so code holding only the
        // view can tell which child it shows.
        childViewHolder.text.setTag(R.id.groupPosition,groupPosition);
        childViewHolder.text.setTag(R.id.childPosition,childPosition);
        // Both branches set a background, so a reused row never keeps an earlier highlight.
        // Example: selectedGroup 1 and selectedChild 2 highlight only the third child of the
        // second group.
        if (groupPosition == this.selectedGroup && childPosition == this.selectedChild) {
            convertView.setBackgroundResource(R.drawable.auto_background_rect_green);
        } else {
            // Context.getColor(int) needs API 23, which matches the M requirement on this method.
            convertView.setBackgroundColor(parent.getContext().getColor(R.color.transparent));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public static class GroupViewHolder {
        public TextView text;
        public ImageView icon;
    }

    public static class ChildViewHolder {
        public TextView text;
    }
}
