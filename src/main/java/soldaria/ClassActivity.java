/*
 * Edits an in-memory outline of a class, with one group for field names and one for method
 * strings, shown in an expandable list. A click on a child stores its group and child position,
 * marks it selected in the adapter, shows a bottom bar and fires that bar's edit button, which
 * opens CodeActivity with the item's text. The bar's delete button removes the stored item, and
 * its new button inserts a generated code at the stored position. Back first hides the bar and
 * clears the selection, and only a second Back leaves the screen.
 */
package soldaria;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.auto.AndroidInstance;
import app.auto.runner.base.SPrefUtil;
import app.auto.runner.base.utility.VerifyCode;

import com.aliang.auto.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.text.format.builder.MethodNameFormatter;

import soldaria.privacy.BaseActivity;
import soldaria.privacy.PrivacyHelper;

public class ClassActivity extends BaseActivity {

	/**
	 * Set only by the child click listener and read by the bar's delete, new and edit buttons, so
	 * those buttons act on the last clicked child; the fields start at 0.
	 */
	public int childIndex;
	public int groupIndex;
	public ExpandableListView expandableListView;
	public ExpandableListviewAdapter adapter;
	public List<String> groupNames = new ArrayList<>(Arrays.asList("字段", "方法"));
	/**
	 * Holds fieldNames and then methodNames, in the same order as groupNames, so groupIndex 0 or 1
	 * selects the matching list.
	 */
	public List<List> childLists = new ArrayList<>();
	public List<String> fieldNames = new ArrayList<>();
	public List<String> methodNames = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public int intiLayout()
	{
		return R.layout.activity_class;
	}

	@Override
	public void initView()
	{
		// The preference helper is given a context before "first" is read; the privacy description
		// is shown when the stored value is "false" or empty.
		SPrefUtil.iniContext(this);
		String first = (String) SPrefUtil.getValue("first");
		if (first.equals("false") || first.equals(""))
			AndroidInstance.get(PrivacyHelper.class, this).showDescOppo(null);

		((TextView)findViewById(R.id.title)).setText("NewClass");
		// The lists are added by reference, so items added to fieldNames and methodNames
		// afterwards also appear through childLists.
		childLists.add(fieldNames);
		childLists.add(methodNames);

		fieldNames.add("f1");
		fieldNames.add("f2");
		methodNames.add("public static void material(){...}");
		methodNames.add("public static void classify(){...}");
		// Called after the lists are filled, so the adapter built there starts with two items in
		// each group.
		initView2();
	}

	public void initView2()
	{
		findViewById(R.id.bbar).findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// remove(int) deletes by position, so gi 0 and ci 1 on [f1, f2] leaves [f1];
					// the list is redrawn when onBackPressed calls notifyDataSetChanged.
					int gi = groupIndex;
					int ci = childIndex;
					// Uses the pair stored by the last child click, then clears the selection and
					// hides the bar as Back does.
					childLists.get(gi).remove(ci);

					onBackPressed();
				}
			});

		findViewById(R.id.bbar).findViewById(R.id.newone).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// Inserts at the stored child position and pushes the selected item down; for
					// example, childIndex 0 on [f1, f2] gives [new, f1, f2], so the following edit
					// click opens the new item.
					if (groupIndex == 0)
					{
						fieldNames.add(childIndex, VerifyCode.getVerifycode3());
					}
					else
					{
						methodNames.add(childIndex, VerifyCode.getVerifycode3());
					}
					adapter.notifyDataSetChanged();
					findViewById(R.id.bbar).findViewById(R.id.edit).performClick();
				}
			});

		findViewById(R.id.bbar).findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					int gi = groupIndex;
					int ci = childIndex;
					// Each group list is a raw List, so the item is turned into the "name" extra
					// with toString.
					startActivity(new Intent(v.getContext(),CodeActivity.class).putExtra("name", childLists.get(gi).get(ci).toString()));
				}
			});


		expandableListView = findViewById(R.id.expand_listview);
		adapter = new ExpandableListviewAdapter(this, groupNames, childLists);
		expandableListView.setAdapter(adapter);
		expandableListView.expandGroup(0);
		expandableListView.expandGroup(1);

		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
				{
					showMessage(groupNames.get(groupPosition));
					// Returning false lets the list expand or collapse the group as usual, which
					// then fires the collapse or expand listener below.
					return false;
				}
			});

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
				{
					// The position is copied into both the activity and the adapter, and the edit
					// click then opens CodeActivity at once; returning true marks the click as
					// handled.
					findViewById(R.id.bbar).setVisibility(View.VISIBLE);
					groupIndex = groupPosition;
					childIndex = childPosition;
					adapter.selectedGroup = groupPosition;
					adapter.selectedChild = childPosition;
					adapter.notifyDataSetChanged();
					findViewById(R.id.bbar).findViewById(R.id.edit).performClick();
					return true;
				}
			});
		expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				@Override
				public void onGroupCollapse(int groupPosition)
				{
					showMessage(MethodNameFormatter.of("折叠了数据___").append(groupNames.get(groupPosition)).toString());
				}
			});
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				@Override
				public void onGroupExpand(int groupPosition)
				{
					showMessage(MethodNameFormatter.of("展开了数据___").append(groupNames.get(groupPosition)).toString());
				}
			});
	}

	private void showMessage(String mess)
	{
	}

	@Override
	public void onBackPressed()
	{
		// While the bar is visible, Back only hides it and sets the adapter's selection to -1 so
		// that no child is marked; otherwise the superclass handles Back.
		if (findViewById(R.id.bbar).getVisibility() == View.VISIBLE)
		{
			findViewById(R.id.bbar).setVisibility(View.GONE);
			adapter.selectedChild = -1;
			adapter.selectedGroup = -1;
			adapter.notifyDataSetChanged();
		} else
			super.onBackPressed();
	}

}
