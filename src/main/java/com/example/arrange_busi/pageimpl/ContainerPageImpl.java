/*
 * Shows the contents of one place in a nested container hierarchy stored in SQLite: the container
 * rows and, unless only containers are wanted, the stuff rows whose location is the current path.
 * The current path is a stack of row maps with a home entry at the bottom. Taps, back presses, the
 * breadcrumb picker and the "updateLocation" broadcast change that stack. Then updateLocationBar
 * turns the stack into a path string, resume, loadItems and refresh query both tables for it, and
 * bindAdapter rebuilds the RecyclerView adapter in the chosen list style. While the multiOpt bar
 * is visible, taps select rows for select-all, delete and move, and container deletes and moves
 * also rewrite every row located under the container's path. init must run before setSearchPage,
 * because setupRefresh looks up views through rootView.
 */
package com.example.arrange_busi.pageimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auto.AndroidInstance;
import app.auto.runner.base.BroadcastBuilder;
import app.auto.runner.base.ListenerBoxAdaptRecycle;
import app.auto.runner.base.MapViewConf;
import app.auto.runner.base.RecycleViewAdapter;
import app.auto.runner.base.SPrefUtil;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.utility.BackStack;
import app.auto.runner.base.utility.ShareAlert;
import app.auto.runner.base.utility.ToastUtil;

import com.example.arrange_busi.MainActivity;
import com.example.arrange_busi.R;
import com.example.arrange_busi.actyimpl.AddContainerActivityImpl;
import com.example.arrange_busi.actyimpl.AddStuffActivityImpl;
import com.example.arrange_busi.actyimpl.ContainerActyDialogImpl;
import com.example.arrange_busi.data.Const;
import com.example.arrange_busi.data.Map2Object;
import com.example.arrange_busi.data.Var;
import com.example.arrange_busi.ds.SQLManager;
import com.example.arrange_busi.ds.data.Insert;
import com.example.arrange_busi.interact.SlideOptions;
import com.example.arrange_busi.interact.bean.Record;
import com.example.arrange_busi.pageimpl.pageutil.Page;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import transfer.Cursor2List;

/**
 * Page that owns the location stack, the loaded rows and the adapter, and wires every button of
 * the container layout to them.
 */
public class ContainerPageImpl extends Page {

    /**
     * The bottom entry is the home map pushed in init (name Const.HOME_NAME, _id "-1"), and each
     * entry above it is a container row map. The top entry is the location being shown, and it
     * also stores the scroll position under "pos" for when the user returns to it.
     */
    public Stack locationStack = new Stack();

    public String lastValue;
    /**
     * When true, queries leave out stuff rows and the openflag column, the plus and style buttons
     * are hidden, and back at home does nothing.
     */
    public boolean onlyContainer;

    /**
     * Set by init; nearly every method finds its views through it, so none of them may run before
     * init.
     */
    public View rootView;

    public SmartRefreshLayout getRefreshTop() {
        return (SmartRefreshLayout) rootView.findViewById(R.id.refresh);
    }

    public SearchViewPageImpl searchPage;
    /**
     * Stores the search page before setupRefresh, because setupRefresh takes the refresh header
     * from it.
     */
    public void setSearchPage(SearchViewPageImpl searchPage) {
        this.searchPage = searchPage;
        setupRefresh();
    }

    /**
     * The refresh listener never finishes the refresh itself. On the first pull it only clears
     * searchFirst and stores "false" so that later starts read a non-empty value. The back handler
     * in init closes the header.
     */
    private void setupRefresh() {
        getRefreshTop().setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (searchFirst) {
                    searchFirst = false;
                    SPrefUtil.putValue("searchfirst", "false");
                }
            }
        }).setRefreshHeader(searchPage.getHeader());
        String searchFirst_s = (String) SPrefUtil.getValue("searchfirst");
        if (TextUtils.isEmpty(searchFirst_s)) {
            searchFirst = true;
        } else {
            searchFirst = Boolean.getBoolean(searchFirst_s);
        }
        // Opens the search header every time this runs; a back press at home then closes it before
        // it would finish the activity.
        getRefreshTop().autoRefresh();
    }

    public boolean searchFirst = true;
    /**
     * Returns this for chaining; call it before init, because init reads the flag for the buttons,
     * the back handling and the first query.
     */
    public ContainerPageImpl setOnlyContainer(boolean onlyContainer) {
        this.onlyContainer = onlyContainer;
        return this;
    }

    public BackStack backStack;
    public RecyclerView recyclerView;
    public RecycleViewAdapter adapter;
    /**
     * Rows of the last query, each a map of column name to value. loadItems and refresh assign a
     * new list instead of filling this one, so the adapter only gets the new rows at the next
     * bindAdapter.
     */
    public java.util.List<Map<String, Object>> items = new ArrayList<>();
    /**
     * Inflates the layout, pushes the home entry, loads the home rows and binds them in the saved
     * or next style. It then installs the back, breadcrumb, plus, multi-select and scroll
     * handlers.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View init() {

        // The preference helper needs the context before the first getValue just below.
        SPrefUtil.iniContext(getContext());
        String liststyle = (String) SPrefUtil.getValue("liststyle");

        rootView = init(R.layout.activity_containerpage);

        rootView.findViewById(R.id.empty_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the location without the separators' spaces and the current top entry's
                // "_id" as the parent. The root's parent id is "-1".
                BroadcastBuilder.build().sendAction("plus", "", getContext(), MapBuilder.build().add("location", updateLocationBar(null, true)).add("parentid", ((Map) getLocationStack().peek()).get("_id")), BroadcastBuilder.Starttype.broadcast);
            }
        });

        setupOptButtons();
        recyclerView = ((RecyclerView) rootView.findViewById(R.id.recycleview));
        // Every peek on the stack, including the empty_add handler above, relies on this entry
        // being present.
        locationStack.push(MapBuilder.build().add("name", Const.HOME_NAME).add("_id", "-1").get());

        // Fills items before the first bindAdapter below uses them.
        loadItems(Const.HOME_NAME);

        rootView.findViewById(R.id.liststyle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TextView styleView = (TextView) v;
                final String styleName = ((TextView) v).getText().toString();
                // The label holds the style currently shown, so a click binds the next style in
                // the cycle and then relabels and saves it. Example: label "grid" binds "list" and
                // the label becomes "list".
                bindAdapter(getStyle(styleName), items, recyclerView, new FunCallback() {
                    @Override
                    public void onCallback(Object data, Object data2) {
                        super.onCallback(data, data2);
                        styleView.setText(getStyle(styleName));
                        SPrefUtil.putValue("liststyle", getStyle(styleName));
                    }
                });
            }
        });
        // A saved style is put on the label and refresh binds with it. Without one, the simulated
        // click binds the style after the label's current text and saves it.
        if (!TextUtils.isEmpty(liststyle)) {
            ((TextView) rootView.findViewById(R.id.liststyle)).setText(liststyle);
            refresh();
        } else {
            rootView.findViewById(R.id.liststyle).performClick();
        }
        // back
        BackStack stack = AndroidInstance.get(BackStack.class, getContext());
        // The back stack is told this class's name only for container-only use; the callback below
        // runs in both modes.
        if (onlyContainer) {
            stack.setBACK_STACK(ContainerPageImpl.class.getName());
        }
        // At home in normal mode, back first closes an open refresh header and otherwise finishes
        // the hosting MainActivity. Deeper down, back pops one level and reloads the parent.
        stack.onClickRun(new FunCallback() {
            @Override
            public void onCallback(Object data, Object data2) {
                super.onCallback(data, data2);
                if (getLocationStack().size() == 1) {
                    if (!onlyContainer) {
                        if (getRefreshTop().isRefreshing()) {
                            getRefreshTop().finishRefresh();
                        } else {
                            ((MainActivity) getContext()).finish();
                        }
                    }
                } else {
                    getLocationStack().pop();
                    refreshLocation();
                }
            }
        });

        // The bar text is split on the spaced separator and the last part is dropped, so only
        // ancestors are offered. At home nothing is left and no picker opens.
        rootView.findViewById(R.id.location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String location = ((TextView) v).getText().toString();
                String locationsStr[] = location.split(" / ");
                List<String> locations = new ArrayList<String>(Arrays.asList(locationsStr));
                locations.remove(locations.size() - 1);
                if (locations.size() == 0) {
                    return;
                }
                AndroidInstance.get(ShareAlert.class, getContext()).setDefaultClose(true).setListsearchEditEnabled(false).listAlert(locations, new FunCallback() {
                    @Override
                    public void onCallback(Object data, Object data2) {
                        super.onCallback(data, data2);
                        // pos ends as the index of the first stack entry, from the bottom, whose
                        // name equals the chosen text. With duplicate names along the path the
                        // lowest one wins, and with no match pos ends at the top index.
                        int pos = -1;
                        Enumeration elements = locationStack.elements();
                        while (elements.hasMoreElements()) {
                            pos++;
                            Map location = (Map) elements.nextElement();
                            if (location.get("name").toString().equals(data.toString())) {
                                break;
                            }
                        }
                        // 弹出堆放
                        for (int i = locationStack.size() - 1; i > 0; i--) {
                            // Pops from the top down to pos but stops at index 1, so the home
                            // entry is never popped. Example: stack [HOME, A, B, C] and chosen "A"
                            // gives pos 1; i=3 pops, i=2 pops, i=1 stops, leaving [HOME, A].
                            if (i > pos) {
                                locationStack.pop();
                            } else {
                                break;
                            }
                        }
                        updateLocationBar((TextView) rootView.findViewById(R.id.location));
                        resume();

                    }
                });

            }
        });
        // The "clickgoogds" preference is empty or "false" while quick entry is off (pink
        // background) and "true" while it is on.
        String clickgoogds = (String) SPrefUtil.getValue("clickgoogds");
        if (clickgoogds.equals("") || clickgoogds.equals("false")) {
            rootView.findViewById(R.id.plustop).setBackground(getContext().getResources().getDrawable(R.drawable.pink_round_corner));
        } else {
            rootView.findViewById(R.id.plustop).setBackground(getContext().getResources().getDrawable(R.drawable.plustop_foreground));
        }
        // A long press flips quick entry, stores it, swaps the background and shows a toast. The
        // button is then disabled for 1500 ms so another press cannot flip it again at once.
        rootView.findViewById(R.id.plustop).setOnLongClickListener(new View.OnLongClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public boolean onLongClick(View v) {
                String clickgoogds = (String) SPrefUtil.getValue("clickgoogds");
                if (clickgoogds.equals("") || clickgoogds.equals("false")) {
                    SPrefUtil.putValue("clickgoogds", "true");
                    v.setBackground(getContext().getResources().getDrawable(R.drawable.plustop_foreground));
                    ToastUtil.live(getContext()).center("启动快速录入");

                } else {
                    SPrefUtil.putValue("clickgoogds", "false");
                    v.setBackground(getContext().getResources().getDrawable(R.drawable.pink_round_corner));
                    ToastUtil.live(getContext()).center("取消快速录入");

                }
                v.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 1500);
                return false;
            }
        });
        // With quick entry off, the first click ever shows a hint and stores "false" so the hint
        // shows only once, then the slide menu opens. With it on, new stuff is added at once. Both
        // pass the spaced path and the top entry's _id.
        rootView.findViewById(R.id.plustop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String clickgoogds = (String) SPrefUtil.getValue("clickgoogds");
                Context plusbtnContext = getContext();
                if (clickgoogds.equals("") || clickgoogds.equals("false")) {
                    if (clickgoogds.equals("")) {
                        ToastUtil.live(getContext()).setLength(1).center("长按连续录入物品");
                        SPrefUtil.putValue("clickgoogds", "false");
                    }
                    Var.enabled = false;
                    SlideOptions.slide_newStuff_Container(plusbtnContext, null, updateLocationBar(null), ((String) ((Map) getLocationStack().peek()).get("_id")));
                } else {
                    SlideOptions.add_newstuff(plusbtnContext, null, updateLocationBar(null), ((String) ((Map) getLocationStack().peek()).get("_id")));
                }
            }
        });
        // These run after the first bind so they act on the home entry and the onlyContainer flag
        // already set.
        updateContainerInfo();
        updatePlusButton();
        registerLocationReceiver();
        // Each change of scroll state writes the first visible position into the top stack entry;
        // bindAdapter reads it back to restore the scroll.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    // 当前显示的第一条数据的索引
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    ((Map) getLocationStack().peek()).put("pos", firstVisibleItemPosition);
                } else if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    // 当前显示的第一条数据的索引
                    int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                    ((Map) getLocationStack().peek()).put("pos", firstVisibleItemPosition);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        return rootView;
    }

    /**
     * Carries the old adapter's selected positions over to a new adapter built for the style
     * ("simp" and "list" are linear list_item layouts, anything else a 3-column grid). It then
     * adds the tap listeners, restores the saved scroll and calls the callback last.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void bindAdapter(String style, List items, RecyclerView recyclerView, FunCallback funCallback) {
        List<Integer> select;
        if (adapter == null) {
            select = new ArrayList<>();
        } else {
            select = adapter.getSelected();
        }
        if (style.equals("simp")) {
            MapViewConf.initImgAutoHide(R.id.imagelayout);
            adapter = RecycleViewAdapter.build(getContext()).setListviewItemLayoutId(R.layout.list_item).setViewIds(R.id.image, R.id.image, R.id.name, R.id.itemlayout, R.id.fileTimeSize, R.id.info)
                    .setItemDataSrc(items)
                    .setObjectFields("image_default", "image", "name", "flag", "recom", "openflag")
                    .setRecyclerView(recyclerView).linear(false).get();
        } else if (style.equals("list")) {
            MapViewConf.initImgAutoHide(-1);
            adapter = RecycleViewAdapter.build(getContext()).setListviewItemLayoutId(R.layout.list_item).setViewIds(R.id.image, R.id.image, R.id.name, R.id.itemlayout, R.id.fileTimeSize, R.id.info)
                    .setItemDataSrc(items)
                    .setObjectFields("image_default", "image", "name", "flag", "recom", "openflag")
                    .setRecyclerView(recyclerView).linear(false).get();
        } else {
            MapViewConf.initImgAutoHide(-1);
            adapter = RecycleViewAdapter.build(getContext()).setListviewItemLayoutId(R.layout.rv_grid_item).setViewIds(R.id.image, R.id.image, R.id.name, R.id.itemlayout, R.id.recom, R.id.info)
                    .setItemDataSrc(items)
                    .setObjectFields("image_default", "image", "name", "flag", "recom", "openflag")
                    .setRecyclerView(recyclerView).grid(3).get();
        }
        // Selections are stored as positions, so they survive a style switch or refresh as the
        // same indices into the new rows.
        if (!select.isEmpty()) {
            adapter.getSelected().addAll(select);
            adapter.notifyDataSetChanged();
        }
        // In multi-select mode a tap toggles the row. Otherwise a stuff row ("0") opens its editor
        // with the whole row list and its own position, and any other type enters the container by
        // pushing its row.
        adapter.addActionListener(new RecycleViewAdapter.ActionListener(R.id.itemlayout, 0) {
            @Override
            public void handle(RecycleViewAdapter adapter, View childView, int position, ListenerBoxAdaptRecycle listenerBox, Object itemData) {
                if (rootView.findViewById(R.id.multiOpt).getVisibility() == View.VISIBLE) {
                    ContainerPageImpl.this.adapter.toggleSelected(position);
                    ContainerPageImpl.this.adapter.notifyDataSetChanged();
                } else {
                    Map<String, Object> item = (Map<String, Object>) adapter.getItem(position);
                    if (ContainerPageImpl.this.items.size() == 0) {
                        return;
                    }
                    if (((String) item.get("type")).equals("0")) {
                        AddStuffActivityImpl.pageList = ContainerPageImpl.this.items;
                        item.put("pageindex", position + "");
                        openStuffEditor(item);
                    } else {
                        enterLocation_Add(item);
                    }
                }
            }
        });

        // info事件
        adapter.addActionListener(new RecycleViewAdapter.ActionListener(R.id.info, 0) {
            @Override
            public void handle(RecycleViewAdapter adapter, View childView, int position, ListenerBoxAdaptRecycle listenerBox, Object itemData) {
                Map<String, Object> item = (Map<String, Object>) adapter.getItem(position);
                if (((String) item.get("type")).equals("0")) {
                    openStuffEditor(item);
                } else {
                    openContainerEditor(item);
                }
            }
        });
        // Restores the first visible position the scroll listener stored for this location and
        // puts that row at the top with zero offset.
        if (((Map) getLocationStack().peek()).containsKey("pos")) {
            int pos = Integer.parseInt(((Map) getLocationStack().peek()).get("pos") + "");
            ContainerPageImpl.this.recyclerView.scrollToPosition(pos);
            ((LinearLayoutManager) ContainerPageImpl.this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
        }
        if (funCallback != null) {
            funCallback.onCallback(null, null);
        }
    }

    /**
     * Closed before each new query in loadItems and refresh, so at most one of these cursors is
     * left open.
     */
    public Cursor currentCursor;

    /**
     * Returns the style after the given one in the cycle grid → list → simp → grid; any other text
     * gives "grid".
     */
    public String getStyle(String style) {
        if (style.toString().equals("grid")) {
            return "list";
        } else if (style.equals("list")) {
            return "simp";
        } else {
            return "grid";
        }

    }

    /**
     * The visibility of the multiOpt bar is the multi-select mode itself; delete and restoreOpt
     * hide it to leave the mode.
     */
    public boolean isInMultiMode() {
        return (rootView.findViewById(R.id.multiOpt).getVisibility() == View.VISIBLE);
    }

    /**
     * Hides the container info button when the top entry's name is the literal "主页"; otherwise it
     * shows the button and opens the editor for the top entry. The listener is set again on each
     * call.
     */
    private void updateContainerInfo() {
        if (!onlyContainer) {
            if (((Map) getLocationStack().peek()).get("name").equals("主页")) {
                rootView.findViewById(R.id.container_info).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.container_info).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.container_info).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContext();
                        Map item = ((Map) getLocationStack().peek());
                        openContainerEditor(item);
                    }
                });
            }
        }
    }


    /**
     * Converts the row map to a Record and passes it as the "bean" extra of the container editor.
     */
    private void openContainerEditor(Map item) {
        Record container = Map2Object.transfer(item, Record.class);
        getContext().startActivity(new Intent(getContext(), AddContainerActivityImpl.class).putExtra("bean", container));
    }

    /**
     * Also passes "normal" true and the row's "pageindex" as text, which the item tap sets to the
     * row's position before calling this.
     */
    private void openStuffEditor(Map item) {
        Record stuff = Map2Object.transfer(item, Record.class);
        getContext().startActivity(new Intent(getContext(), AddStuffActivityImpl.class).putExtra("bean", stuff).putExtra("normal", true).putExtra("pageindex", item.get("pageindex") + ""));
    }

    /**
     * Select-all picks every index 0..size-1 after clearing, so there are no duplicates; if all
     * rows are already selected, it clears them instead.
     */
    private void setupOptButtons() {
        rootView.findViewById(R.id.all_select)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter.getSelected().size() < items.size()) {
                            adapter.getSelected().clear();
                            for (int i = 0; i < items.size(); i++) {
                                adapter.getSelected().add(i);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.getSelected().clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
        // Deletes each selected row after a confirmation that shows the count, then clears the
        // selection, reloads and leaves multi-select mode.
        rootView.findViewById(R.id.opt_del)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter.getSelected().size() == 0) {
                            ToastUtil.live(getContext()).center("至少选择一件东西");
                            return;
                        }
                        ShareAlert alert = AndroidInstance.get(ShareAlert.class, getContext());
                        ShareAlert.sureAlert((Activity) getContext(), "确定删除" + adapter.getSelected().size() + "项", new FunCallback() {
                            @RequiresApi(api = Build.VERSION_CODES.M)
                            @Override
                            public void simpleRun(Object view, Object... datas) {
                                super.simpleRun(view, datas);
                                for (int index : adapter.getSelected()) {
                                    Record bean = Map2Object.transfer(items.get(index), Record.class);
                                    String id = bean.get_id();
                                    // A container ("1") is deleted together with every container
                                    // and stuff row whose location is its full path or begins with
                                    // it plus "/". Single quotes are doubled so names with an
                                    // apostrophe stay inside the SQL string literal.
                                    if (bean.getType().equals("1")) {
                                        SQLManager.quickDel(SQLManager.table_container, bean.get_id());
                                        SQLManager.quickDelMore(SQLManager.table_container, " substr(location, 1, length('" + (bean.getLocation() + "/" + bean.getName()).replace("'", "''") + "/')) = '" + (bean.getLocation() + "/" + bean.getName()).replace("'", "''") + "/'");
                                        SQLManager.quickDelMore(SQLManager.table_stuff, " substr(location, 1, length('" + (bean.getLocation() + "/" + bean.getName()).replace("'", "''") + "/')) = '" + (bean.getLocation() + "/" + bean.getName()).replace("'", "''") + "/'");
                                        // The prefix match above needs the trailing "/", so the
                                        // container's direct children, whose location equals its
                                        // path exactly, are deleted here. Example: for path
                                        // "HOME/A/B", "HOME/A/B" matches here, "HOME/A/B/C"
                                        // matched above and "HOME/A/BC" matches neither.
                                        SQLManager.getSdb().delete(SQLManager.table_container, "location = ?", new String[]{bean.getLocation() + "/" + bean.getName()});
                                        SQLManager.getSdb().delete(SQLManager.table_stuff, "location = ?", new String[]{bean.getLocation() + "/" + bean.getName()});
                                    } else {
                                        // A stuff row has nothing under it, so only its own row is
                                        // deleted by id.
                                        SQLManager.quickDel(SQLManager.table_stuff, id);
                                    }
                                }
                                adapter.getSelected().clear();
                                refresh();
                                rootView.findViewById(R.id.multiOpt).setVisibility(View.GONE);
                            }
                        });

                    }
                });
        rootView.findViewById(R.id.opt_mov)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter.getSelected().size() == 0) {
                            ToastUtil.live(getContext()).center("至少选择一件东西");
                            return;
                        }
                        // A receiver is registered, then the location dialog starts with this
                        // activity's toString as "actytoken". Replies whose token is missing or
                        // differs are ignored, so only this activity's choice moves rows.
                        BroadcastBuilder.build().receive("selectLocation_containerimpl_opt_mov", "", getContext(), new FunCallback() {
                            @RequiresApi(api = Build.VERSION_CODES.M)
                            @Override
                            public void onCallback(Object actyid, Object data) {
                                super.onCallback(actyid, data);

                                Map params = (Map) ((Intent) data).getSerializableExtra("params");
                                if (params.get("actytoken") == null) {
                                    return;
                                }
                                if (params.get("actytoken").equals(getContext().toString())) {
                                    String selectLocation = (String) params.get("selectLocation");
                                    for (int index : adapter.getSelected()) {
                                        Record bean = Map2Object.transfer(items.get(index), Record.class);
                                        if (bean.getType().equals("1")) {
                                            // Moving a container changes its own location, then
                                            // rewrites the start of the location of each container
                                            // and stuff row inside it, matched as in the delete
                                            // cascade. Example: location "HOME/A", name "B",
                                            // target "HOME/C" turns "HOME/A/B/X" into
                                            // "HOME/C/B/X".
                                            SQLManager.quickUpdate(SQLManager.table_container, bean.get_id(), new String[]{"location"}, selectLocation);
                                            // 迁移
                                            Cursor cursor = SQLManager.getSdb().rawQuery("select * from container where location = ? or substr(location, 1, length(?)) = ?", new String[]{bean.getLocation() + "/" + bean.getName(), bean.getLocation() + "/" + bean.getName() + "/", bean.getLocation() + "/" + bean.getName() + "/"});
                                            // Each row found keeps the part of its location after
                                            // the moved container's old parent path and gets the
                                            // chosen location in front of it.
                                            List<Map<String, Object>> containers = Cursor2List.transferCursor(cursor);
                                            for (Map item : containers) {
                                                Record temp = Map2Object.transfer(item, Record.class);
                                                SQLManager.quickUpdate(SQLManager.table_container, temp.get_id(), new String[]{"location"}, selectLocation + temp.getLocation().substring(bean.getLocation().length()));
                                            }
                                            cursor = SQLManager.getSdb().rawQuery("select * from stuff where location = ? or substr(location, 1, length(?)) = ?", new String[]{bean.getLocation() + "/" + bean.getName(), bean.getLocation() + "/" + bean.getName() + "/", bean.getLocation() + "/" + bean.getName() + "/"});
                                            List<Map<String, Object>> items = Cursor2List.transferCursor(cursor);
                                            for (Map item : items) {
                                                Record temp = Map2Object.transfer(item, Record.class);
                                                SQLManager.quickUpdate(SQLManager.table_stuff, temp.get_id(), new String[]{"location"}, selectLocation + temp.getLocation().substring(bean.getLocation().length()));
                                            }
                                        } else {
                                            // A stuff row only takes the chosen location as its
                                            // own.
                                            SQLManager.quickUpdate(SQLManager.table_stuff, bean.get_id(), new String[]{"location"}, selectLocation);
                                        }
                                    }
                                    // Clears the selection, reloads the rows and leaves
                                    // multi-select mode after all rows are updated.
                                    restoreOpt();
                                }
                            }
                        });
                        ((Activity) getContext()).startActivityForResult(new Intent(getContext(), ContainerActyDialogImpl.class).putExtra("actytoken", getContext().toString()), -2);
                    }
                });

    }

    private void reloadPage() {
        resume();
    }

    /**
     * Used after each change to the stack: the bar text is updated first, then the rows are loaded
     * for the new top.
     */
    private void refreshLocation() {
        updateLocationBar((TextView) rootView.findViewById(R.id.location));
        reloadPage();
    }

    public String getOpenFlag() {
        return getOpenFlag(false);
    }

    /**
     * SQL fragment that adds a constant openflag column naming a drawable, transparent for stuff
     * rows. It is empty when onlyContainer is set. Its trailing comma is needed because "_id,"
     * follows it in both queries.
     */
    public String getOpenFlag(boolean is_stuff) {
        if (is_stuff) {
            return onlyContainer ? "" : "'drawable.transparent' openflag,";
        }
        return onlyContainer ? "" : "'drawable.update' openflag,";
    }

    /**
     * Rebuilds the stack from the path sent with each "updateLocation" broadcast.
     */
    private void registerLocationReceiver() {
        BroadcastBuilder.build().receive("updateLocation", "", getContext(), new FunCallback() {
            @Override
            public void onCallback(Object actyid, Object data) {
                super.onCallback(actyid, data);
                Map mapValues = (Map) ((Intent) data).getSerializableExtra("params");
                // A renamed or moved container ("oldPath") is followed only when it is the one
                // shown or above it; the rest of the shown path is kept.
                String oldPath = (String) mapValues.get("oldPath");
                // Compact current path; the appended "/" on both sides stops a sibling prefix from
                // matching. Example: shown "HOME/A/B", oldPath "HOME/A" and path "HOME/X" give
                // "HOME/X/B"; with oldPath "HOME/Ab" nothing happens.
                String shown = updateLocationBar(null, true);
                if (oldPath != null) {
                    if (!(shown + "/").startsWith(oldPath + "/")) return;
                    mapValues.put("path", mapValues.get("path") + shown.substring(oldPath.length()));
                }
                enterLocation_New(mapValues);
            }
        });
    }

    // 主动进入
    public void enterLocation(Map dest) {
        // Rebuilds the stack from dest's location plus name. The first segment always becomes the
        // home entry. Each later segment is looked up by parent path and name, and the first match
        // is pushed. Example: "HOME/A" and "B" query parent "HOME" with name "A", then parent
        // "HOME/A" with name "B".
        String location = dest.get("location") + "/" + dest.get("name");
        String[] paths = location.split("/");
        locationStack.clear();
        String path_parent = "";
        for (int i = 0; i < paths.length; i++) {
            String path2 = paths[i];
            if (path_parent.equals("")) {
                locationStack.push(MapBuilder.build().add("name", Const.HOME_NAME).add("_id", "-1").get());
            } else {
                Cursor code = SQLManager.quickQuery("select " + Insert.transferSTringArray(Insert.getInsertColumns()) + " from " + SQLManager.table_container + " where location like '" + path_parent.substring(1).replace("'", "''") + "' and name like '" + path2.replace("'", "''") + "'");
                // When a segment has no row, the loop stops, so the stack ends at the deepest
                // ancestor that was found.
                if (code.getCount() == 0) {
                    code.close();
                    break;
                }
                Map destobj = SQLManager.transferCursor(code).get(0);
                locationStack.push(destobj);
            }
            path_parent += "/" + path2;
        }
        refreshLocation();
    }

    /**
     * Entering a child needs no lookup: the tapped row map is pushed as it is.
     */
    public void enterLocation_Add(Map dest) {
        locationStack.push(dest);
        refreshLocation();
    }

    /**
     * Same rebuild as enterLocation, but it prefers a full "path" entry and only otherwise joins
     * location and name.
     */
    public void enterLocation_New(Map location) {
        String path;
        if (location.get("path") != null) {
            path = (String) location.get("path");
        } else {
            path = location.get("location") + "/" + location.get("name");
        }
        String[] paths = path.split("/");
        locationStack.clear();
        String path_parent = "";
        for (int i = 0; i < paths.length; i++) {
            String path2 = paths[i];
            if (path_parent.equals("")) {
                locationStack.push(MapBuilder.build().add("name", Const.HOME_NAME).add("_id", "-1").get());
            } else {
                Cursor code = SQLManager.quickQuery("select " + Insert.transferSTringArray(Insert.getInsertColumns()) + " from " + SQLManager.table_container + " where location like '" + path_parent.substring(1).replace("'", "''") + "' and name like '" + path2.replace("'", "''") + "'");
                if (code.getCount() == 0) {
                    code.close();
                    break;
                }
                Map destobj = SQLManager.transferCursor(code).get(0);
                locationStack.push(destobj);
            }
            path_parent += "/" + path2;
        }
        refreshLocation();
    }

    /**
     * Adds a UNION ALL over stuff with the same column order as the container select, with type
     * '0' and an amount text such as "x3". The openflag column is present in both selects or in
     * neither, so the column counts match.
     */
    public String getStuffSqlOption(String sql) {
        return onlyContainer ? "" : " union all select '0' type,'drawable.pink_underline' flag,'drawable.default_stuff' image_default,'x'||amount amounttxt," + getOpenFlag(true) + "_id," + Insert.transferSTringArray(Insert.getInsertColumns()) + " from stuff  where location " + Const.transferDBConditionHOME(sql);
    }

    /**
     * Leaves multi-select mode after a move: selection cleared, rows reloaded, bar hidden.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void restoreOpt() {
        adapter.getSelected().clear();
        adapter.notifyDataSetChanged();
        refresh();
        rootView.findViewById(R.id.multiOpt).setVisibility(View.GONE);
    }

    /**
     * Returns true when the location has no rows: it shows the empty-add button (unless
     * onlyContainer), clears the rows and hides the list. It returns false after loading rows
     * without binding them; binding is left to refresh.
     */
    private boolean loadItems(String location) {
        if (currentCursor != null && !currentCursor.isClosed()) {
            currentCursor.close();
        }
        currentCursor = SQLManager.quickQuery(" select '1' type,'drawable.pink_frame_solid' flag,'drawable.default_container' image_default,'' amounttxt," + getOpenFlag() + "_id," + Insert.transferSTringArray(Insert.getInsertColumns()) + " from container  where location " + Const.transferDBConditionHOME(location) + getStuffSqlOption(location));
        if (currentCursor.getCount() == 0) {
            if (onlyContainer) {
                rootView.findViewById(R.id.empty_add).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.empty_add).setVisibility(View.VISIBLE);
            }
            items.clear();
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            recyclerView.setVisibility(View.GONE);
            return true;
        }
        rootView.findViewById(R.id.empty_add).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        items = Cursor2List.transferCursor(currentCursor);
        return false;
    }

    /**
     * Raw Stack of maps; callers cast each entry to Map.
     */
    public Stack getLocationStack() {
        return locationStack;
    }

    @Override
    public AndroidInstance use(Object objects, Object... params) {
        return null;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * In container-only mode both the plus button and the style toggle are hidden.
     */
    private void updatePlusButton() {
        if (!onlyContainer) {
            rootView.findViewById(R.id.plustop).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.plustop).setVisibility(View.GONE);
            rootView.findViewById(R.id.liststyle).setVisibility(View.GONE);
        }
    }

    /**
     * With toParent, pops one level unless only the home entry is left, then reloads.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void resume(boolean toParent) {
        if (toParent) {
            if (getLocationStack().size() != 1)
                getLocationStack().pop();
        }
        updateLocationBar((TextView) rootView.findViewById(R.id.location));
        resume();
    }

    /**
     * Runs the query once through loadItems to handle the empty case, then refresh runs it again
     * and binds when rows exist.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void resume() {
        updateContainerInfo();
        String location = updateLocationBar(null, true);
        if (loadItems(location)) {
            return;
        }
        refresh();
    }

    /**
     * Queries the containers and stuff at the compact current path and binds them with the style
     * named on the label. With no rows it shows the same empty state as loadItems.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void refresh() {
        String tempClient = updateLocationBar(null, true);
        if (currentCursor != null && !currentCursor.isClosed()) {
            currentCursor.close();
        }
        currentCursor = SQLManager.quickQuery(" select '1' type,'drawable.pink_frame_solid' flag,'drawable.default_container' image_default,'' amounttxt," + getOpenFlag() + "_id," + Insert.transferSTringArray(Insert.getInsertColumns()) + " from container  where location " + Const.transferDBConditionHOME(tempClient) + getStuffSqlOption(tempClient));
        if (currentCursor.getCount() == 0) {
            if (onlyContainer) {
                rootView.findViewById(R.id.empty_add).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.empty_add).setVisibility(View.VISIBLE);
            }
            items.clear();
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            recyclerView.setVisibility(View.GONE);
            return;
        }
        rootView.findViewById(R.id.empty_add).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        items = Cursor2List.transferCursor(currentCursor);
        bindAdapter(((TextView) rootView.findViewById(R.id.liststyle)).getText().toString(), items, recyclerView, null);
    }

    /**
     * Spaced path as shown on the bar, for example "HOME / A".
     */
    public String updateLocationBar(TextView location) {
        return updateLocationBar(location, false);
    }

    /**
     * Joins the stack's names from bottom to top with " / " and removes the leading separator, so
     * the stack must hold at least one entry. A given TextView always gets the spaced text.
     */
    public String updateLocationBar(TextView location, boolean ignoreSpace) {
        StringBuffer locationsStr = new StringBuffer();
        Enumeration elements = locationStack.elements();
        while (elements.hasMoreElements()) {
            locationsStr.append(" / ");
            locationsStr.append(((Map) elements.nextElement()).get("name").toString());
        }
        String clientLocation = locationsStr.toString().substring(" / ".length());
        if (location != null) {
            location.setText(clientLocation);
        }
        // ignoreSpace removes the separators' spaces and keeps those inside names: "HOME / My Box"
        // becomes "HOME/My Box".
        return ignoreSpace ? clientLocation.replace(" / ", "/") : clientLocation;
    }
}
