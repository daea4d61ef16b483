/*
 * A sliding search page that looks up stuff and container rows in SQLite by keyword under the
 * current location and shows them in a RecyclerView. Each edit of the header's search box
 * broadcasts a "search" action tagged with pageIdx. The receiver registered in init gets it and
 * calls searchKeyword, which slides the page in and runs queryItems. That method builds a UNION
 * ALL of a container select and a stuff select, swaps the shared cursor, turns the rows into maps
 * in results and binds them to the adapter. Row taps open an editor or broadcast "updateLocation"
 * and slide the page out. Call init before any search, since it assigns header, pageView and
 * recyclerView; set pageIdx before init, because the receiver captures its value when it
 * registers.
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
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.scwang.smart.refresh.layout.api.RefreshHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import transfer.Cursor2List;

/**
 * A Page that owns its own view, a search header and one lazily built adapter, all shared by the
 * listeners set up in init.
 */
public class Cate2ViewPageImpl extends Page {

    public View pageView;
    public RecyclerView recyclerView;
    public TextView emptyText;
    public RefreshHeader header;

    /**
     * Used as the action argument both when sending and when receiving "search", so sender and
     * receiver only match while this value is unchanged after init.
     */
    public int pageIdx=1;
    public RecycleViewAdapter adapter;
    /**
     * Holds the cursor of the latest query; it is closed only when the next query replaces it.
     */
    public Cursor cursor;
    /**
     * The maps from the latest query; finishbarcode reads its size, and showEmptyResult clears it
     * in place.
     */
    public List results=new ArrayList();

    /**
     * Applied only to the stuff half of the query; container rows are never filtered by category.
     */
    public String sqlCate ="";

    /**
     * Used as a LIKE prefix, so rows whose location starts with this value match, including those
     * in nested locations.
     */
    public String location;

    public Cate2ViewPageImpl(){
        location =Const.HOME_NAME;
    }

    /**
     * A non-empty keyword slides the page in and queries; an empty one, as sent when the box is
     * cleared, hides the list instead.
     */
    private void searchKeyword(String k){
        if(!k.toString().isEmpty()) {
            slide();
            queryItems(k);
        }else{
            showEmptyResult();
        }
    }

    /**
     * Clears results, refreshes the adapter if one is attached, then swaps the list for the
     * empty-state text.
     */
    private void showEmptyResult() {
        results.clear();
        if(recyclerView.getAdapter()!=null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        recyclerView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("搜不到内容哦");
    }
    /**
     * Converts the row map into a Record and hands it to the container editor as the "bean" extra.
     */
    private void openContainerEditor(Map map){
        Record record= Map2Object.transfer(map,Record.class);
        getContext().startActivity(new Intent(getContext(),AddContainerActivityImpl.class)
                .putExtra("bean",record));
    }
    /**
     * Sets Var.enabled to false before launching the stuff editor with the row as "bean" and
     * "normal" set to true.
     */
    private void openStuffEditor(Map map){
        Var.enabled=false;
        Record record= Map2Object.transfer(map,Record.class);
        getContext().startActivity(new Intent(getContext(),AddStuffActivityImpl.class)
                .putExtra("bean",record)
                .putExtra("normal",true));
    }

    /**
     * The adapter is built only on the first call; later calls ignore mode and only replace the
     * data. Mode "list" gives a three-column grid of rv_grid_item, and any other mode, including
     * the "grid" that queryItems passes, gives a linear list of list_item. The six view ids pair
     * with the six object fields by position. R.id.image appears twice, so it takes both
     * image_default and image, and the fifth field recom goes to R.id.recom in the grid but to
     * R.id.fileTimeSize in the list.
     */
    private void bindListAdapter(String mode, List list, RecyclerView rv, final FunCallback callback){
        if(adapter==null){
            if(mode.equals("list"))
                adapter=
                        RecycleViewAdapter.build(getContext())

                                .setListviewItemLayoutId(R.layout.rv_grid_item)
                                .setViewIds(R.id.image,
                                        R.id.image,
                                        R.id.name,
                                        R.id.itemlayout,
                                        R.id.recom,
                                        R.id.info
                                )
                                .setObjectFields("image_default","image","name","flag","recom","openflag")
                                .setRecyclerView(rv)
                                .grid(3);
            else
                adapter=
                        RecycleViewAdapter.build(getContext())

                                .setListviewItemLayoutId(R.layout.list_item)
                                .setViewIds(R.id.image,
                                        R.id.image,
                                        R.id.name,
                                        R.id.itemlayout,
                                        R.id.fileTimeSize,
                                        R.id.info
                                )
                                .setObjectFields("image_default","image","name","flag","recom","openflag")
                                .setRecyclerView(rv)
                                .linear(false);

            // Row layout listener registered with 0: rows of type "0" (the stuff select) open the
            // stuff editor, and all other rows (type "1", containers) broadcast a location update.
            adapter.addActionListener(new RecycleViewAdapter.ActionListener(R.id.itemlayout,0) {
                @Override
                public void handle(RecycleViewAdapter adapter, View listenerView, int position, ListenerBoxAdaptRecycle listenerBoxes, Object obj) {
                    final Map entry= (Map) adapter.getItem(position);
                    String type= (String) entry.get("type");
                    hideKeyboard();
                    if(type.equals("0"))
                        openStuffEditor(entry);
                    else
                        sendLocationUpdate(entry);
                }
            });
            // Row layout listener registered with 1, which acts only on stuff rows; container rows
            // do nothing here.
            adapter.addActionListener(new RecycleViewAdapter.ActionListener(R.id.itemlayout,1) {
                @SuppressLint("NewApi")
                @Override
                public void handle(RecycleViewAdapter adapter2, View listenerView, int position, ListenerBoxAdaptRecycle listenerBoxes, Object obj) {
                    final Map entry= (Map) adapter2.getItem(position);
                    String type= (String) entry.get("type");
                    if(type.equals("0")){
                        ShareAlert.textCenterAlert(((Activity) getContext()), "去找它", 15, new FunCallback(){
                            @Override
                            public void onCallback(Object obj, Object position) {
                                super.onCallback(obj, position);
                                hideKeyboard();
                                // Copies the stuff's location into "path" on the row map held in
                                // results, so the broadcast carries the place where the item lies.
                                entry.put("path",entry.get("location"));
                                sendLocationUpdate(entry);
                            }
                        },null);
                    }
                }
            });
            // The info view opens the editor matching the row's type.
            adapter.addActionListener(new RecycleViewAdapter.ActionListener(R.id.info,0) {
                @Override
                public void handle(RecycleViewAdapter adapter, View listenerView, int position, ListenerBoxAdaptRecycle listenerBoxes, Object obj) {
                    final Map entry= (Map) adapter.getItem(position);
                    String type= (String) entry.get("type");
                    hideKeyboard();
                    if(type.equals("0"))
                        openStuffEditor(entry);
                    else
                        openContainerEditor(entry);
                }
            });
        }

        // Rebinds the adapter to the given list on every call, including the first.
        adapter.setItemDataSrc(list).get();

        // The callback runs synchronously with two nulls once the data is set.
        if(callback!=null)
            callback.onCallback(null,null);

    }

    /**
     * Broadcasts the row map as params of "updateLocation" and slides out with clearText false, so
     * the keyword stays in the box.
     */
    private void sendLocationUpdate(Map entry) {

        BroadcastBuilder.build().sendAction("updateLocation","",getContext(), MapBuilder.build().withMap(entry), BroadcastBuilder.Starttype.broadcast);

        slideout(false);
        hideKeyboard();
    }

    /**
     * Casts the context to Activity, so the page must be built with an Activity context.
     */
    private void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // with no focused view there is no keyboard to hide
        View focus = ((Activity) getContext()).getCurrentFocus();
        if(imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        // Null passes through unchanged; for example "it's" becomes "it''s".
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns true when nothing matched and false when rows were bound; no caller shown uses the
     * result. Both selects start with the same six computed columns (type, flag, image_default,
     * amounttxt, openflag, _id) followed by the shared Insert column list, which UNION ALL needs
     * for equal column counts. The openflag fragment ends with a comma, so the container text
     * reads "'drawable.update' openflag,_id,". A key "ab" matches sort_key, recom or barcode
     * containing "ab".
     */
    private boolean queryItems(String key) {
        String filterSql=" select '1' type,'drawable.pink_frame_solid' flag,'drawable.default_container' image_default,'' amounttxt,"+getOpenFlag()+"_id,"+ Insert.transferSTringArray(Insert.getInsertColumns())+" from container "+
                " where location like '"+location+"%' "+" and (sort_key like '%"+escapeSql(key)+"%' or recom like '%"+escapeSql(key)+"%' or barcode like '%"+escapeSql(key)+"%')";
        // UNION ALL keeps every row of both selects without removing duplicates.
        filterSql += " union all ";
        filterSql+=getStuffSqlOption(key);

        //  B查询数据源
        if(cursor!=null)
            cursor.close();
        // The old cursor is closed just above, before this assignment drops the last reference to
        // it.
        cursor= SQLManager.quickQuery(filterSql);
        if(cursor.getCount()==0){
            showEmptyResult();
            return true;
        }else{
            // empty_add is the same view init stores in emptyText, so this hides the empty-state
            // text.
            pageView.findViewById(R.id.empty_add).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // results becomes a new list here, so earlier references to the old list no longer see
        // updates.
        results= Cursor2List.transferCursor(cursor);
        // Passing "grid" selects the linear list on the first build.
        bindListAdapter("grid", results,this.recyclerView, null);

        return false;
    }

    /**
     * Setting the text triggers afterTextChanged, which starts the broadcast search. The check
     * runs 400 ms later and sees whatever results hold by then. Exactly one match opens its
     * editor. No match opens a new stuff record carrying the barcode and the location "主页".
     * Several matches leave the list shown.
     */
    public void finishbarcode(String barcode){
        getSearchBox().setText(barcode);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(results.size()==1) {
                    Map entry= (Map) results.get(0);
                    if("0".equals(entry.get("type")))
                        openStuffEditor(entry);
                    else
                        openContainerEditor(entry);
                }else if(results.size()==0){
                    getContext().startActivity(new Intent(getContext(), AddStuffActivityImpl.class)
                            .putExtra("bean",new Record().setBarcode(barcode).setLocation("主页")));
                }
            }
        },400);
    }

    public RefreshHeader getHeader() {
        return header;
    }

    /**
     * Container variant of the openflag column fragment.
     */
    public String getOpenFlag(){
        return getOpenFlag(false);
    }
    /**
     * Reads from the header, so init must have run first.
     */
    public View getSearchBarcode() {
        return header.getView().findViewById(R.id.searchbarcode);
    }
    public EditText getSearchBox() {
        return ((EditText) header.getView().findViewById(R.id.searchBox));
    }

    /**
     * Builds the stuff half of the union. 'x'||amount makes amounttxt, so an amount of 3 shows as
     * "x3". sqlCate is compared with LIKE and no added wildcards, so it matches whole cate values,
     * case-insensitive for ASCII, unless the value itself contains % or _.
     */
    public String getStuffSqlOption(String key) {
        String sql=" select '0' type,'drawable.pink_underline' flag,'drawable.default_stuff' image_default,'x'||amount amounttxt,"+getOpenFlag(true)+"_id,";
               sql+=Insert.transferSTringArray(Insert.getInsertColumns());
               sql+=" from stuff ";
               sql+=" where location like '"+location+"%' ";
               sql+=" and (sort_key like '%"+escapeSql(key)+"%' or recom like '%"+escapeSql(key)+"%' or barcode like '%"+escapeSql(key)+"%')";
               sql+="and cate like '"+ escapeSql(sqlCate) +"'";
        return sql;
    }

    public View getV(){
        return pageView;
    }

    /**
     * Inflates the page layout, optionally attaches it to parent, creates the SearchHeader and
     * wires its cancel, keyboard, text and scan handlers plus the "search" receiver; returns this
     * for chaining.
     */
    public Cate2ViewPageImpl init(ViewGroup parent) {

        pageView=init(R.layout.activity_searchpage);
        recyclerView=pageView.findViewById(R.id.recycleview);
        emptyText=pageView.findViewById(R.id.empty_add);

        if(parent!=null)
            parent.addView(pageView);

        header=new SearchHeader(getContext());

        //取消图标
        View cancel = header.getView().findViewById(R.id.magnifying_glass_cancel);
        // With an empty box the cancel icon hides the keyboard and slides the page out. Otherwise
        // it only clears the text, which fires afterTextChanged with "" and so, through the
        // broadcast, ends in showEmptyResult.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((EditText) header.getView().findViewById(R.id.searchBox)).getText().toString().isEmpty()) {
                    //隐藏软键盘
                    InputMethodUtil.hideInput(getContext(), ((Activity) getContext()).getCurrentFocus());
                    //直接动画滑走
                    slideout();
                }else{
                    ((EditText) header.getView().findViewById(R.id.searchBox)).setText("");
                }
            }
        });

        ((EditText) header.getView().findViewById(R.id.searchBox)).setHint("输入字母，拼音或中文");
        ((EditText) header.getView().findViewById(R.id.searchBox)).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on Enter's ACTION_UP, so one key press runs one search; returning
                // false lets the event reach other handlers too.
                if((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if(event.getAction() == KeyEvent.ACTION_UP ) {
                        //监听键盘搜索按钮去搜索
                        String value = ((EditText) header.getView().findViewById(R.id.searchBox)).getText().toString();

                        // 如果值为空，不允许搜索
                        if (!TextUtils.isEmpty(value)) {
                            // Slides in only when hidden, so a repeat search does not replay the
                            // entrance animation.
                            if(pageView.getVisibility() != View.VISIBLE)
                                slide();
                            queryItems(value);
                        }
                    }
                }
                return false;
            }
        });

        ((EditText) header.getView().findViewById(R.id.searchBox)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            boolean changed=false;
            @Override
            public void afterTextChanged(Editable s) {
                // Sends the page index as the action argument; this page listens on "search" with
                // the same index.
                BroadcastBuilder.build().sendAction("search",""+ pageIdx,getContext(), MapBuilder.build().add("keyword",s.toString()), BroadcastBuilder.Starttype.broadcast);
            }
        });

        //扫码图标
        getSearchBarcode().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With camera permission the scanner starts at once. Otherwise it asks first,
                // scans only if every requested permission was granted, and opens the app's
                // permission settings when the denial is permanent.
                if(XXPermissions.isGranted(getContext(), Permission.CAMERA)){
                    ZxingUtil.reqBarcode(((Activity) (v.getContext())));
                }else {
                    XXPermissions.with(getContext())
                            .permission(Permission.CAMERA)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    if (all) {
                                        ZxingUtil.reqBarcode(((Activity) (v.getContext())));
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    if (never) {
                                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                        XXPermissions.startPermissionActivity(getContext(), permissions);
                                    }
                                }
                            });
                }
            }
        });

        // The action argument is fixed to pageIdx as it stands now; the intent's "params" extra
        // carries the map holding "keyword".
        BroadcastBuilder.build().receive("search", ""+ pageIdx, getContext(), new FunCallback(){
            @Override
            public void onCallback(Object obj, Object position) {
                super.onCallback(obj, position);

                Intent data= (Intent) position;
                Map map= (Map) data.getSerializableExtra("params");

                // An empty keyword from a cleared box reaches searchKeyword and shows the empty
                // state.
                searchKeyword((String) map.get("keyword"));
            }
        });

        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setPageIdx(int pageIdx) {
        this.pageIdx = pageIdx;
    }

    /**
     * The category takes effect on the next query; returns this for chaining.
     */
    public Cate2ViewPageImpl setSql_cate(String cate) {
        this.sqlCate = cate;
        return this;
    }

    /**
     * Posts a message with zero delay to the main looper, so the animation and visibility change
     * always run on the main thread, after the current message. setFillAfter keeps the page at the
     * animation's end state.
     */
    public Cate2ViewPageImpl  slide(){
        //显示SearchView
        Handler hd = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                Animation t = AnimationUtils.loadAnimation(getContext(), R.anim.search_slide_in_from_bottom);
                t.setFillAfter(true);
                pageView.startAnimation(t);
                pageView.setVisibility(View.VISIBLE);
            }
        };
        hd.sendEmptyMessageDelayed(0,0);
        return this;
    }

    public Cate2ViewPageImpl  slideout(){
        return slideout(true);
    }
    /**
     * clearText true empties the box, which also broadcasts an empty search and clears the list.
     * The page is set to GONE only when the exit animation ends, so it stays visible while
     * sliding.
     */
    public Cate2ViewPageImpl slideout(boolean clearText){
        if(clearText)
            ((EditText)  header.getView().findViewById(R.id.searchBox)).setText("");
        //隐藏searchview
        Animation t = AnimationUtils.loadAnimation(getContext(), R.anim.search_slide_out_beyond_bottom);
        t.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                pageView.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        pageView.startAnimation(t);
        return this;
    }

    /**
     * Returns a select fragment with a trailing comma: stuff rows get 'drawable.transparent' and
     * containers 'drawable.update', bound through the openflag field to R.id.info.
     */
    public String getOpenFlag(boolean stuff) {
        if(stuff)
            return  "'drawable.transparent' openflag,";
        return  "'drawable.update' openflag,";
    }

    @Override
    public AndroidInstance use(Object singleKey, Object... objects) {
        return null;
    }
}
