/*
 * Searches the local stuff table for durable goods with a positive price and amount, and lists
 * them ordered by a per-day cost: the price divided by the whole days since the item's createtime.
 * The search box drives everything. Each text change runs searchAndSlide, which builds SQL in
 * getStuffSqlOption, opens a cursor through SQLManager in queryAndShow and hands the rows to
 * renderList. renderList builds the adapter and its click listeners once and binds the list. On a
 * later main-loop turn it fills every row's "avg" with computeAvg and re-sorts the shared
 * resultList in place. Taps open an editor Activity or broadcast the row to the host, and
 * finishbarcode reuses the same search path for a scanned code; init must run first, since the
 * other methods read the views it looks up.
 */
package com.example.arrange_busi.pageimpl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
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

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import app.auto.AndroidInstance;
import app.auto.runner.base.BroadcastBuilder;
import app.auto.runner.base.ListenerBoxAdaptRecycle;
import app.auto.runner.base.RecycleViewAdapter;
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
import com.example.arrange_busi.interact.ZxingUtil;
import com.example.arrange_busi.interact.bean.Record;
import com.example.arrange_busi.pageimpl.pageutil.Page;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.scwang.smart.refresh.layout.api.RefreshHeader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import transfer.Cursor2List;

public class AvgPricePageImpl extends Page {
    /**
     * Prefix for the location LIKE filter; getStuffSqlOption applies it only to non-empty
     * searches, so the default listing spans every location.
     */
    public String location=Const.HOME_NAME;
    public View pageView;
    public RecycleViewAdapter recycleAdapter;
    public RecyclerView recyclerView;
    public TextView emptyText;
    public SearchHeader searchHeader;
    /**
     * Cursor of the latest query, kept so queryAndShow can close it before opening the next one.
     */
    public Cursor cursor;
    public int pageIdx=1;
    /**
     * Rows of the latest query; queryAndShow replaces this reference with each new list and passes
     * that same list to renderList, so clearing or sorting it changes the rows being shown.
     */
    public List resultList=new ArrayList();


    @Override
    public AndroidInstance use(Object key, Object... values) {
        return null;
    }


    /**
     * Makes the page visible if hidden and queries even for empty text, in which case
     * getStuffSqlOption returns the default durable-goods listing rather than an empty result.
     */
    private void searchAndSlide(String s){
        if(pageView.getVisibility()!=View.VISIBLE)
            slide();
        queryAndShow(s.toString());
    }


    /**
     * Clears resultList in place and notifies the adapter before hiding the list, so no stale rows
     * stay bound; finishbarcode then sees a size of 0.
     */
    private void showEmpty(){
        resultList.clear();
        if(recyclerView.getAdapter()!=null)
            recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("搜不到内容哦");
    }

    /**
     * Converts the row map into a Record via Map2Object and passes it as the "bean" extra.
     */
    private void openContainerEditor(  Map item){
        Record rec = Map2Object.transfer(item, Record.class);
        getContext().startActivity(new Intent(getContext(), AddContainerActivityImpl.class).putExtra("bean", rec));
    }


    private void openStuffEditor(  Map item){
        // Resets the shared Var.newStuffIsContainer flag before launching, and the intent also
        // carries "normal" set to true.
        Var.newStuffIsContainer = false;
        Record rec = Map2Object.transfer(item, Record.class);
        getContext().startActivity(new Intent(getContext(), AddStuffActivityImpl.class)
                .putExtra("bean", rec).putExtra("normal", true));
    }

    /**
     * Unlike searchAndSlide, empty text shows the empty state instead of running the default
     * query.
     */
    private void searchOrClear(String text){
        if (!text.toString().isEmpty()) {
            if(pageView.getVisibility()!=View.VISIBLE)
                slide();
            queryAndShow( text);
        }else{
            showEmpty();
        }
    }

    /**
     * The layout argument picks the row layout: "list" gives the three-column grid of
     * rv_grid_item, and anything else, such as the "grid" passed by queryAndShow, gives linear
     * list_item_avg rows whose last bound field is "amounttxt".
     */
    private void renderList(String layout, List list, RecyclerView recyclerView, FunCallback funcallback){
        // Built only on the first call, so the listeners below are registered once even though
        // every search passes through here.
        if(recycleAdapter==null){
            if(layout.equals("list")){
                recycleAdapter =RecycleViewAdapter.build(getContext()).setListviewItemLayoutId(R.layout.rv_grid_item)
                        .setViewIds(R.id.image, R.id.image,R.id.name,R.id.itemlayout, R.id.recom, R.id.info)
                        .setObjectFields("image_default","image","name","flag", "recom", "openflag")
                        .setRecyclerView(recyclerView).grid(3);
            }else{
                recycleAdapter = RecycleViewAdapter.build(getContext()).setListviewItemLayoutId(R.layout.list_item_avg)
                        .setViewIds(R.id.image, R.id.image, R.id.name,R.id.itemlayout,R.id.fileTimeSize,R.id.info)
                        .setObjectFields("image_default","image", "name","flag","recom","amounttxt")
                        .setRecyclerView(recyclerView).linear(false);
            }

            // Runs for each bound row with its map and view; it writes the per-day price and the
            // day count into the row's labels and stores the figure back as "avg".
            recycleAdapter.setMapfuncallback(new FunCallback() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onCallback(Object o, Object o2) {
                    super.onCallback(o, o2);
                    Map item=(Map)o;
                    View convertView=(View)o2;
                    String avg="";
                    // Rows lacking either key show "0元" and get avg "0".
                    if(item.containsKey("price")&&item.containsKey("createtime")){
                        String createtime=(String)item.get("createtime");
                        Date billdate = new Date();
                        // An unparsable createtime leaves billdate at the current time, so day
                        // comes out 0 and no average is computed.
                        try{
                            String BILL_DATE = createtime;
                            long timeStamp = Long.parseLong(BILL_DATE);
                            billdate.setTime(timeStamp);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        Calendar today = Calendar.getInstance();
                        Calendar bill = Calendar.getInstance();
                        bill.setTime(billdate);
                        // Whole days by truncating division: a createtime 36 hours ago gives 1,
                        // one 10 days ago gives 10.
                        long day=(today.getTimeInMillis()-bill.getTimeInMillis())/(60*60*24*1000);
                        // With day at 0 or below (created less than a day ago, a createtime in the
                        // future, or one that failed to parse), avg stays empty, so the label
                        // shows only the currency unit and the secondary text color is not
                        // applied.
                        if(day>0) {
                            String price=(String)item.get("price");
                            // The price is rounded to two places first, then the quotient is
                            // rounded again: "30" over 10 days gives 3.0, and "10" over 3 days
                            // gives 3.33.
                            float priceval = new BigDecimal(price).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
                            avg=(new StringBuilder().append("").append(new BigDecimal(priceval/day).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue()).append("")).toString();
                            ((TextView)convertView.findViewById(R.id.baizhiqi_day)).setTextColor(AvgPricePageImpl.this.getContext().getColor(R.color.file_list_second_line_color));
                        }
                        ((TextView)convertView.findViewById(R.id.info2)).setText("共"+day+"天");
                        ((TextView)convertView.findViewById(R.id.baizhiqi_day)).setText(avg+"元");
                    }else{
                        ((TextView)convertView.findViewById(R.id.baizhiqi_day)).setText("0元");
                        avg="0";
                    }
                    // Stored as a string on the row map; computeAvg also writes this key for every
                    // row in the delayed sort.
                    item.put("avg",""+avg);
                }
            });

            // Tap on the whole row, registered with code 0. Rows of type "0", which every row of
            // this page's query is, open the stuff editor; other types are broadcast through
            // selectItem.
            recycleAdapter.addActionListener(new RecycleViewAdapter.ActionListener(R.id.itemlayout, 0) {
                @Override
                public void handle(RecycleViewAdapter adaper, View holder, int position,
                                   ListenerBoxAdaptRecycle listenerBox, Object activityState) {
                    Map item = (Map) adaper.getItem(position);
                    String type = (String) item.get("type");
                    hideKeyboard();
                    if (type.equals("0"))
                        openStuffEditor(item);
                    else
                        selectItem(item);
                }
            });
            // Second listener on the same row view, registered with code 1. It acts only on type
            // "0" rows and asks for confirmation before jumping to the item's place.
            recycleAdapter.addActionListener(new RecycleViewAdapter.ActionListener(R.id.itemlayout, 1) {
                @SuppressLint("NewApi")
                @Override
                public void handle(RecycleViewAdapter adaper, View holder, int position,
                                   ListenerBoxAdaptRecycle listenerBox, Object activityState) {
                    Map item = (Map) adaper.getItem(position);
                    String type = (String) item.get("type");
                    if(type.equals("0")){
                        // The cast requires the page's context to be an Activity. On confirm,
                        // "location" is copied into "path" before the item is broadcast, and then
                        // the hosting Activity is finished unless it is the main screen.
                        ShareAlert   .textCenterAlert((Activity)AvgPricePageImpl.this.getContext(),"去找它",15, new FunCallback() {
                            @Override
                            public void onCallback(Object o, Object o2) {
                                super.onCallback(o, o2);
                                hideKeyboard();
                                item.put("path", item.get("location"));
                                selectItem(item);
                                // the main screen hosting this page stays: it shows the browser at that place
                                if (!(AvgPricePageImpl.this.getContext() instanceof MainActivity)) ((Activity)AvgPricePageImpl.this.getContext()).finish();
                            }
                        },null);
                    }
                }
            });

            // The info view always opens an editor, never selectItem: the stuff editor for type
            // "0", otherwise the container editor.
            recycleAdapter.addActionListener(new RecycleViewAdapter.ActionListener(R.id.info, 0) {
                @Override
                public void handle(RecycleViewAdapter adaper, View holder, int position,
                                   ListenerBoxAdaptRecycle listenerBox, Object activityState) {
                    Map item = (Map) adaper.getItem(position);
                    String type = (String) item.get("type");
                    hideKeyboard();
                    if (type.equals("0"))
                        openStuffEditor(item);
                    else
                        openContainerEditor(item);
                }
            });
        }
        // Binds the new list before the sort is posted, so rows first appear in cursor order and
        // are reordered once the posted task calls notifyDataSetChanged.
        recycleAdapter.setItemDataSrc(list).get();

        // The sort waits for a later turn of the main loop. Every item gets its per-day "avg" from
        // computeAvg before sorting, as the map callback above reaches only bound rows and the
        // query's own avg column is another figure. Unparsable values fall
        // into the catch branches below. The sort reorders resultList, which is the same List
        // handed to the adapter by queryAndShow, so the visible order comes from here, not from
        // the SQL "order by avg".
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //execute the task
                for (Object o : resultList) {
                    Map item = (Map) o;
                    item.put("avg", computeAvg(item));
                }
                Collections.sort(resultList, new Comparator<Map>() {
                    // The first two tries only check that each "avg" parses. A missing or
                    // unparsable value on o1 sorts it first (unless o2 has none either), and on o2
                    // sorts o2 first. The result
                    // comes from Double.compare, so equal averages keep their order, since
                    // Collections.sort is stable. For example, 3.9 against 3.2 gives a positive
                    // value.
                    public int compare(Map o1, Map o2) {
                        int result = 0;
                        try {
                            Double temp = new Double(Double.parseDouble(o1.get("avg").toString()));
                            result = temp.intValue();
                        } catch (Exception e) {
                            // two rows without an average keep their order
                            try { Double.parseDouble(o2.get("avg").toString()); } catch (Exception e2) { return 0; }
                            return -1;
                        }
                        try {
                            Double temp = new Double(Double.parseDouble(o2.get("avg").toString()));
                            result = temp.intValue();
                        } catch (Exception e) {
                            return 1;
                        }
                        try {
                            result = Double.compare(Double.parseDouble(o1.get("avg").toString()), Double.parseDouble(o2.get("avg").toString()));
                        } catch (Exception e) {
                            return 0;
                        }
                        return result;
                    }
                });
                recycleAdapter.notifyDataSetChanged();
            }
        }, 10);
       // Runs immediately, before the posted sort; queryAndShow passes null, so nothing runs here
       // for searches.
       if(funcallback!=null)
           funcallback.onCallback(null,null);
    }

    /**
     * Computes the same figure as the row callback, but measured against System.currentTimeMillis
     * instead of a Calendar. It returns "0" when price or createtime is missing, and "" when less
     * than one whole day has passed or createtime fails to parse; the comparator treats "" as
     * having no average. Example: price "45" created 3 days ago gives "15.0".
     */
    private String computeAvg(Map item) {
        if (!(item.containsKey("price") && item.containsKey("createtime")))
            return "0";
        Date billdate = new Date();
        try {
            billdate.setTime(Long.parseLong((String) item.get("createtime")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Integer division drops partial days, so 47 hours counts as 1.
        long day = (System.currentTimeMillis() - billdate.getTime()) / (60 * 60 * 24 * 1000);
        if (day <= 0)
            return "";
        float priceval = new BigDecimal((String) item.get("price")).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        return "" + new BigDecimal(priceval / day).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Sends two broadcasts in order: "updateLocation" carrying the whole row map, then "slide"
     * with pos "1". It then hides the keyboard.
     */
    private void selectItem(Map item) {
        BroadcastBuilder.build().
                sendAction("updateLocation", "", getContext(),
                        MapBuilder.build().withMap(item), BroadcastBuilder.Starttype.broadcast);
        BroadcastBuilder.build().sendAction("slide", "", getContext(), MapBuilder.build().add("pos","1"), BroadcastBuilder.Starttype.broadcast);
        hideKeyboard();
    }

    /**
     * Needs an Activity context and a focused view. With no focused view, getCurrentFocus returns
     * null and the resulting exception is swallowed, leaving the keyboard as it is.
     */
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            try{
                imm.hideSoftInputFromWindow(((Activity)getContext()).getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }catch (Exception e){

            }

        }
    }

    /**
     * Returns true when nothing matched. The previous cursor is closed first, so only the newest
     * stays open. A hit hides the empty text, shows the list and makes the new rows the resultList
     * before rendering.
     */
    private boolean queryAndShow(String text) {
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        cursor = SQLManager.quickQuery(getStuffSqlOption(text));
        if (cursor.getCount() == 0) {
            showEmpty();
            return true;
        }else{
            pageView.findViewById(R.id.empty_add).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            List list= Cursor2List.transferCursor(cursor);
            resultList=list;
            renderList("grid",list,recyclerView,null);
            return false;
        }
    }

    public void setPageIdx(int pageIdx) {
        this.pageIdx = pageIdx;
    }

    /**
     * Setting the text fires the watcher, which runs the query synchronously, so after 400 ms
     * resultList holds the barcode's matches. Exactly one match opens its editor; none opens a new
     * stuff form prefilled with the barcode and a fixed location; several leave the list for the
     * user.
     */
    public void finishbarcode(String barcode) {
        getSearchBox().setText(barcode);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //execute the task
                if(resultList.size()==1){
                    openStuffEditor((Map)resultList.get(0));
                }else if(resultList.size()==0){
                    Record rec = new Record().setBarcode(barcode).setLocation("主页");
                    getContext().startActivity(new Intent(getContext(), AddStuffActivityImpl.class)
                            .putExtra("bean", rec));
                }
            }
        }, 400);
    }

    /**
     * The page layout is inflated only once and added to v only when v does not already contain
     * it; the view lookups are redone on every call.
     */
    public AvgPricePageImpl init(ViewGroup v) {
        if (pageView == null) {
            pageView = init(R.layout.activity_today_avg);
        }
        recyclerView = pageView.findViewById(R.id.recycleview);

        emptyText = pageView.findViewById(R.id.empty_add);
        if(v!=null&&v.indexOfChild(pageView)==-1)
            v.addView(pageView);
        TextView textView = (TextView) pageView.findViewById(R.id.empty_add);
        textView.setText("没有找到东西哦");
        searchHeader = (SearchHeader) pageView.findViewById(R.id.searchheader);
        // Clearing the box fires the text watcher, which reloads the default listing rather than
        // emptying the page.
        searchHeader.getView().findViewById(R.id.magnifying_glass_cancel).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                EditText editText = (EditText) searchHeader.getView().findViewById(R.id.searchBox);
                editText.setText("");
            }
        });
        EditText editText = (EditText) searchHeader.getView().findViewById(R.id.searchBox);
        editText.setHint("输入字母，拼音或中文");
        ((EditText) searchHeader.getView().findViewById(R.id.searchBox)).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Enter on key release re-runs the current non-empty search; returning false lets
                // the EditText also handle the key.
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    String s = ((EditText) searchHeader.getView().findViewById(R.id.searchBox)).getText().toString();
                    if (!TextUtils.isEmpty(s)) {
                        if(pageView.getVisibility()!=View.VISIBLE)
                            slide();
                        queryAndShow(s);
                    }
                }
                return false;
            }
        });
        ((EditText) searchHeader.getView().findViewById(R.id.searchBox)).addTextChangedListener(new TextWatcher() {
            public boolean enabled;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            // Every edit, including the programmatic setText calls from finishbarcode, searchEmpty
            // and slideout, runs a fresh query.
            @Override
            public void afterTextChanged(Editable editable) {
                searchAndSlide(editable.toString());
            }


        });

        // The scan button is hidden, yet its click handler is still attached, so it works if a
        // caller makes the view from getSearchBarcode visible.
        getSearchBarcode().setVisibility(View.GONE);
        getSearchBarcode().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // 申请相机权限
                if(XXPermissions.isGranted(getContext(), Manifest.permission.CAMERA)){
                    ZxingUtil.reqBarcode((Activity)view.getContext());
                }else{
                    XXPermissions.with(getContext())
                            .permission(Manifest.permission.CAMERA)
                            .request(new OnPermissionCallback() {

                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    // Scanning starts only if every requested permission was
                                    // granted.
                                    if(all){
                                        ZxingUtil.reqBarcode((Activity)view.getContext());
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    // On a permanent denial, the denied permissions are handed to
                                    // XXPermissions, which opens the system permission settings.
                                    if (never) {
                                        XXPermissions.startPermissionActivity(getContext(), permissions);
                                    }
                                }
                            });
                }

            }
        });
        // Loads the default listing and makes the page visible as the last step, after all views
        // and listeners are in place.
        searchAndSlide( "");
        return this;
    }


    public EditText getSearchBox() {
        return (EditText) searchHeader.getView().findViewById(R.id.searchBox);
    }
    public RefreshHeader getHeader() {
        return searchHeader;
    }

    public View getSearchBarcode(){
        return searchHeader.getView().findViewById(R.id.searchbarcode);
    }
    public View getV() {
        return pageView;
    }


    /**
     * Returns true if the box was already empty. Otherwise it clears the box, which triggers the
     * default query, and returns false.
     */
    public boolean searchEmpty() {
        if (getSearchBox().getText().toString().isEmpty())
            return true;
        else {
            getSearchBox().setText("");
            return false;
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


    public String getOpenFlag( ) {
        return getOpenFlag(false);
    }

    /**
     * Returns a select-list fragment ending in a comma, so another column must follow it;
     * getStuffSqlOption calls it with true.
     */
    public String getOpenFlag(boolean group) {
        String openFlag;
        if (group)
            openFlag = "'drawable.transparent' openflag,";
        else
            openFlag = "'drawable.update' openflag,";
        return openFlag;
    }

    /**
     * Builds the full query. Every row gets type '0', fixed drawable names, and amounttxt made of
     * 'x' joined to amount. Empty text selects all rows with a createtime, a positive price and
     * amount, and the durable-goods consumetype, across every location. Other text adds the
     * location prefix filter and matches the text within sort_key, recom or barcode.
     */
    public String getStuffSqlOption(String text) {
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        sb.append(" select '0' type,'drawable.pink_underline' flag,'drawable.default_stuff' image_default," +
                "'x'||amount amounttxt," + getOpenFlag(true));
        sb.append("_id").append(",").append("consumetype").append(",");
        // The integer casts truncate before multiplying: price 9.9 and amount 2 give 18, which is
        // then divided by the julian day number of createtime.
        sb.append("(cast(price as int)*cast(amount as int)/(julianday(datetime(createtime/1000, 'unixepoch', 'localtime')))) avg,");
        // The remaining columns come from Insert's column list, joined by transferSTringArray.
        sb.append(Insert.transferSTringArray(Insert.getInsertColumns()));
        sb.append(" from stuff ");
        String where = "";
        if (text.isEmpty()) {
            String where2 = "";
            where2 += " where ";
            where2 += "(trim(createtime) != '' and createtime is not null)";
            where2 += " and ";
            where2 += "price >0 ";
            where2 += " and ";
            where2 += "consumetype like '耐用品' ";

            where2 += " and ";
            where2 += "amount >0 ";
            where2 += " ";

            where = where2;
        } else {
            // quotes in the search text are doubled so they stay inside the SQL literal
            String safeText = text.replace("'", "''");
            sb2.append(" where ");
            sb2.append("location like ");
            sb2.append("'").append(location).append("%'").append(" ");
            sb2.append(" and ");
            sb2.append("(sort_key like '%").append(safeText).append("%' or recom like '%").append(safeText).append("%' or barcode like '%").append(safeText).append("%')");
            sb2.append(" and ");
            sb2.append("consumetype like '耐用品'");
            sb2.append(" and ");
            sb2.append("amount >0");
            sb2.append(" and ");
            sb2.append("(trim(createtime) != '' and createtime is not null)");
            sb2.append(" and ");
            sb2.append("price >0 ");
            where = sb2.toString();
        }

        // Both branches end without a trailing "and", so the order clause attaches directly, e.g.
        // "... amount >0  order by avg".
        return sb.append(where).append(" order by avg").toString();
    }
    /**
     * Only toggles visibility; the other methods call it before showing results.
     */
    public AvgPricePageImpl slide() {
        pageView.setVisibility(View.VISIBLE);
        return this;
    }

    public AvgPricePageImpl slideout() {
        slideout(true);
        return this;
    }
    /**
     * With b true, the box is cleared first. That edit runs the watcher, which calls slide and a
     * query, so the hide must come afterwards for the page to end up GONE.
     */
    public AvgPricePageImpl slideout(boolean b) {
        if (b) {
            EditText editText = (EditText) searchHeader.getView().findViewById(R.id.searchBox);
            editText.setText("");
        }
        pageView.setVisibility(View.GONE);
        return this;
    }

}
