/*
 * List adapter that shows a subset of a master string list, narrowed by substring match through
 * its Filter. setAll seeds both the master list and the visible items. getFilter builds a single
 * DataFilter that keeps the master list it saw at that time. publishResults then rewrites items
 * and refreshes the list.
 */
package app.auto.runner.base.widget.filter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.aliang.auto.R;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends BaseAdapter implements Filterable {

	public ArrayList<String> items;
	public ArrayList<String> allItems;

	@Override
	public int getCount() {
		if (this.items == null || this.items.size() <= 0) {
			return 0;
		} else {
			return this.items.size();
		}
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new DataFilter();

			filter.setAll(allItems);
		}
		return filter;
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (view == null) {
			view = inflater.inflate(R.layout.auto_string_item, null);
		}
		TextView textView = ((TextView) view.findViewById(R.id.name));
		textView.setText((CharSequence) getItem(i));
		return view;
	}

	/**
	 * Appends to items instead of replacing them, so a second call shows both lists. The filter
	 * keeps the list from the first getFilter call.
	 */
	public FilterAdapter setAll(List list) {
		this.allItems = (ArrayList) list;
		this.items.addAll(list);
		return this;
	}

	public FilterAdapter() {
		super();
		this.items = new ArrayList<>();
	}

	public DataFilter filter;

	public class DataFilter extends Filter {
		public List<String> source;

		private DataFilter() {}

		public void setAll(List<String> list) {
			source = list;
		}

		@Override
		public FilterResults performFiltering(CharSequence text) {
			FilterResults filterResults = new FilterResults();
			ArrayList<String> resultData = new ArrayList<>();
			// 没有过滤内容时返回空结果
			if (text != null) {
				for (int i = 0; i < source.size(); i++) {
					// Case-sensitive substring match. With source apple, grape, Apricot and text
					// "ap", the result is apple and grape. An empty string matches every entry.
					if (source.get(i).contains(text.toString())) {
						resultData.add(source.get(i));
					}
				}
			}
			filterResults.values = resultData;
			filterResults.count = resultData.size();
			return filterResults;
		}

		@Override
		public void publishResults(CharSequence constraint, FilterResults results) {
			List<String> list = (List) results.values;
			if (items == null) {
				items = new ArrayList<>();
			}
			// notifyDataSetChanged runs once per entry added, or once for an empty result.
			if (items.size() > 0) {
				// items is a separate list filled by addAll, so clearing it leaves allItems and
				// the filter's source intact.
				items.clear();
			}
			if (list != null && list.size() > 0) {
				for (String s : list) {
					items.add(s);
					notifyDataSetChanged();
				}
			} else {
				notifyDataSetChanged();
			}
		}
	}
}
