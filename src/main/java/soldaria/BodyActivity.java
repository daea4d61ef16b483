/*
 * Shows a screen of three fixed groups of names in an expandable list, titled from the "bodytitle"
 * intent extra or the default "newClass". onCreate first inflates the layout and finds the list
 * view, then fills the group and child lists, then hands both lists to an ExpandableAdapter.
 */
package soldaria;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;

import app.auto.runner.base.widget.expandable.ExpandableAdapter;

import com.aliang.auto.R;

import java.util.ArrayList;

public class BodyActivity extends AppCompatActivity {

	public ExpandableListView expandableListView;
	public ArrayList<String> groupTitles;
	public ArrayList<ArrayList<String>> childItems;

	/**
	 * Builds two index-aligned lists: the title at position i pairs with the child list added at
	 * position i, so the third title goes with the two-entry blackUser list.
	 */
	private void initData() {

		groupTitles = new ArrayList<>();
		groupTitles.add("我的家人");
		groupTitles.add("我的朋友");
		groupTitles.add("黑名单");

		childItems = new ArrayList<>();

		ArrayList<String> family = new ArrayList<>();
		family.add("大妹");
		family.add("二妹");
		family.add("三妹");

		ArrayList<String> friend = new ArrayList<>();
		friend.add("大美");
		friend.add("二美");
		friend.add("三美");

		ArrayList<String> blackUser = new ArrayList<>();
		blackUser.add("狗蛋");
		blackUser.add("二丫");

		childItems.add(family);
		childItems.add(friend);
		childItems.add(blackUser);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_body);
		expandableListView = findViewById(R.id.expand_lv);
		String title = getIntent().getStringExtra("bodytitle");
		// TextUtils.isEmpty is true for both a null and an empty string, so a missing extra and an
		// empty extra both fall back to the default title.
		if (!TextUtils.isEmpty(title))
		{
			setTitle(title);
		}
		else
		{
			setTitle("newClass");
		}
		// The lists must be built before the adapter is created, because they are passed to its
		// constructor.
		initData();
		ExpandableAdapter adapter = new ExpandableAdapter(this, groupTitles, childItems);
		expandableListView.setAdapter(adapter);
	}

}
