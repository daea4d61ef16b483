/*
 * Drives a sliding search panel that finds containers and items whose location starts with
 * locationName and whose sort_key, recom or barcode contains a keyword. Typing, the Enter key and
 * a scanned barcode all lead to searchItems. searchItems builds one UNION ALL query, replaces the
 * shared cursor and items list, then either fills a lazily built adapter or shows the empty
 * message. Taps on results open an item or container editor, or broadcast an updateLocation action
 * that hides the panel. init must run first, because every handler reads the views it looks up.
 */
package com.example.arrange_busi.pageimpl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.auto.AndroidInstance;
import app.auto.runner.base.BroadcastBuilder;
import app.auto.runner.base.ListenerBoxAdaptRecycle;
import app.auto.runner.base.RecycleViewAdapter;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.utility.ShareAlert;

import com.example.arrange_busi.R;
import com.example.arrange_busi.SearchHeader;
import com.example.arrange_busi.actyimpl.AddContainerActivityImpl;
import com.example.arrange_busi.actyimpl.AddStuffActivityImpl;
import com.example.arrange_busi.data.Const;
import com.example.arrange_busi.data.Map2Object;
import com.example.arrange_busi.data.Var;
import com.example.arrange_busi.ds.SQLManager;
import com.example.arrange_busi.ds.data.Insert;
import com.example.arrange_busi.interact.ZxingUtil;
import com.example.arrange_busi.interact.bean.Record;
import com.example.arrange_busi.pageimpl.pageutil.Page;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.scwang.smart.refresh.layout.api.RefreshHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import transfer.Cursor2List;

public class AccountTemplPageImpl extends Page {
    public View pageView;
    public int pageIdx = 1;
    /**
     * Cursor of the latest search; each search closes the previous one before replacing it, and
     * onDestroy closes the last.
     */
    public Cursor cursor;
    public SearchHeader searchHeader;
    public RecycleViewAdapter adapter;
    public RecyclerView recyclerView;
    public TextView emptyText;
    /**
     * Rows of the latest search as maps; finishbarcode reads its size to decide what to open, and
     * showEmptyResult clears it.
     */
    public List items = new ArrayList();
    /**
     * Prefix that the location LIKE filter of every search must match.
     */
    public String locationName = Const.HOME_NAME;

    @Override
    public AndroidInstance use(Object arg, Object... layerParam) {
        return null;
    }


    private void openStuffEdit(Map item) {
        // Var.enabled is cleared before the item editor starts; the row map becomes a Record so it
        // can go as the Serializable bean extra together with normal=true.
        Var.enabled = false;
        Record bean = Map2Object.transfer(item, Record.class);
        getContext().startActivity(new Intent(getContext(), AddStuffActivityImpl.class).putExtra("bean", bean).putExtra("normal", true));

    }

    private void openContainerEdit(Map item) {
        // Unlike openStuffEdit, this leaves Var.enabled untouched and sends no normal extra.
        Record bean = Map2Object.transfer(item, Record.class);
        getContext().startActivity(new Intent(getContext(), AddContainerActivityImpl.class).putExtra("bean", bean));
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getContext() must be an Activity here because of the cast; with no focused view there is no keyboard to hide.
        View focus = ((Activity) getContext()).getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void updateLocation(Map map) {
        // Broadcasts the row map as updateLocation, then hides the panel with slideout(false),
        // which keeps the typed keyword in the box.
        BroadcastBuilder.build().sendAction("updateLocation", "", getContext(), MapBuilder.build().withMap(map), BroadcastBuilder.Starttype.broadcast);
        slideout(false);
        hideKeyboard();
    }

    private void showResults(String type, List data, RecyclerView recyclerView, FunCallback callback) {
        // The adapter and its three listeners are built only on the first call; later calls reuse
        // them, so the type argument of later calls has no effect.
        if (adapter == null) {
            // Only "list" selects the three-column grid layout; any other value, including the
            // "grid" that searchItems passes, builds the linear list layout.
            if (type.equals("list")) {
                // View ids and field names pair up by position: image_default and image both feed
                // R.id.image, flag feeds itemlayout and openflag feeds info, matching the column
                // aliases in the search SQL.
                adapter = RecycleViewAdapter.build(getContext()).setListviewItemLayoutId(R.layout.rv_grid_item)
                        .setViewIds(R.id.image, R.id.image, R.id.name, R.id.itemlayout, R.id.recom, R.id.info).setObjectFields(("image_default"), ("image"), ("name"), ("flag"), ("recom"), ("openflag")).setRecyclerView(recyclerView).grid(3);
            } else {
                // Same pairing as the grid branch, except recom is shown in fileTimeSize.
                adapter = RecycleViewAdapter.build(getContext()).setListviewItemLayoutId(R.layout.list_item)
                        .setViewIds(R.id.image, R.id.image, R.id.name, R.id.itemlayout, R.id.fileTimeSize, R.id.info).setObjectFields("image_default", "image", "name", "flag", "recom", "openflag").setRecyclerView(recyclerView).linear(false);
            }
            // action 0: click
            adapter.addActionListener(new RecycleViewAdapter.ActionListener(R.id.itemlayout, 0) {
                @Override
                public void handle(RecycleViewAdapter adapter, View view, int position, ListenerBoxAdaptRecycle recycleHolder, Object item) {

                    // type comes from the SQL literal, '0' for a stuff row and '1' for a container
                    // row; a stuff row opens its editor, a container row is broadcast through
                    // updateLocation.
                    Map entry = (Map) adapter.getItem(position);
                    String type = (String) (entry.get("type"));
                    hideKeyboard();
                    if (type.equals("0")) {
                        openStuffEdit(entry);
                    } else {
                        updateLocation(entry);
                    }
                }
            });
            // action 1: long click
            adapter.addActionListener(new RecycleViewAdapter.ActionListener(R.id.itemlayout, 1) {
                @Override
                @SuppressLint("NewApi")
                public void handle(RecycleViewAdapter adapter, View view, int position, ListenerBoxAdaptRecycle recycleHolder, Object item) {

                    Map entry = (Map) adapter.getItem(position);
                    String type = (String) (entry.get("type"));
                    // Only stuff rows react to a long click; confirming the alert copies location
                    // into path, so the broadcast map carries the item's location under both keys.
                    if (type.equals("0")) {
                        ShareAlert.textCenterAlert((Activity) getContext(), "去找它", 15, new FunCallback() {
                            @Override
                            public void onCallback(Object s, Object listitem) {
                                super.onCallback(s, listitem);
                                hideKeyboard();
                                entry.put("path", entry.get("location"));
                                updateLocation(entry);
                            }
                        }, null);
                    }
                }
            });
            // Tapping the info view opens an editor for either kind, so containers are edited here
            // instead of being broadcast.
            adapter.addActionListener(new RecycleViewAdapter.ActionListener(R.id.info, 0) {
                @Override
                public void handle(RecycleViewAdapter adapter, View view, int position, ListenerBoxAdaptRecycle recycleHolder, Object item) {

                    Map entry = (Map) adapter.getItem(position);
                    String type = (String) (entry.get("type"));
                    hideKeyboard();
                    if (type.equals("0")) {
                        openStuffEdit(entry);
                    } else {
                        openContainerEdit(entry);
                    }
                }
            });
        }
        // New rows are fed to the adapter on every call, including the first; a given callback
        // runs after that.
        adapter.setItemDataSrc(data).get();
        if (callback != null) callback.onCallback(null, null);
    }

    /**
     * Builds the stuff half of the search, which searchItems appends after the container half; it
     * takes the raw keyword and escapes it itself.
     */
    public String getStuffSqlOption(String keyword) {
        // escape single quotes so the keyword cannot break out of the SQL literal
        String safeKeyword = keyword == null ? null : keyword.replace("'", "''");
        // Both halves of the UNION ALL must yield the same columns in the same order: type, flag,
        // image_default, amounttxt, openflag, _id, then the insert columns. amounttxt prefixes
        // amount with x, so an amount of 3 shows as x3.
        String sql = " select '" + 0 + "' type,'drawable.pink_underline' flag,'drawable.default_stuff' image_default,'x'||" + ("amount") + " amounttxt," + getOpenFlag(true) + "_id" + ",";
        sql += Insert.transferSTringArray(Insert.getInsertColumns());
        sql += " from stuff ";
        // LIKE 'prefix%' keeps rows whose location starts with locationName.
        sql += " where " + "location" + " like '" + locationName + "%' ";
        sql += " and ";
        // The keyword may match anywhere inside sort_key, recom or barcode; a null keyword is
        // concatenated as the text null.
        sql += "(" + "sort_key" + " like '%" + safeKeyword + "%' or " + ("recom") + " like '%" + safeKeyword + "%' or " + ("barcode") + " like '%" + safeKeyword + "%')";
        return sql;
    }

    private boolean searchItems(String keyword) {
        // escape single quotes so the keyword cannot break out of the SQL literal
        String safeKeyword = keyword.replace("'", "''");
        // Container rows get type '1' and an empty amounttxt, which keeps their columns aligned
        // with the stuff half.
        String sql = " select '1' type,'drawable.pink_frame_solid' flag,'drawable.default_container' image_default,'' amounttxt," + getOpenFlag() + "_id" + ",";
        sql += Insert.transferSTringArray(Insert.getInsertColumns());
        sql += " from container ";
        sql += " where " + "location" + " like '" + locationName + "%' ";
        sql += " and ";
        sql += "(" + "sort_key" + " like '%" + safeKeyword + "%' or " + ("recom") + " like '%" + safeKeyword + "%' or " + ("barcode") + " like '%" + safeKeyword + "%') union all ";
        // The raw keyword is passed on because getStuffSqlOption escapes it again; passing
        // safeKeyword would turn each quote into four.
        sql += getStuffSqlOption(keyword);
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        cursor = SQLManager.quickQuery(sql);
        // Returns true when nothing matched; on a hit, the empty view is hidden and the list is
        // shown again, undoing showEmptyResult.
        if (cursor.getCount() == 0) {
            showEmptyResult();
            return true;
        } else {
            pageView.findViewById(R.id.empty_add).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // items becomes a fresh list built from this cursor, so finishbarcode sees the count
            // of this search.
            items = Cursor2List.transferCursor(cursor);
            showResults("grid", items, recyclerView, null);
        }
        return false;
    }

    /**
     * Same logic as onSearchChanged: non-empty input opens the panel if it is hidden and then
     * searches, while empty input shows the empty state.
     */
    private void onSearchInput(String keyword) {
        if (!keyword.toString().isEmpty()) {
            if (pageView.getVisibility() != View.VISIBLE)
                slide();

            searchItems(keyword);

        } else
            showEmptyResult();
    }

    private void showEmptyResult() {
        // Clearing items makes a later finishbarcode check see zero matches; an attached adapter
        // is then notified.
        items.clear();
        if (recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.setVisibility(View.GONE);
        // emptyText is the same empty_add view that searchItems hides on a hit.
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("搜不到内容哦");
    }

    /**
     * Called by the TextWatcher after every edit, so each typed character runs a full query.
     */
    private void onSearchChanged(String input) {
        if (!input.toString().isEmpty()) {
            if (pageView.getVisibility() != View.VISIBLE)
                slide();

            searchItems(input);

        } else
            showEmptyResult();
    }

    public RefreshHeader getHeader() {
        return searchHeader;
    }

    public View getV() {
        return pageView;
    }

    public View getSearchBarcode() {
        return searchHeader.getView().findViewById(R.id.searchbarcode);
    }

    public EditText getSearchBox() {
        return searchHeader.getView().findViewById(R.id.searchBox);
    }

    public AccountTemplPageImpl slideout() {
        return slideout(true);
    }

    /**
     * clear=false keeps the keyword; clearing it fires the TextWatcher, which also resets the
     * results to the empty state.
     */
    public AccountTemplPageImpl slideout(boolean clear) {
        if (clear)
            getSearchBox().setText("");

        pageView.setVisibility(View.GONE);
        return this;
    }

    public AccountTemplPageImpl slide() {
        pageView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Returns a select fragment ending in a comma: stuff rows get a transparent openflag and
     * containers the update drawable, which the adapter puts in the info view.
     */
    public String getOpenFlag(boolean isStuff) {
        if (isStuff)
            return "'drawable.transparent' openflag,";
        else
            return "'drawable.update' openflag,";

    }

    public String getOpenFlag() {

        return getOpenFlag(false);
    }

    public AccountTemplPageImpl init(ViewGroup parent) {
        // init(int) comes from Page; the inflated view is attached to parent only when one is
        // given.
        pageView = init(R.layout.activity_outofdategoods);
        recyclerView = pageView.findViewById(R.id.recycleview);
        emptyText = pageView.findViewById(R.id.empty_add);


        if (parent != null) parent.addView(pageView);
        ((TextView) pageView.findViewById(R.id.empty_add)).setText("没有找到东西哦");
        searchHeader = pageView.findViewById(R.id.searchheader);
        // The cancel icon only clears the box; the TextWatcher then shows the empty state.
        searchHeader.getView().findViewById(R.id.magnifying_glass_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditText) searchHeader.getView().findViewById(R.id.searchBox)).setText("");
            }
        });
        ((EditText) searchHeader.getView().findViewById(R.id.searchBox)).setHint("输入字母，拼音或中文");
        ((EditText) searchHeader.getView().findViewById(R.id.searchBox)).setOnKeyListener(new View.OnKeyListener() {//输入完后按回车键搜索
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP of Enter searches, so one press runs one query; returning false
                // leaves the key event to the EditText as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    String keyword = ((EditText) searchHeader.getView().findViewById(R.id.searchBox)).getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        if (pageView.getVisibility() != View.VISIBLE)
                            slide();
                        searchItems(keyword);

                    }
                }
                return false;
            }
        });
        ((EditText) searchHeader.getView().findViewById(R.id.searchBox)).addTextChangedListener(new TextWatcher() {

            public boolean watching;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                onSearchChanged(s.toString());
            }
        });

        getSearchBarcode().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If the camera permission is already granted, the scan starts at once; otherwise
                // it is requested, and the scan starts only when all requested permissions are
                // granted.
                if (XXPermissions.isGranted(getContext(), "android.permission.CAMERA")) {
                    ZxingUtil.reqBarcode((Activity) view.getContext());
                } else {
                    XXPermissions.with(getContext())
                            .permission("android.permission.CAMERA")
                            .request(new OnPermissionCallback() {

                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    if (all) {


                                        ZxingUtil.reqBarcode((Activity) view.getContext());
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    // A permanent denial opens XXPermissions' permission screen
                                    // for the denied permissions; an ordinary denial does nothing.
                                    if (never) {
                                        XXPermissions.startPermissionActivity(getContext(), permissions);
                                    }
                                }
                            });
                }


            }
        });

        return this;
    }

    public void setPageIdx(int pageIdx) {
        this.pageIdx = pageIdx;
    }

    /**
     * Setting the box text runs the search at once through the TextWatcher, so items already holds
     * its rows when the delayed check runs. With one match its editor opens; with none, a new item
     * editor opens prefilled with the code and location 主页. Two or more matches leave the list on
     * screen.
     */
    public void finishbarcode(String code) {
        getSearchBox().setText(code);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // type "1" means container; anything else is opened as an item.
                if (items.size() == 1) {
                    Map entry = (Map) items.get(0);
                    if ("1".equals(entry.get("type"))) {
                        openContainerEdit(entry);
                    } else {
                        openStuffEdit(entry);
                    }
                } else if (items.size() == 0) {
                    getContext().startActivity(new Intent(getContext(), AddStuffActivityImpl.class).putExtra("bean", new Record().setBarcode(code).setLocation("主页")));
                }
            }
        }, 400L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the cursor left open by the last search.
        if (cursor != null && !cursor.isClosed())
            cursor.close();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
