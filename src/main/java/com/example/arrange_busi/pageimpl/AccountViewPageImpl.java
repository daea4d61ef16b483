/*
 * Shows an account page whose list of stuff categories comes from a grouped SQL query, plus three
 * buttons that open sub pages. Opening a sub page or tapping a category saves the first child of
 * R.id.root in previousChild, empties root, builds the sub page inside it and sets accountEntered.
 * handleNavAccount undoes this by putting previousChild back and clearing the flag. The category
 * list is queried again in init and on every onResume, and the open cursor is closed before each
 * new query and in onDestroy.
 */
package com.example.arrange_busi.pageimpl;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.auto.AndroidInstance;
import app.auto.runner.base.ListenerBoxAdaptRecycle;
import app.auto.runner.base.RecycleViewAdapter;
import app.auto.runner.base.intf.FunCallback;

import com.example.arrange_busi.R;
import com.example.arrange_busi.data.Const;
import com.example.arrange_busi.ds.SQLManager;
import com.example.arrange_busi.pageimpl.pageutil.Page;

import java.util.List;
import java.util.Map;

import transfer.Cursor2List;

public class AccountViewPageImpl extends Page {
    public String homeName = Const.HOME_NAME;
    /**
     * True from the moment a sub page replaces root's content until handleNavAccount restores
     * previousChild.
     */
    public boolean accountEntered;
    public View rootView;
    // child of R.id.root that is put back when leaving a sub page
    public View previousChild;

    public AvgPricePageImpl avgPricePage;
    public TodayConsumePageImpl todayConsumePage;
    public CatePageImpl catePage;
    public OutOfDateGoodsPageImpl outOfDateGoodsPage;

    /**
     * Rows from Cursor2List, read as maps keyed by the query's column names "cate" and
     * "count_cate".
     */
    public List dataList;
    /**
     * Stays open while the page uses it; closed before each new query and in onDestroy.
     */
    public Cursor cursor;
    public RecycleViewAdapter adapter;

    public RecyclerView recyclerView;


    /**
     * Clears the list in place rather than replacing it, so the adapter redraws with no rows
     * before the view is hidden.
     */
    private void resetList(){
        dataList.clear();
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        recyclerView.setVisibility(View.GONE);
    }

    private void setupCateGrid(String dataType, List dataList, RecyclerView listView, FunCallback onItemClickListener){
        // The adapter is built once, as a two-column grid that binds each row's "cate" value to
        // R.id.name; later calls reuse it and only swap its callbacks and data.
        if (adapter == null) {
            adapter = RecycleViewAdapter.build(getContext())
                    .setListviewItemLayoutId(R.layout.cate_grid_item)
                    .setViewIds(R.id.name)
                    .setObjectFields("cate")
                    .setRecyclerView(listView)
                    .grid(2);
        }
        // Runs after the bound name is set and appends the row's count, so cate "fruit" with
        // count_cate "3" shows as "fruit (3)".
        adapter.setMapfuncallback(new FunCallback() {
            @Override
            public void onCallback(Object data, Object tag) {
                super.onCallback(data, tag);
                View holder = (View)tag;
                TextView name = (TextView) holder.findViewById(R.id.name);
                Map row = (Map) data;
                name.setText(name.getText() + " ("+(String) row.get("count_cate")+")");
            }
        });
        adapter.addActionListener(new RecycleViewAdapter.ActionListener(R.id.itemlayout, 0){
            @Override
            public void handle(RecycleViewAdapter adp, View itemView, int theMenuIndex, ListenerBoxAdaptRecycle t, Object viewData) {
                Map data = (Map) adp.getItem(theMenuIndex);
                String descr = (String) data.get("cate");

                // Saved before root is emptied so handleNavAccount has a view to put back.
                previousChild = ((ViewGroup)rootView.findViewById(R.id.root)).getChildAt(0);
                ((ViewGroup)rootView.findViewById(R.id.root)).removeAllViews();
                // The tapped row's category is handed to the category page before it builds itself
                // inside root.
                catePage = AndroidInstance.get(CatePageImpl.class, AccountViewPageImpl.this.getContext()).setSql_cate(descr).init((ViewGroup)rootView.findViewById(R.id.root));
                accountEntered=true;
            }
        });
        adapter.setItemDataSrc(dataList).get();
    }

    private String getStuffSqlOption(String cateFilter){
        // Counts stuff rows per cate and lists the busiest first, so rows with cate a, a, b give
        // (2, a) then (1, b).
        return "select count(cate) count_cate, cate from stuff group by cate order by count_cate desc";
    }
    /**
     * Returns true when the query has no rows; the grid is then cleared and hidden.
     */
    private boolean loadCateGrid() {
        // Closes the cursor from the last load so repeated onResume calls do not leave cursors
        // open.
        if (cursor != null) {
            cursor.close();
        }
        cursor = SQLManager.quickQuery((getStuffSqlOption("")));
        if (cursor.getCount()==0){
            // On the first load the list is still null, so there is nothing to clear.
            if (dataList != null) {
                resetList();
            }
            return true;
        }
        // 处理数据
        recyclerView.setVisibility(View.VISIBLE);
        // dataList is replaced only when rows exist, so an empty result clears the previous list,
        // or leaves null on first load.
        dataList = Cursor2List.transferCursor(cursor);
        setupCateGrid("grid", dataList, recyclerView, null);
        return false;
    }

    public boolean handleNavAccount() {
        if (isEnterAccount()) {
            // Short-circuit order: when the out-of-date page exists, its searchEmpty is called
            // first, and the average-price page's searchEmpty is called only when that returns
            // false.
            if (outOfDateGoodsPage == null || !outOfDateGoodsPage.searchEmpty()) {
                if (avgPricePage != null) {
                    avgPricePage.searchEmpty();
                }
            }
            ((ViewGroup)rootView.findViewById(R.id.root)).removeAllViews();
            ((ViewGroup)rootView.findViewById(R.id.root)).addView(previousChild);
            accountEntered=false;
        }
        // Read after the flag is reset, so it reports the state after any restore.
        return isEnterAccount();
    }

    public View init() {
        rootView = init(R.layout.activity_accountpage);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleview);
        rootView.findViewById(R.id.sample).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button follows the same order: save root's current child, empty root, build
                // the sub page into root, then set the flag.
                previousChild=((ViewGroup)rootView.findViewById(R.id.root)).getChildAt(0);
                ((ViewGroup)rootView.findViewById(R.id.root)).removeAllViews();
                outOfDateGoodsPage = AndroidInstance.get(OutOfDateGoodsPageImpl.class, v.getContext());
                outOfDateGoodsPage.init((ViewGroup)rootView.findViewById(R.id.root));
                accountEntered=true;
            }
        });
        rootView.findViewById(R.id.sample2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousChild=((ViewGroup)rootView.findViewById(R.id.root)).getChildAt(0);
                ((ViewGroup)rootView.findViewById(R.id.root)).removeAllViews();
                avgPricePage = AndroidInstance.get(AvgPricePageImpl.class, v.getContext());
                avgPricePage.init((ViewGroup)rootView.findViewById(R.id.root));
                accountEntered=true;
            }
        });

        rootView.findViewById(R.id.sample3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousChild=((ViewGroup)rootView.findViewById(R.id.root)).getChildAt(0);
                ((ViewGroup)rootView.findViewById(R.id.root)).removeAllViews();
                todayConsumePage = AndroidInstance.get(TodayConsumePageImpl.class, v.getContext());
                todayConsumePage .init((ViewGroup)rootView.findViewById(R.id.root));
                accountEntered=true;
            }
        });

        // Its result is not used; an empty table hides the recycler view once a list exists.
        loadCateGrid();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Nulled after closing so a later loadCateGrid does not close the same cursor again.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        super.onDestroy();
    }

    public boolean isEnterAccount() {
        return accountEntered;
    }

    @Override
    public void onResume() {
        // Counts change when an item is saved or deleted on another page, so the grid is queried
        // again on every return.
        super.onResume();
        // counts change when an item is saved or deleted
        loadCateGrid();
    }

    @Override
    public AndroidInstance use(Object param, Object... params) {
        return null;
    }
}
