/*
 * Lists stock rows from the stuff table that have a non-blank out_of_date and a positive amount,
 * ordered by that date, and shows how many days each is past or before expiry. init must run
 * first: it inflates rootView once, finds the list, the empty label and the SearchHeader, and
 * wires the search box, cancel and barcode buttons. Text changes flow through onSearchTextChanged
 * to search, which builds SQL in getStuffSqlOption, queries SQLManager, turns the cursor into row
 * maps and hands them to bindAdapter. Row taps either open an editor activity or broadcast a
 * location update through sendLocationUpdate.
 */
package com.example.arrange_busi.pageimpl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import transfer.Cursor2List;

public class OutOfDateGoodsPageImpl extends Page {
    public RecyclerView recyclerView;
    public View rootView;
    public TextView emptyView;
    public SearchHeader searchHeader;
    public RecycleViewAdapter goodsAdapter;
    /**
     * Stored by setPageIdx; nothing here reads it.
     */
    public int pageIdx = 1;
    /**
     * Last rows loaded by search; finishbarcode inspects its size to decide what to open.
     */
    public List items = new ArrayList();
    /**
     * Kept open after a successful search and closed at the start of the next one, so at most one
     * query cursor is held.
     */
    public Cursor cursor;
    /**
     * Prefix matched against the location column, but only when the search text is non-empty.
     */
    public String location = Const.HOME_NAME;

    /**
     * Unlike onSearchInput, empty text still runs a search, and an empty key lists every dated
     * item in any location; this is how init and the cancel button load the full list.
     */
    private void onSearchTextChanged(String text){
        if (rootView.getVisibility()!=View.VISIBLE)
            slide();
        search(text.toString());

    }

    /**
     * Clears the shared rows list and refreshes the adapter before hiding the list, so a later
     * finishbarcode sees zero items.
     */
    private void showEmpty()
    {
        items.clear();
        if (recyclerView.getAdapter()!=null)
            recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText("搜不到内容哦");
    }



    /**
     * Converts the row map into a Record and opens the container editor with it under the "bean"
     * extra.
     */
    private void openContainerEdit(Map o){
        Record record = Map2Object.transfer(o,Record.class);
        getContext().startActivity(new Intent(getContext(), AddContainerActivityImpl.class).putExtra("bean",record));
    }



    /**
     * Var.enabled is cleared before the stuff editor starts, and "normal" is passed as true
     * alongside the Record.
     */
    private void openStuffEdit(Map o){
        Var.enabled = false;
        Record record = Map2Object.transfer(o,Record.class);
        getContext().startActivity(new Intent(getContext(), AddStuffActivityImpl.class).putExtra("bean",record).putExtra("normal",true));

    }

    /**
     * Non-empty text makes the page visible and searches; empty text shows the empty label instead
     * of listing everything.
     */
    private void onSearchInput(String text){
        if (!text.toString().isEmpty()){
            if (rootView.getVisibility()!=View.VISIBLE)
                slide();
            search(text);

        }else if(text.isEmpty()){
            showEmpty();
        }
    }



    /**
     * The adapter is built and its listeners are registered only on the first call; later calls
     * just swap the data, so the layout chosen first stays for the page's life. "list" gives a
     * three-column grid of rv_grid_item, any other value a linear list of list_item_baozhiqi;
     * search always passes "grid". Each branch gives six view ids and six row fields in the same
     * order.
     */
    private void bindAdapter(String layout_or_grid,List list,RecyclerView recyclerView,FunCallback callback) {

        if (goodsAdapter==null){
            if (layout_or_grid.equals("list"))
                goodsAdapter = RecycleViewAdapter.build(getContext()).setListviewItemLayoutId(R.layout.rv_grid_item)
                        .setViewIds(
                                R.id.image,R.id.image,R.id.name,R.id.itemlayout,R.id.recom,R.id.info
                        ).setObjectFields("image_default","image","name",
                                "flag","recom","openflag").setRecyclerView(recyclerView).grid(3);
         else
                goodsAdapter = RecycleViewAdapter.build(getContext()).setListviewItemLayoutId(R.layout.list_item_baozhiqi)
                        .setViewIds(
                                R.id.image,R.id.image,R.id.name,R.id.itemlayout,R.id.fileTimeSize,R.id.info
                        ).setObjectFields("image_default","image","name",
                                "flag","recom","amounttxt").setRecyclerView(recyclerView).linear(false);


            // Runs per bound row and fills baizhiqi_day from the row's baozhiqi_day text.
            goodsAdapter.setMapfuncallback(new FunCallback() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.M)
                public void onCallback(Object o,Object v) {
                    super.onCallback(o,v);

                    Map map = (Map) o;
                    View view = (View) v;
                    if (map.containsKey("baozhiqi_day")) {
                        long timeoff =0;
                        // The row key carries out_of_date, renamed to baozhiqi_day by the select
                        // in getStuffSqlOption.
                        String datestr = (String) map.get("baozhiqi_day");
                        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                        Date date =null;

                        try {
                            date = fmt.parse(datestr);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        Calendar today = Calendar.getInstance();	//今天

                        Calendar expire = Calendar.getInstance();
                        expire.setTime(date);

                        // Current time minus midnight of the expiry day, divided by one day in
                        // milliseconds; long division truncates toward zero. Example: expiry two
                        // days earlier, now 10:00, gives 58 hours, so 2 and "已过期2天". Expiry twenty
                        // days ahead at 10:00 gives minus 19 days 14 hours, truncated to -19.
                        timeoff = (today.getTimeInMillis() - expire.getTimeInMillis())/( 24 * 3600 * 1000 );
                        String  timeoffHumman=null;
                        // A positive count means past expiry and uses the muted second-line color.
                        if (timeoff>0){
                            timeoffHumman = "已过期"+timeoff+"天";
                            ((TextView)view.findViewById(R.id.baizhiqi_day)).setTextColor(getContext().getColor(R.color.file_list_second_line_color));
                        }else{
                            // Counts from -13 to 0 are red; -14 or less is pink. The -19 example
                            // above is therefore pink and reads "待过期19天".
                            if (timeoff>-14){//小于14天
                                ((TextView)view.findViewById(R.id.baizhiqi_day)).setTextColor(Color.RED);
                            }else{//大于两周

                                ((TextView)view.findViewById(R.id.baizhiqi_day)).setTextColor(getContext().getColor(R.color.pink));
                            }
                            // The count is negated so future expiry shows as a positive number of
                            // days.
                            timeoffHumman = "待过期"+(-timeoff) +"天";
                        }
                        ((TextView)view.findViewById(R.id.baizhiqi_day)).setText(""+timeoffHumman);
                    }else{
                        ((TextView)view.findViewById(R.id.baizhiqi_day)).setText("0");
                    }

                }
            });

            // Rows loaded by search always carry type "0" because the select sets it as a
            // constant, so this opens the stuff editor; other types broadcast their location.
            goodsAdapter.addActionListener(new RecycleViewAdapter.ActionListener(R.id.itemlayout,0) {
           @Override
           public void handle(RecycleViewAdapter adapter, View view, int positio, ListenerBoxAdaptRecycle obj, Object extraData) {
               // The row is read back from the adapter by position, so it reflects the list last
               // passed to setItemDataSrc.
               Map item = (Map) adapter.getItem(positio);
               String type =(String) item.get("type");
            hideKeyboard();
               if (type.equals("0"))
               {openStuffEdit(item);}
               else
               {sendLocationUpdate(item);}
           }
       });
            // Only type "0" rows get the prompt. On confirm, location is copied into path on the
            // adapter's own item map, the location broadcast is sent, and the host activity is
            // finished unless it is the main screen.
            goodsAdapter.addActionListener(new RecycleViewAdapter.ActionListener(R.id.itemlayout, 1) {
                @Override
                @SuppressLint("NewApi")
                public void handle(RecycleViewAdapter adapter, View view, int positio, ListenerBoxAdaptRecycle obj, Object extraData) {
                    Map row = (Map) adapter.getItem(positio);
                    String type =(String) row.get("type");
                    if (type.equals("0"))
                        ShareAlert.textCenterAlert((Activity)getContext(),"去找它",15,new FunCallback(){
                            @Override
                            public void onCallback(Object o,Object msg) {
                                super.onCallback(o,msg);
                                hideKeyboard();
                                // Copying location into path on the row is done before the
                                // broadcast, since the whole row map is what sendLocationUpdate
                                // sends.
                                row.put("path",row.get("location"));
                                sendLocationUpdate(row);
                                // the main screen hosting this page stays: it shows the browser at that place
                                if (!(getContext() instanceof MainActivity)) ((Activity)getContext()).finish();

                            }
                        },null);
                }
            });

       // The info view opens an editor directly: the stuff editor for type "0", the container
       // editor otherwise.
       goodsAdapter.addActionListener(new RecycleViewAdapter.ActionListener(R.id.info,0) {
           @Override
           public void handle(RecycleViewAdapter adapter, View view, int positio, ListenerBoxAdaptRecycle obj, Object extraData) {
               Map item = (Map) adapter.getItem(positio);
               String type =(String) item.get("type");
               hideKeyboard();
               if (type.equals("0"))
               openStuffEdit(item);else{
                   openContainerEdit(item);}
           }
       });
        }

        // Replaces the adapter's data with the new rows; the optional callback runs after binding
        // with two null arguments.
        goodsAdapter.setItemDataSrc(list).get();
        if (callback!=null)
            callback.onCallback(null,null);

    }



    /**
     * Sends two broadcasts in order: updateLocation carrying every entry of the row map, then
     * slide with pos "1"; the keyboard is hidden afterwards.
     */
    private void sendLocationUpdate(Map row){
        BroadcastBuilder.build().sendAction("updateLocation","",getContext(),
                MapBuilder.build().withMap(row), BroadcastBuilder.Starttype.broadcast);

        BroadcastBuilder.build().sendAction("slide","",getContext(),
                MapBuilder.build().add("pos","1"), BroadcastBuilder.Starttype.broadcast);
        hideKeyboard();

    }
    /**
     * getCurrentFocus can be null, and the context may not be an Activity; both exceptions are
     * swallowed, leaving the keyboard as it is.
     */
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) {

            try {
                imm.hideSoftInputFromWindow(((Activity)getContext()).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }catch (Exception e){}

        }
    }

    /**
     * Returns true when nothing matched and false when rows were bound. The previous cursor is
     * closed before the new query replaces the field.
     */
    private boolean search(String sortKeyStart){
            String sql = getStuffSqlOption(sortKeyStart);
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            cursor = SQLManager.quickQuery(sql);

            // An empty result closes its cursor at once, since nothing will read it.
            if (cursor.getCount()==0)
            {cursor.close();
                showEmpty();
                return true;
            }


        // Undoes showEmpty's visible empty label; it is the same view as emptyView.
        rootView.findViewById(R.id.empty_add).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // The local list shadows the field and is then stored into it in the next call, so
        // finishbarcode sees these rows.
        List items = Cursor2List.transferCursor(cursor);
        bindAdapter("grid",this.items=items,recyclerView,null);
        return false;

    }

    /**
     * Setting the text fires the text watcher, which searches synchronously before the delayed
     * check. After 400 ms, exactly one match opens its editor, and no match opens a new stuff form
     * with the barcode and location "主页". Several matches leave the list on screen.
     */
    public  void finishbarcode(String barcode){
        getSearchBox().setText(barcode);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                   if (items.size()==1){
                       openStuffEdit((Map) items.get(0));
                   }else if (items.size()==0)
                       getContext().startActivity(new Intent(getContext(), AddStuffActivityImpl.class).putExtra("bean",new Record().setBarcode(barcode).setLocation("主页")));

            }
        },400);


    }

    /**
     * Exposes the search header as the refresh header, so SearchHeader must be a RefreshHeader.
     */
    public RefreshHeader getHeader() {
        return searchHeader;
    }

    /**
     * Without an argument the flag is the update drawable; the query itself uses the transparent
     * one.
     */
    public String getOpenFlag(){
        return getOpenFlag(false);
    }

    public View getSearchBarcode() {
        return searchHeader.getView().findViewById(R.id.searchbarcode);
    }

    public EditText getSearchBox() {
        return ((EditText)searchHeader.getView().findViewById(R.id.searchBox));
    }

    /**
     * Constant columns are selected alongside the real ones: type '0', flag, default image,
     * amounttxt as 'x' joined to amount (amount 3 gives "x3") and openflag. out_of_date is aliased
     * to baozhiqi_day for the row renderer. An empty key drops the location and text filters. Any
     * other key needs a location prefix and a substring match in sort_key, recom or barcode. For
     * key "ab" that gives sort_key like '%ab%' or recom like '%ab%' or barcode like '%ab%'.
     */
    public String getStuffSqlOption(String sortKeyStart) {
        StringBuilder path = new StringBuilder(" select '0' type,'drawable.pink_underline' flag,'drawable.default_stuff' image_default,'x'||amount amounttxt,")
                .append(getOpenFlag(true))
                .append("_id,out_of_date baozhiqi_day,")
                .append(Insert.transferSTringArray(Insert.getInsertColumns())).append(" from stuff ");

        // single quotes are doubled so the search text stays inside the SQL literal
        String escaped = sortKeyStart.replace("'", "''");

        if (sortKeyStart.isEmpty())
            path.append(" where (trim(out_of_date) != '' and out_of_date is not null) and amount >0  ");

        else
            path.append(" where location like '").append(location).append("%' ").append(" and (")
                    .append("sort_key like '%").append(escaped).append("%' ")
                    .append("or recom like '%").append(escaped).append("%' ")
                    .append("or barcode like '%").append(escaped).append("%'")
                    .append(") and (trim(out_of_date) != '' and out_of_date is not null) and amount >0 ");
        // Text order equals date order when dates are stored as yyyy-MM-dd, the format the row
        // renderer parses.
        path.append(" order by baozhiqi_day");

        return path.toString();

    }

    /**
     * Returns null; this page offers no AndroidInstance through this call.
     */
    @Override
    public AndroidInstance use(Object o, Object... mode) {
        return null;
    }

    public View getV() {
        return rootView;
    }



    /**
     * Inflates the layout only on the first call and adds rootView to parent only if it is not
     * already a child, so repeated calls neither re-inflate nor attach it twice.
     */
    public OutOfDateGoodsPageImpl init(ViewGroup parent) {
        if (rootView ==null)
        rootView = init(R.layout.activity_outofdategoods);
        recyclerView = rootView.findViewById(R.id.recycleview);

        emptyView = rootView.findViewById(R.id.empty_add);

        if (parent!=null){
            if (parent.indexOfChild(rootView)==-1){
                parent.addView(rootView);
            }
        }



        //初始文本
        ((TextView)rootView.findViewById(R.id.empty_add)).setText("没有找到东西哦");

        // searchHeader must be set before any getter here that reads the search box or the barcode
        // button.
        searchHeader = rootView.findViewById(R.id.searchheader);

        // Clearing the box triggers the text watcher, which reloads the full dated list.
        searchHeader.getView().findViewById(R.id.magnifying_glass_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 清空搜索框
                ((EditText)searchHeader.getView().findViewById(R.id.searchBox)).setText("");

            }
        });

        ((EditText)searchHeader.getView().findViewById(R.id.searchBox)).setHint("输入字母，拼音或中文");

        ((EditText)searchHeader.getView().findViewById(R.id.searchBox)).setOnKeyListener(new View.OnKeyListener()/*为输入框绑定键盘事件*/
        {
            @Override
            public boolean onKey(View arg0, int keyCode, KeyEvent arg1)
            {

                // Searches only on key release and only with non-empty text; returning false
                // leaves the key event unconsumed.
                if(keyCode == KeyEvent.KEYCODE_ENTER && arg1.getAction() == KeyEvent.ACTION_UP)/*若按下回车*/
                {

                    String comment = ((EditText)searchHeader.getView().findViewById(R.id.searchBox)).getText().toString();
                    if(!TextUtils.isEmpty(comment))/*若输入框内容非空*/
                    {
                        if (rootView.getVisibility()!=View.VISIBLE)
                            slide();
                        search(comment);
                    }


                }
                return (false);
            }
        });

        ((EditText)searchHeader.getView().findViewById(R.id.searchBox)).addTextChangedListener(new TextWatcher() {
            // Declared but never set or read by the watcher.
            public boolean changed;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onSearchTextChanged(s.toString());
            }
        });

        // The barcode button is hidden but still gets a listener, so showing it later is enough to
        // enable scanning.
        getSearchBarcode().setVisibility(View.GONE);
        getSearchBarcode().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scans straight away when camera permission is held; otherwise it asks first and
                // scans only if every requested permission was granted.
                if(XXPermissions.isGranted(getContext(),"android.permission.CAMERA")) {
                 ZxingUtil.reqBarcode((Activity) view.getContext());
                } else {
                    XXPermissions.with(getContext())
                            // 申请单个权限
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
                                    // Only a permanent denial opens the system settings page; an
                                    // ordinary denial does nothing.
                                    if (never) {
                                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                        XXPermissions.startPermissionActivity(getContext(), permissions);

                                    }
                                }
                            });
                }
            }
        });
        // Runs an empty-key search so the page opens visible and lists every item with an expiry
        // date.
        onSearchTextChanged("");
        return this;

    }


    @Override
    public void onResume() {
        super.onResume();

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true if the box is already empty; otherwise it clears the box, which reloads the
     * full list, and returns false.
     */
    public boolean searchEmpty() {
        if (getSearchBox().getText().toString().isEmpty())
            return true;
        else{
            getSearchBox().setText("");
            return false;
        }
    }

    public void setPageIdx(int idx) {
        this.pageIdx = idx;
    }

    /**
     * Only makes rootView visible; callers rely on it before searching when the page is hidden.
     */
    public OutOfDateGoodsPageImpl slide(){
        rootView.setVisibility(View.VISIBLE);
        return this;
    }

    public OutOfDateGoodsPageImpl slideout(){
        return slideout(true);
    }

    /**
     * The box is cleared before hiding, so the watcher's reload (which may call slide) runs first;
     * the page always ends up GONE.
     */
    public OutOfDateGoodsPageImpl slideout(boolean clearBox){
        if (clearBox)
            ((EditText) searchHeader.getView().findViewById(R.id.searchBox)).setText("");
        rootView.setVisibility(View.GONE);
        return this;
    }

    /**
     * The returned SQL fragment ends with a comma so the caller can append the next column
     * directly.
     */
    public String getOpenFlag(boolean searchview) {
        if (searchview)
            return "'drawable.transparent' openflag,";
        else
            return "'drawable.update' openflag,";
    }



}
