/*
 * Wraps a ListView inflated from onelistview_layout in a chainable builder that shows each element
 * of a raw model list as one row and passes row taps to FunCallback objects. Setters store
 * settings in public fields. buildListView then inflates the container through buildListViewPre
 * and installs an anonymous BaseAdapter through setAdapter and initAdapter. The adapter reads
 * model, itemxml, layoutid, viewids and emptystr each time a row is drawn, so later changes appear
 * on the next redraw; listsearchEditEnabled is read only when the adapter is installed.
 * notifyAdapter refreshes any ListView from any thread by posting to the main looper.
 */
package app.auto.runner.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.auto.AndroidInstance;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.utility.SlideBottomUtil;
import app.auto.runner.base.utility.xml.Parser;

import com.aliang.auto.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//通用列表
public class OneListView extends AndroidInstance {

    public OneListView() {
    }

    /**
     * Row tap handler; besides receiving the item, its getParam() decides what gets closed when
     * defaultClose is set.
     */
    public FunCallback callback;
    public FunCallback longClickCallback;
    public ListView listview;
    /**
     * Untyped backing rows: each element may be a Map, a List or any object shown through
     * toString(). It must be set before the list is displayed, because getCount reads its size.
     */
    public List model;
    /**
     * Numeric view ids (anything whose toString() parses as an int) that receive the row text when
     * a custom layoutid has no R.id.name view.
     */
    public List viewids;
    /**
     * Layout description handed to Parser; when non-empty it takes priority over layoutid for
     * building rows.
     */
    public String itemxml;
    public int layoutid;
    public View oneview;
    public BaseAdapter adapter;
    /**
     * When true, a tap also dismisses the Dialog or SlideBottomUtil returned by
     * callback.getParam().
     */
    public boolean defaultClose = false;
    public OneListView setDefaultClose(boolean defaultClose) {
        this.defaultClose = defaultClose;
        return this;
    }

    /**
     * Regular expression whose matches are removed from the text of plain-object rows.
     */
    public String emptystr = "";
    public OneListView setEmptystr(String emptystr) {
        this.emptystr = emptystr;
        return this;
    }

    /**
     * Controls the edit_layout area of the container; it is read only in initAdapter, so set it
     * before buildListView.
     */
    public boolean listsearchEditEnabled = true;
    public OneListView setListsearchEditEnabled(boolean listsearchEditEnabled) {
        this.listsearchEditEnabled = listsearchEditEnabled;
        return this;
    }


    /**
     * 通用.列表布局
     */
    public OneListView buildListView(final List model, final FunCallback callback) {
        return setModel(model).buildListView(callback);
    }
    /**
     * Inflation must come first, because initAdapter looks up edit_layout in oneview and attaches
     * the adapter to listview.
     */
    public OneListView buildListView(final FunCallback callback) {
        buildListViewPre(callback);
        setAdapter();
        return this;
    }
    /**
     * Inflates without a parent, so the caller has to place getOneview() in its own view
     * hierarchy.
     */
    public OneListView buildListViewPre(final FunCallback callback) {
        this.callback = callback;
        oneview = LayoutInflater.from(getContext())
                .inflate(R.layout.onelistview_layout, null);
        listview = oneview.findViewById(R.id.listview);
        return this;
    }

    private   void initAdapter(final FunCallback callback, View oneview, ListView listview){
        if(listsearchEditEnabled)
        {
            oneview.findViewById(R.id.edit_layout).setVisibility(View.VISIBLE);
        }
        else{
            oneview.findViewById(R.id.edit_layout).setVisibility(View.GONE);
        }
        adapter = (new BaseAdapter() {

            // Maps each row view to the position it last displayed. getView overwrites the entry
            // when a view is recycled, so the click listeners below look up the current position
            // rather than an old one.
            Map<View, Integer> maps = new HashMap<View, Integer>();
            @Override
            public int getCount() {
                return model.size();

            }

            @Override
            public Object getItem(int position) {
                return model.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0.
                return 0;
            }

            // Depth-first walk that appends only leaf views, in layout order. Nested groups are
            // flattened, so a row holding a TextView and a LinearLayout with two TextViews gives
            // three entries.
            private void gainViewsFromGroup(List<View> viewlist, ViewGroup vg) {
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    if (child instanceof ViewGroup) {
                        gainViewsFromGroup(viewlist, (ViewGroup) child);
                    } else {
                        viewlist.add(child);
                    }
                }
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                String text = "";
                List<View> viewList = new ArrayList<View>();
                // Row views come from, in order of priority, the parsed itemxml, then layoutid,
                // then the default choosable-string layout. Recycled views are reused as they are.
                if (convertView == null) {


                    if (!TextUtils.isEmpty(itemxml)) {
                        convertView = Parser.withActivity((Activity) getContext())
                                .parse(itemxml, null,null).getView();
                    } else if (layoutid != 0)
                        convertView = LayoutInflater.from(OneListView.this.getContext()).inflate(layoutid, null);
                    else
                        convertView = LayoutInflater.from(OneListView.this.getContext()).inflate(R.layout.auto_string_item_choosable, null);
                }
                //收集单行布局中的所有子视图
                maps.put(convertView, position);
                viewList.clear();
                gainViewsFromGroup(viewList, (ViewGroup) convertView);
                //是dict就取字段
                if (getItem(position) instanceof Map) {
                    if (((Map) getItem(position)).size() == 1)
                        text = (String) ((Map) getItem(position)).values().iterator().next();
                    else
                        text = ((Map) getItem(position)).values().toString();
                } else if (getItem(position) instanceof List)//是list 就循环
                {
                    // List elements fill leaf views one-to-one: element i goes to leaf i only when
                    // that leaf is a TextView. Extra elements and non-text leaves are skipped, and
                    // no further text is written below.
                    int i = 0;
                    for (Object o : (List) getItem(position)) {
                        if (++i <= viewList.size() && viewList.get(i - 1) instanceof TextView)
                            ((TextView) viewList.get(i - 1)).setText(o.toString());

                    }

                } else {
                    text = getItem(position).toString().replaceAll(emptystr, "");

                }
                // Text is written here only for default-layout or layoutid rows; itemxml rows get
                // content only through the List branch.
                if (TextUtils.isEmpty(itemxml) && !(getItem(position) instanceof List)) {
                    if (layoutid == 0) {
                        ((TextView) convertView.findViewById(R.id.name)).setText(text);
                    } else {
                        // A custom layout with an R.id.name view uses that view; otherwise every
                        // id in viewids receives the text through VDMapper, so viewids must be set
                        // in that case.
                        if (((TextView) convertView.findViewById(R.id.name)) != null) {
                            ((TextView) convertView.findViewById(R.id.name)).setText(text);
                        } else {
                            for (Object o : viewids) {
                                int viewid = Integer.parseInt(o.toString());
                                get(VDMapper.class, getContext()).setView(convertView.findViewById(viewid), text.replaceAll(emptystr, ""));
                            }
                        }
                    }
                }

                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The item is cast to String, so long-click handling expects String
                        // elements in model.
                        String item = (String) model.get(maps.get(v));
                        if (longClickCallback != null) {
                            longClickCallback.simpleRun(item);
                            longClickCallback.onCallback(item, maps.get(v));
                        }
                        // Returning false leaves the long click unconsumed.
                        return false;
                    }
                });

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object item = model.get(maps.get(v));
                        // simpleRun runs before onCallback, and closing happens only after both,
                        // and only when a callback is set.
                        if (callback != null) {
                            callback.simpleRun(item);
                            callback.onCallback(item, maps.get(v));

                            if (defaultClose) {
                                if (callback.getParam() instanceof Dialog) {
                                    ((Dialog) callback.getParam()).dismiss();
                                    ((Dialog) callback.getParam()).cancel();
                                } else if (callback.getParam() instanceof SlideBottomUtil) {
                                    ((SlideBottomUtil) callback.getParam()).dismiss();
                                }
                            }
                        }

                    }
                });
                return convertView;
            }
        });
        listview.setAdapter(adapter);
    }
    public OneListView setItemxml(String itemxml) {
        this.itemxml = itemxml;
        return this;
    }

    public OneListView setModel(List model) {
        this.model = model;
        return this;
    }

    public OneListView setViewids(List viewids) {
        this.viewids = viewids;
        return this;
    }

    public OneListView setLayoutid(int layoutid) {
        this.layoutid = layoutid;
        return this;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public OneListView setLongClick(FunCallback longClickCallback) {
        this.longClickCallback = longClickCallback;
        return this;
    }

    /**
     * Returns the list's parent view rather than the list itself.
     */
    public View getview() {
        return (View) listview.getParent();
    }



    public ListView getListview() {
        return listview;
    }

    public View getOneview() {
        return oneview;
    }
    public void setAdapter(){
        initAdapter(callback, oneview, this.listview);
    }

    @Override
    public AndroidInstance use(Object parent, Object... objects) {
        // Not supported by this class; it always returns null.
        return null;
    }

    /**
     * Can be called from any thread: the refresh runs when the main-thread handler processes the
     * message.
     */
    public static void notifyAdapter(final ListView listview) {
        Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // A plain BaseAdapter is refreshed directly. Any other adapter is taken to be a
                // HeaderViewListAdapter, which ListView installs when headers or footers are
                // added, and its wrapped BaseAdapter is refreshed.
                if(listview.getAdapter() instanceof BaseAdapter) {
                    ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
                }
                else {
                    ((BaseAdapter) ((HeaderViewListAdapter) listview.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                }
                listview.invalidate();
                return false;
            }
        });

        handler.sendEmptyMessage(0);
    }
}
