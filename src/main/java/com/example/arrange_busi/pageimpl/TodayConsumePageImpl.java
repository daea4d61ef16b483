/*
 * Runs a search over consumption history: typing in the search box, pressing Enter or finishing a
 * barcode scan runs an SQL join of consume_history with stuff, and the rows fill a sticky-header
 * list or give way to a "no result" message. init must run first, because it inflates the root
 * view, wires the search header's listeners and starts an empty search that lists all history.
 * querySearch owns the single Cursor field and closes the previous cursor before each query.
 * bindList builds the adapter once and afterwards only swaps its data. Row taps open the stuff or
 * container editor, or broadcast the row's location.
 */
package com.example.arrange_busi.pageimpl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import app.auto.AndroidInstance;
import app.auto.runner.base.BroadcastBuilder;
import app.auto.runner.base.ListenerBox;
import app.auto.runner.base.MapAdapter;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.utility.ShareAlert;

import com.example.arrange_busi.MainActivity;
import com.example.arrange_busi.R;
import com.example.arrange_busi.SearchHeader;
import com.example.arrange_busi.actyimpl.AddContainerActivityImpl;
import com.example.arrange_busi.actyimpl.AddStuffActivityImpl;
import com.example.arrange_busi.data.Const;
import com.example.arrange_busi.data.Map2Object;
import com.example.arrange_busi.data.Var;
import com.example.arrange_busi.ds.SQLManager;
import com.example.arrange_busi.ds.data.Insert;
import com.example.arrange_busi.interact.RecycleViewStickyAdapter;
import com.example.arrange_busi.interact.ZxingUtil;
import com.example.arrange_busi.interact.bean.Record;
import com.example.arrange_busi.pageimpl.pageutil.Page;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.scwang.smart.refresh.layout.api.RefreshHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import transfer.Cursor2List;

public class TodayConsumePageImpl extends Page {
    /**
     * Kept between queries so that the next querySearch can close it before opening a new one.
     */
    public Cursor cursor;
    public SearchHeader searchHeader;
    public View rootView;
    public StickyListHeadersListView listView;
    public TextView emptyAddText;
    public int pageIdx = 1;
    public String location = Const.HOME_NAME;
    /**
     * Rows of the last query as Maps. querySearch replaces the list, showNoResult clears it in
     * place, and finishbarcode reads its size.
     */
    public List results = new ArrayList();
    /**
     * Built on the first bindList call and reused, so the item layout and listeners chosen then
     * stay fixed for the page's life.
     */
    public RecycleViewStickyAdapter stickyAdapter;

    /**
     * Setting the text fires the search box's TextWatcher, which runs searchWith and therefore
     * querySearch. The 400 ms delayed check then decides what happens: exactly one match opens
     * that stuff, no match opens a new Record carrying the barcode, and two or more matches leave
     * the list for the user to pick from.
     */
    public void finishbarcode(final String msg) {
        getSearchBox().setText(msg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (results.size() == 1) {
                    openAddStuff((Map) results.get(0));
                } else if (results.size() == 0) {
                    getContext().startActivity(new Intent(getContext(), AddStuffActivityImpl.class).putExtra("bean",
                            new Record().setBarcode(msg).setLocation("主页")));
                }
            }
        }, 400);
    }


    /**
     * Unlike onSearchInput, empty text still queries; getStuffSqlOption("") adds no filter, so
     * every consumption record is listed.
     */
    private void searchWith(String s) {
        if (rootView.getVisibility() != View.VISIBLE)
            slide();

        querySearch(s.toString());
    }

    private void showNoResult() {
        // The list is cleared and the adapter notified before hiding, so it holds no stale rows if
        // shown again.
        results.clear();
        if (listView.getAdapter() != null) {
            ((BaseAdapter) listView.getAdapter())
                    .notifyDataSetChanged();
        }
        listView.setVisibility(View.GONE);
        emptyAddText.setVisibility(View.VISIBLE);
        emptyAddText.setText("搜不到内容哦");
    }

    @Override
    public AndroidInstance use(Object o, Object... objects) {
        return null;
    }

    /**
     * Returns true when nothing matched and false otherwise; every caller in this class ignores
     * the result.
     */
    private boolean querySearch(String queryVal) {
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        cursor = SQLManager.quickQuery(getStuffSqlOption(queryVal));
        if (cursor.getCount() == 0) {
            showNoResult();
            return true;
        } else {
            rootView.findViewById(R.id.empty_add).setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // The rows are copied into a List, so the adapter never reads the cursor directly.
            results = Cursor2List.transferCursor(cursor);
            // Always passes "grid", which selects the list_item_todayconsume layout in bindList,
            // and only on the adapter's first build.
            bindList("grid", results, listView, null);
        }

        return false;
    }


    private void openAddContainer(Map m) {
        Record bean = Map2Object.transfer(m, Record.class);
        getContext().startActivity(new Intent(getContext(), AddContainerActivityImpl.class).putExtra("bean", bean));
    }

    /**
     * The row Map is converted to a Record and sent as "bean" with "normal" set to true. The
     * barcode path in finishbarcode instead sends a fresh Record without "normal".
     */
    private void openAddStuff(Map m) {
        Var.enabled = false;
        Record bean = Map2Object.transfer(m, Record.class);
        getContext().startActivity(new Intent(getContext(), AddStuffActivityImpl.class).putExtra("bean", bean).putExtra("normal", true));
    }

    /**
     * Unlike searchWith, empty text shows the no-result message instead of listing all history.
     */
    private void onSearchInput(String s) {
        if (!s.toString().isEmpty()) {
            if (rootView.getVisibility() != View.VISIBLE)
                slide();
            querySearch(s);

        } else
            showNoResult();

    }

    /**
     * lastshowas matters only while stickyAdapter is null. "list" binds openflag to the info view
     * with the grid item layout; any other value binds consume_amount with the todayconsume
     * layout. On later calls only the data source changes, and callback, if given, runs after the
     * adapter is set.
     */
    private void bindList(String lastshowas, final List ls, final StickyListHeadersListView lv, final FunCallback callback) {
        if (stickyAdapter == null) {
            if (lastshowas.equals("list")) {
                stickyAdapter = (RecycleViewStickyAdapter) RecycleViewStickyAdapter.build(getContext()).setListviewItemLayoutId(R.layout.rv_grid_item)
                        .setViewIds(R.id.image, R.id.image, R.id.name, R.id.itemlayout, R.id.recom, R.id.info)
                        .setObjectFields("image_default", "image", "name", "flag", "recom", "openflag");
            } else {
                stickyAdapter = (RecycleViewStickyAdapter) RecycleViewStickyAdapter.build(getContext()).setListviewItemLayoutId(R.layout.list_item_todayconsume)
                        .setViewIds(R.id.image, R.id.image, R.id.name, R.id.itemlayout, R.id.fileTimeSize, R.id.info)
                        .setObjectFields("image_default", "image", "name", "flag", "recom", "consume_amount");
            }

            // Rows from getStuffSqlOption always carry type '0', so on this page the tap opens the
            // stuff editor; selectItem is reached only for rows of another type.
            stickyAdapter.addActionListener(new MapAdapter.ActionListener(R.id.itemlayout, 0) {
                @Override
                public void handle(MapAdapter vadapter, View v, int position, ListenerBox vbox, Object viewLocationInfo) {
                    final Map clicked = (Map) vadapter.getItem(position);
                    final String type = (String) clicked.get("type");
                    hideKeyboard();
                    if (type.equals("0")) {
                        openAddStuff(clicked);
                    } else {
                        selectItem(clicked);
                    }
                }

            });

            // For a stuff row, this shows a centered "去找它" prompt. Its callback copies the row's
            // location into "path" before selectItem, so the updateLocation broadcast carries the
            // place to show.
            stickyAdapter.addActionListener(new MapAdapter.ActionListener(R.id.itemlayout, 1) {
                @SuppressLint("NewApi")
                @Override
                public void handle(MapAdapter vadapter, View v, int position, ListenerBox vbox, Object viewLocationInfo) {
                    final Map clicked = (Map) vadapter.getItem(position);
                    final String type = (String) clicked.get("type");
                    if (type.equals("0")) {

                        ShareAlert.textCenterAlert((Activity) getContext(), "去找它", 15, new FunCallback() {
                            @Override
                            public void onCallback(Object txt2show, Object textview) {
                                super.onCallback(txt2show, textview);
                                hideKeyboard();
                                clicked.put("path", clicked.get("location"));
                                selectItem(clicked);
                                // the main screen hosting this page stays: it shows the browser at that place
                                if (!(getContext() instanceof MainActivity)) ((Activity) getContext()).finish();
                            }
                        }, null);
                    }
                }
            });

            // On the info view, stuff rows open the stuff editor and any other type opens the
            // container editor.
            stickyAdapter.addActionListener(new MapAdapter.ActionListener(R.id.info, 0) {
                @Override
                public void handle(MapAdapter vadapter, View v, int position, ListenerBox vbox, Object viewLocationInfo) {
                    final Map clicked = (Map) vadapter.getItem(position);
                    final String type = (String) clicked.get("type");
                    hideKeyboard();
                    if (type.equals("0")) {
                        openAddStuff(clicked);
                    } else {
                        openAddContainer(clicked);
                    }
                }

            });
        }

        // Setting the adapter again on each call makes the list redraw from the new data source.
        lv.setAdapter((StickyListHeadersAdapter) stickyAdapter.setItemDataSrc(ls).get());
        if (callback != null) {
            callback.onCallback(null, null);
        }

    }


    /**
     * Sends two broadcasts in turn: "updateLocation" with the whole row Map, then "slide" with pos
     * "1".
     */
    private void selectItem(Map clicked) {
        BroadcastBuilder.build().sendAction("updateLocation", "", getContext(), MapBuilder.build().withMap(clicked), BroadcastBuilder.Starttype.broadcast);
        BroadcastBuilder.build().sendAction("slide", "", getContext(), MapBuilder.build().add("pos", "1"), BroadcastBuilder.Starttype.broadcast);
        hideKeyboard();
    }

    /**
     * If nothing has focus, getCurrentFocus returns null and the resulting exception is swallowed,
     * so the call does nothing; a non-Activity context is swallowed the same way.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
        if (imm != null) {
            try {
                imm.hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {

            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public RefreshHeader getHeader() {
        return searchHeader;
    }

    public View getV() {
        return rootView;
    }

    public TodayConsumePageImpl slide() {
        rootView.setVisibility(View.VISIBLE);

        return this;
    }

    /**
     * Clears the search box by default.
     */
    public TodayConsumePageImpl slideout() {
        return slideout(true);
    }

    /**
     * Clearing the text fires the watcher, which runs a full search and calls slide(). The view is
     * set GONE only afterwards, so it ends hidden, but the list is reloaded.
     */
    public TodayConsumePageImpl slideout(boolean clearSearch) {
        if (clearSearch)
            ((EditText) searchHeader.getView().findViewById(R.id.searchBox)).setText("");
        rootView.setVisibility(View.GONE);

        return this;
    }

    public EditText getSearchBox() {
        return ((EditText) searchHeader.getView().findViewById(R.id.searchBox));
    }

    public View getSearchBarcode() {
        return searchHeader.getView().findViewById(R.id.searchbarcode);
    }


    /**
     * Returns true only when the box is already empty. Otherwise it clears the box, which re-runs
     * the full search through the watcher, and returns false.
     */
    public boolean searchEmpty() {
        if (getSearchBox().getText().toString().isEmpty()) {
            return true;
        } else {
            getSearchBox().setText("");
            return false;
        }
    }

    /**
     * The root view is inflated only once, but views are looked up and listeners attached on every
     * call.
     */
    public TodayConsumePageImpl init(ViewGroup parent) {
        if (rootView == null) {
            rootView = init(R.layout.activity_todayconsume);
        }
        listView = rootView.findViewById(R.id.recycleview);
        emptyAddText = rootView.findViewById(R.id.empty_add);
        listView.setDividerHeight(0);

        // The root view is added only if it isn't already a child of parent, so it is never
        // attached twice.
        if (parent != null && parent.indexOfChild(rootView) == -1)
            parent.addView(rootView);

        ((TextView) rootView.findViewById(R.id.empty_add)).setText("没有找到东西哦");
        searchHeader = rootView.findViewById(R.id.searchheader);
        searchHeader.getView().findViewById(R.id.magnifying_glass_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditText) searchHeader.getView().findViewById(R.id.searchBox)).setText("");
            }
        });

        ((EditText) searchHeader.getView().findViewById(R.id.searchBox)).setHint("输入字母，拼音或中文");
        ((EditText) searchHeader.getView().findViewById(R.id.searchBox)).setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 66 is KeyEvent.KEYCODE_ENTER; only key-up counts, so one Enter press runs one
                // query. Returning false lets the EditText still handle the key.
                if (keyCode == 66 && event.getAction() == KeyEvent.ACTION_UP) {
                    String queryVal = ((EditText) searchHeader.getView()
                            .findViewById(R.id.searchBox)).getText()
                            .toString();

                    if (!TextUtils.isEmpty(queryVal)) {
                        if (rootView.getVisibility() != View.VISIBLE)
                            slide();

                        querySearch(queryVal);

                    }
                }
                return false;
            }
        });

        ((EditText) searchHeader.getView().findViewById(R.id.searchBox)).addTextChangedListener(new TextWatcher() {
            public boolean changed;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the box, queries the database at once.
                searchWith(s.toString());
            }
        });


        // The barcode button is hidden, though its click listener is still set below.
        getSearchBarcode().setVisibility(View.GONE);

        getSearchBarcode().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // If the camera permission is already held, scanning starts. Otherwise it is
                // requested: scanning starts only when all requested permissions are granted, and
                // a permanent denial opens the app's permission settings.
                if (XXPermissions.isGranted(getContext(), "android.permission.CAMERA")) {
                    ZxingUtil.reqBarcode(((Activity) v.getContext()));
                } else {
                        XXPermissions.with(getContext())
                                // 申请单个权限
                                .permission("android.permission.CAMERA")
                                .request(new OnPermissionCallback() {

                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        if (all) {
                                            ZxingUtil.reqBarcode(((Activity) v.getContext()));
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {
                                        if (never) {
                                            XXPermissions.startPermissionActivity(getContext(), permissions);
                                        }
                                    }
                                });
                }
            }
        });

        // The initial empty search makes the page visible and lists all consumption history,
        // newest first.
        searchWith("");

        return this;
    }

    public void setPageIdx(int page_todayconsume) {
        this.pageIdx = page_todayconsume;
    }

    public String getOpenFlag() {
        return getOpenFlag(false);
    }

    /**
     * Returns a column fragment with a trailing comma, so it can be spliced into the select list
     * ahead of further columns.
     */
    public String getOpenFlag(boolean transparent) {
        return transparent ? "'drawable.transparent' openflag," : "'drawable.update' openflag,";
    }

    /**
     * Joins each consume_history row to its stuff row. The literal '0' marks rows as stuff for the
     * click handlers, and consume_amount is cast to int and negated. Ordering is newest
     * consume_time first, then stuff_id.
     */
    public String getStuffSqlOption(String searchVal) {
        StringBuilder sbSelect = new StringBuilder("select s._id _id,'0' type"
                + ",'drawable.default_stuff' image_default"
                + ",s.image image"
                + ",s.name name"
                + ",'drawable.pink_underline' flag"
                + ",s.recom recom"
                + ",'x'||s.amount amounttxt,"
                + getOpenFlag(true)
                + Insert.transferSTringArray("s.", Insert.getInsertColumns())
                + ", c.consume_time,-cast(c.consume_amount as int) consume_amount from consume_history c,stuff s where c.stuff_id=s._id ");
        // quotes are doubled so the search text stays inside the LIKE literals
        String escaped = searchVal.replace("'", "''");
        // Example: searchVal "it's" becomes "it''s", giving " and (sort_key like '%it''s%' or
        // recom like '%it''s%' or barcode like '%it''s%')". Empty input adds no condition.
        StringBuilder sbWhere = new StringBuilder(searchVal.isEmpty() ? "" : " and (sort_key like '%" + escaped
                + "%' or recom like '%" + escaped + "%' or barcode like '%" + escaped + "%')");

        return sbSelect.append(sbWhere).append(" order by c.consume_time desc,c.stuff_id").toString();
    }
}
