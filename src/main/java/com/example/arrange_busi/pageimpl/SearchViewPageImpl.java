/*
 * Hosts a search page that slides over the screen, filled from one SQL query that merges matching
 * containers and stuff records into a single result list. Typing in the header's search box sends
 * a "search" broadcast, and the receiver registered in init runs search, which runs queryResults
 * and rebinds the adapter. Tapping a row either broadcasts "updateLocation" and slides the page
 * out, or opens the matching editor activity. The shared state is the results list, resultCursor
 * and the lazily built adapter. init must run before any other method, because it creates
 * pageView, the list views and searchHeader.
 */
package com.example.arrange_busi.pageimpl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.auto.AndroidInstance;
import app.auto.runner.base.BroadcastBuilder;
import app.auto.runner.base.InputMethodUtil;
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

public class SearchViewPageImpl extends Page {

    public View pageView;
    public RecyclerView resultList;
    /**
     * Sent as the second argument of the "search" broadcast; the receiver in init is registered
     * with "1", which equals this default.
     */
    public int pageIndex = 1;
    public TextView emptyText;
    /**
     * Cursor from the latest query, owned by this page; queryResults closes it before each new
     * query, and onDestroy closes it.
     */
    public Cursor resultCursor;
    /**
     * Rows of the latest query as maps, replaced by each non-empty query and cleared by
     * showEmptyResult; finishbarcode reads its size.
     */
    public List results = new ArrayList<>();
    /**
     * Built once by the first initAdapter call; later calls only swap its data.
     */
    public RecycleViewAdapter adapter;
    public RefreshHeader searchHeader;
    /**
     * Prefix for the LIKE filter on location in both halves of the search query, so only rows
     * whose location starts with it are returned.
     */
    public String homeName = Const.HOME_NAME;

    /**
     * Shared by the "search" broadcast receiver; an empty keyword clears the list instead of
     * querying.
     */
    private void search(String keyword) {
        if (!keyword.toString().isEmpty()) {
            if (pageView.getVisibility() != View.VISIBLE) {
                slide();
            }
            queryResults(keyword);

        } else {
            showEmptyResult();
        }
    }

    /**
     * Clears results in place and refreshes the adapter, so no stale rows stay bound while the
     * list is hidden.
     */
    private void showEmptyResult() {
        results.clear();
        if (resultList.getAdapter() != null) {
            resultList.getAdapter().notifyDataSetChanged();
        }
        resultList.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("搜不到内容哦");

    }

    /**
     * Converts the row map into a Record and passes it as the "bean" extra, so the editor opens on
     * this container.
     */
    private void openContainerEditor(Map data) {
        Record item = Map2Object.transfer(data,
                Record.class);
        getContext().startActivity(new Intent(getContext(), AddContainerActivityImpl.class)
                .putExtra("bean", item));
    }

    /**
     * Clears Var.enabled before opening the stuff editor, and adds a "normal" flag that
     * openContainerEditor does not send.
     */
    private void openStuffEditor(Map data) {
        Var.enabled = false;
        Record item = Map2Object.transfer(data,
                Record.class);
        getContext().startActivity(new Intent(getContext(), AddStuffActivityImpl.class)
                .putExtra("bean", item)
                .putExtra("normal", true));
    }


    /**
     * Only the first call picks a layout; the shown caller passes "grid", which takes the else
     * branch (linear list_item layout), while only "list" gives a three-column grid.
     */
    private void initAdapter(String type, List list, RecyclerView listview, FunCallback onFinishAdapt) {
        if (adapter == null) {
            if (type.equals("list")) {
                adapter = RecycleViewAdapter.build(getContext())
                        .setListviewItemLayoutId(R.layout.rv_grid_item)
                        .setViewIds(R.id.image, R.id.image, R.id.name, R.id.itemlayout, R.id.recom, R.id.info)
                        .setObjectFields("image_default", "image", "name", "flag", "recom", "openflag")
                        .setRecyclerView(listview)
                        .grid(3);
            } else {
                adapter = RecycleViewAdapter.build(getContext())
                        .setListviewItemLayoutId(R.layout.list_item)
                        .setViewIds(R.id.image, R.id.image, R.id.name, R.id.itemlayout, R.id.fileTimeSize, R.id.info)
                        .setObjectFields("image_default", "image", "name", "flag", "recom", "openflag")
                        .setRecyclerView(listview)
                        .linear(false);
            }


            // Tapping a row: stuff rows (type "0") open the stuff editor, and container rows
            // broadcast their location and close the page.
            adapter.addActionListener(new RecycleViewAdapter.ActionListener(R.id.itemlayout, 0) {

                @Override
                public void handle(RecycleViewAdapter adapter, View v, int position, ListenerBoxAdaptRecycle viewHolder, Object data) {
                    Map f = ((Map) adapter.getItem(position));
                    String type = (String) f.get("type");
                    hideKeyboard();
                    // type is "0" for rows from the stuff table and "1" for rows from container,
                    // as set by the literal columns of the search query.
                    if (type.equals("0")) {
                        openStuffEditor(f);
                    } else {
                        sendLocationUpdate(f);
                    }
                }
            });
            // Second listener on the same row view, registered with action code 1; only stuff rows
            // react, by showing a confirmation alert.
            adapter.addActionListener(new RecycleViewAdapter.ActionListener(R.id.itemlayout, 1) {

                @SuppressLint("NewApi")
                @Override
                public void handle(RecycleViewAdapter adapter, View v, int position, ListenerBoxAdaptRecycle viewHolder, Object data) {
                    Map row = ((Map) adapter.getItem(position));
                    String type = (String) row.get("type");
                    if (type.equals("0")) {
                        ShareAlert.textCenterAlert(((Activity) getContext()),
                                "去找它", 15,
                                new FunCallback() {
                                    @Override
                                    public void onCallback(Object p1, Object p2) {
                                        super.onCallback(p1, p2);
                                        hideKeyboard();
                                        // Copies location into "path" before broadcasting, so the
                                        // receiver of "updateLocation" gets the stuff's location
                                        // under that key too; container rows in the tap listener
                                        // are sent without this copy.
                                        row.put("path", row.get("location"));
                                        sendLocationUpdate(row);


                                    }
                                }, null);
                    }
                }
            });
            // The info icon always opens an editor: the stuff editor for type "0", and otherwise
            // the container editor.
            adapter.addActionListener(new RecycleViewAdapter.ActionListener(R.id.info, 0) {

                @Override
                public void handle(RecycleViewAdapter adapter, View v, int position, ListenerBoxAdaptRecycle viewHolder, Object data) {
                    Map f = ((Map) adapter.getItem(position));
                    String type = (String) f.get("type");
                    hideKeyboard();
                    if (type.equals("0")) {
                        openStuffEditor(f);
                    } else {
                        openContainerEditor(f);
                    }

                }
            });
        }
        // Replaces the adapter's data with the new list; the callback, when given, runs after this
        // rebinding.
        adapter.setItemDataSrc(list).get();
        if (onFinishAdapt != null) {
            onFinishAdapt.onCallback(null, null);

        }

    }

    /**
     * Sends the whole row as the broadcast payload, then slides out with false so the search text
     * is kept.
     */
    private void sendLocationUpdate(Map f) {
        BroadcastBuilder.build().sendAction("updateLocation", "", getContext(), MapBuilder.build().withMap(f), BroadcastBuilder.Starttype.broadcast);
        slideout(false);
        hideKeyboard();
    }

    private void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Assumes the context is an Activity; with no focused view there is no keyboard to hide.
        View focus = ((Activity) getContext()).getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // Doubles single quotes so the keyword stays inside the SQL string literal
    private static String escapeSqlLiteral(String value) {
        // Example: the keyword it's becomes it''s, giving the literal '%it''s%'. A null keyword
        // stays null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns true when nothing matched. The keyword is escaped for the container half only;
     * getStuffSqlOption gets the raw keyword and escapes it itself, so nothing is escaped twice.
     */
    private boolean queryResults(String keyword) {
        String safeKeyword = escapeSqlLiteral(keyword);
        // UNION ALL needs both selects to give the same columns in the same order: type, flag,
        // image_default, amounttxt, openflag, _id, then the insert columns. A change to one half
        // must be made in getStuffSqlOption as well.
        String typeSQL = " select '1' type,'drawable.pink_frame_solid' flag,'drawable.default_container' image_default,'' amounttxt," +
                getOpenFlag() +
                "_id,"
                + Insert.transferSTringArray(Insert.getInsertColumns())
                + " from container " +
                " where location like '"
                + homeName + "%' "
                + " and (sort_key like '%"
                + safeKeyword + "%' or recom like '%"
                + safeKeyword + "%' or barcode like '%"
                + safeKeyword + "%'" + ") union all " + getStuffSqlOption(keyword);

        // The previous cursor is closed before it is replaced; otherwise each keystroke would
        // leave one more cursor open.
        if (resultCursor != null && !resultCursor.isClosed()) {
            resultCursor.close();
        }
        resultCursor = SQLManager.quickQuery(typeSQL);

        // No rows: the empty message shows and the list hides.
        if (resultCursor.getCount() == 0) {
            showEmptyResult();
            return true;
        } else {

            // R.id.empty_add is the same view as emptyText, so this hides the "nothing found"
            // message shown by an earlier empty query.
            pageView.findViewById(R.id.empty_add).setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            // Reassigns results to a new list, so the adapter is then given this new list rather
            // than the old one.
            results = Cursor2List.transferCursor(resultCursor);
            initAdapter("grid", results, resultList, null);
            return false;
        }
    }

    public void finishbarcode(final String barcode) {
        getSearchBox().setText(barcode);

        // Setting the text fires the watcher, whose "search" broadcast reruns the query. The 400
        // ms delay lets results refresh before they are checked. One match opens its editor, none
        // starts a new stuff record with this barcode, and more than one leaves the list showing.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (results.size() == 1) {
                    Map match = (Map) results.get(0);
                    if ("0".equals(match.get("type"))) {
                        openStuffEditor(match);
                    } else {
                        openContainerEditor(match);
                    }

                } else if (results.size() == 0) {
                    // With no match, a new stuff record starts with the scanned barcode and the
                    // location 主页 already filled in.
                    getContext().startActivity(new Intent(getContext(), AddStuffActivityImpl.class)
                            .putExtra("bean", new Record().setBarcode(barcode)
                                    .setLocation("主页")));
                }

            }
        }, 400);
    }

    public RefreshHeader getHeader() {
        return searchHeader;
    }

    /**
     * Container rows use the update icon; stuff rows get the transparent one through
     * getOpenFlag(true).
     */
    public String getOpenFlag() {
        return getOpenFlag(false);
    }

    public View getSearchBarcode() {
        // Both getters search the header's own view, so they work only after init has created
        // searchHeader.
        return searchHeader.getView().findViewById(R.id.searchbarcode);
    }

    public EditText getSearchBox() {
        return (EditText) searchHeader.getView().findViewById(R.id.searchBox);
    }

    public String getStuffSqlOption(String keyword) {
        String safeKeyword = escapeSqlLiteral(keyword);
        // The stuff half of the union: type "0", and amounttxt as "x" followed by the amount
        // (amount 3 gives x3), where container rows use an empty string.
        return " select '0' type,"
                + "'drawable.pink_underline' flag," +
                "'drawable.default_stuff' image_default,"
                + "'x'||amount amounttxt,"
                + getOpenFlag(true)
                + "_id,"
                + Insert.transferSTringArray(Insert.getInsertColumns())
                + " from stuff " +
                " where location like '"
                + homeName + "%' "
                + " and (sort_key like '%"
                + safeKeyword + "%' or recom like '%"
                + safeKeyword + "%' or barcode like '%"
                + safeKeyword + "%')";
    }

    public View getV() {
        return pageView;
    }

    /**
     * A null root leaves the inflated page unattached, for the caller to add. The header is built
     * apart from pageView and is reached through getHeader.
     */
    public SearchViewPageImpl init(ViewGroup root) {
        pageView = init(R.layout.activity_searchpage);
        resultList = ((RecyclerView) pageView.findViewById(R.id.recycleview));
        emptyText = ((TextView) pageView.findViewById(R.id.empty_add));

        if (root != null) {

            root.addView(pageView);
        }

        searchHeader = new SearchHeader(getContext());
        // The cancel button works in two steps: if the box has text it clears it, which fires the
        // watcher and so empties the list; if the box is already empty it hides the keyboard and
        // slides the page out.
        searchHeader.getView().findViewById(R.id.magnifying_glass_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (((EditText) searchHeader.getView().findViewById(R.id.searchBox)).getText().toString().isEmpty()) {
                    InputMethodUtil.hideInput(getContext(), v);
                    slideout();
                } else {
                    ((EditText) searchHeader.getView().findViewById(R.id.searchBox)).setText("");
                }
            }


        });
        ((EditText) searchHeader.getView().findViewById(R.id.searchBox)).setHint("输入字母，拼音或中文");
        ((EditText) searchHeader.getView().findViewById(R.id.searchBox)).setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View p1, int p2, KeyEvent event) {
                // Enter runs the query directly on key up, so a search does not depend on the
                // watcher's broadcast. Returning false leaves the event unconsumed, so the
                // EditText still handles the key.
                if (p2 == KeyEvent.KEYCODE_ENTER) {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            break;
                        case KeyEvent.ACTION_UP:

                            String searchKey = ((EditText) searchHeader.getView().findViewById(R.id.searchBox)).getText().toString();
                            if (!TextUtils.isEmpty(searchKey)) {

                                if (pageView.getVisibility() != View.VISIBLE) {
                                    slide();
                                }
                                queryResults(searchKey);
                                return false;
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        ((EditText) searchHeader.getView().findViewById(R.id.searchBox)).addTextChangedListener(new TextWatcher() {

            // Nothing in the watcher reads or changes this flag.
            boolean enabled = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every text change, clearing included, sends the keyword as a broadcast rather
                // than searching directly; the receiver below turns it back into a search call.
                BroadcastBuilder.build().sendAction("search", pageIndex + "", getContext(), MapBuilder.build().add("keyword", s.toString()), BroadcastBuilder.Starttype.broadcast);
            }
        });
        getSearchBarcode().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p1) {
                // If the camera permission is already granted, the scanner starts at once;
                // otherwise it is requested first.
                if (XXPermissions.isGranted(getContext(), "android.permission.CAMERA")) {

                    ZxingUtil.reqBarcode((android.app.Activity) p1.getContext());
                } else {
                    XXPermissions.with(getContext())
                            .permission("android.permission.CAMERA")
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    // all is true only if every requested permission was granted;
                                    // a partial grant starts no scan.
                                    if (all) {
                                        ZxingUtil.reqBarcode((android.app.Activity) p1.getContext());
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    // never means the user denied the permission for good, so the
                                    // app's permission settings screen is opened instead of asking
                                    // again.
                                    if (never) {
                                        XXPermissions.startPermissionActivity(getContext(), permissions);
                                    }
                                }
                            });
                }
            }
        });
        // Reads the "params" map from the broadcast Intent and searches on its "keyword" entry,
        // the key set by the text watcher above.
        BroadcastBuilder.build().receive("search", "1", getContext(), new FunCallback() {
            @Override
            public void onCallback(Object p1, Object p2) {
                super.onCallback(p1, p2);
                Map parmas = (Map) ((Intent) p2).getSerializableExtra("params");
                search(((String) parmas.get("keyword")));
            }
        });
        return this;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the last query's cursor along with the page.
        if (resultCursor != null && !resultCursor.isClosed()) {
            resultCursor.close();
        }

    }

    public String getOpenFlag(boolean trans) {
        // The returned text ends with a comma because the caller appends "_id" straight after it
        // in the select list.
        if (trans) {
            return "'drawable.transparent' openflag,";
        } else {
            return "'drawable.update' openflag,";
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public AndroidInstance use(Object obj, Object... param) {
        return null;
    }

    public void setPageIdx(int idx) {
        pageIndex = idx;

    }

    /**
     * Posting to a main-looper Handler with zero delay runs the animation on the UI thread after
     * the current message. fillAfter keeps the page where the slide-in ends.
     */
    public SearchViewPageImpl slide() {
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.search_slide_in_from_bottom);
                anim.setFillAfter(true);
                pageView.startAnimation(anim);
                pageView.setVisibility(View.VISIBLE);
            }
        }.sendEmptyMessageDelayed(0, 0);
        return this;
    }

    public SearchViewPageImpl slideout() {
        return slideout(true);


    }

    /**
     * slideout() clears the search box, which fires the watcher and empties the list.
     * sendLocationUpdate passes false so the current keyword and results stay.
     */
    public SearchViewPageImpl slideout(boolean isclear) {
        if (isclear) {
            ((EditText) searchHeader.getView().findViewById(R.id.searchBox)).setText("");
        }

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.search_slide_out_beyond_bottom);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation p1) {

            }

            @Override
            public void onAnimationEnd(Animation p1) {
                // The page is hidden only once the slide-out ends, so it stays visible while it
                // animates. search and the Enter key check this visibility to decide whether to
                // slide the page back in.
                pageView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation p1) {

            }
        });
        pageView.startAnimation(anim);
        return this;
    }
}
