/*
 * Shows a searchable list of stuff records from one category under the home location, built from a
 * SQL query on the stuff table. init builds the page, wires the search header and runs a first
 * search with an empty word. After that, every edit of the search box calls onSearchTextChanged,
 * which makes the page visible and calls searchStuff. searchStuff closes the previous cursor, runs
 * the query from getStuffSqlOption, copies the rows into results and hands them to bindResults.
 * The adapter built there routes taps to the stuff editor, the container screen or the location
 * broadcasts. sql_cate and homeName shape the query, so set them before init or before the next
 * search.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import transfer.Cursor2List;

public class CatePageImpl extends Page {
	public RecyclerView recyclerView;
	public RecycleViewAdapter adapter;
	
	public int pageIndex=1;
	/**
	 * Cursor of the latest search; searchStuff closes it before opening the next one, so only one
	 * stays open.
	 */
	public Cursor cursor;
	/**
	 * Category value for the query's last clause; setSql_cate returns this so the call can be
	 * chained.
	 */
	public String sql_cate ="";
	/**
	 * Rows currently shown, as maps keyed by column name. A search with hits replaces it, a search
	 * with none clears it, and finishbarcode reads its size.
	 */
	public List results  = new ArrayList();
	public View pageView;
	public SearchHeader searchHeader;
	public TextView emptyText;
	/**
	 * Location prefix: only rows whose location starts with this value are found.
	 */
	public String homeName =Const.HOME_NAME;
	
	public String getOpenFlag() {
		return getOpenFlag(false);
	}
	/**
	 * Returns a select-list fragment, trailing comma included, that adds a constant openflag
	 * column naming a drawable; getStuffSqlOption passes true and gets the transparent one.
	 */
	public String getOpenFlag(boolean trans) {
		if(trans){
			return "'drawable.transparent' openflag,";
		}else{
			return "'drawable.update' openflag,";
		}
		
	}
	
	public CatePageImpl setSql_cate(String sql_cate) {
		this.sql_cate = sql_cate;
		return this;
	}
	
	public CatePageImpl slide(){
		pageView.setVisibility(View.VISIBLE)	;
		return this;
	}
	public CatePageImpl slideout(){
		slideout(true);
		return this;
	}
	/**
	 * The box is cleared before hiding because clearing fires the text watcher, which shows the
	 * page again and reruns the search; hiding afterwards leaves the page gone. With clear false,
	 * the search text and results stay.
	 */
	public CatePageImpl slideout(boolean clear ){
		if(clear){((EditText)searchHeader.getView().findViewById(R.id.searchBox)).setText( "");}
		pageView.setVisibility(View.GONE)	;
		return this;
	}
	public void setPageIdx(int pageIdx) {
		this.pageIndex = pageIdx;
	}


	public View getV() {
		return pageView; 
	
	}
	
	public RefreshHeader getHeader() {
		return searchHeader;
	}
	
	public EditText getSearchBox() {
		return (EditText) searchHeader.getView().findViewById(R.id.searchBox);
	}
	public View getSearchBarcode() {
		return  searchHeader.getView().findViewById(R.id.searchbarcode);
	}

	
	@Override
	public AndroidInstance use(Object context, Object... args) {
		return null;
	}
	/**
	 * Putting the barcode in the search box fires the text watcher, which runs the search, and the
	 * 400 ms delay then reads results. Exactly one hit opens its editor, no hit opens a new stuff
	 * form with the barcode and the home location filled in, and two or more hits just stay
	 * listed.
	 */
	public void finishbarcode(final String barcode){
		getSearchBox().setText(barcode);
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(results.size()==1){
					openStuffEditor((Map)results.get(0));
				}else if(results.size()==0){
					getContext().startActivity(new Intent(getContext(),
							AddStuffActivityImpl.class).putExtra("bean", new Record()
							.setBarcode(barcode)
							.setLocation("主页")));
				}
				
			}
		}, 400L);
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	public CatePageImpl init(ViewGroup parent) {
		// The page view comes from activity_outofdategoods and is attached only when a parent is
		// given.
		pageView = init(R.layout.activity_outofdategoods);
		recyclerView = (RecyclerView) pageView.findViewById(R.id.recycleview);
		emptyText = (TextView) pageView.findViewById(R.id.empty_add);
		if (parent != null)parent.addView(pageView);
		
		((TextView) pageView.findViewById(R.id.empty_add)).setText("没有找到东西哦");
		
		searchHeader = ((SearchHeader) pageView.findViewById(R.id.searchheader));
		// clear the search box
		searchHeader.getView().findViewById(R.id.magnifying_glass_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((EditText)searchHeader.getView().findViewById(R.id.searchBox)).setText( "");
			}
		}) ;
		
		((EditText)searchHeader.getView().findViewById(R.id.searchBox)).setHint( 
				"输入字母，拼音或中文");
		
		
		((EditText)searchHeader.getView().findViewById(R.id.searchBox)).setOnKeyListener(new View.OnKeyListener()  
        {  
            @Override  
            public boolean onKey(View v, int keyCode, KeyEvent event)  
            {  
                // 如果是enter，并且不为空
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)    
                { 
                	
                	String word = ((EditText)searchHeader.getView().findViewById(R.id.searchBox)).getText().toString();
                	if(TextUtils.isEmpty(word)) return false;
                	
                	// Repeats the search the text watcher already ran for this text, showing the
                	// page first if it was hidden.
                	if(pageView.getVisibility()!=View.VISIBLE){slide();}
                	searchStuff(word);

                } 
                // Always false, so the key event is never consumed, even after a search.
                return false;
            }
        }); 
		
		((EditText)searchHeader.getView().findViewById(R.id.searchBox)).addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				// Fires on every edit, including the setText calls from finishbarcode, slideout,
				// searchEmpty and the clear button, so each of those reruns the search.
				onSearchTextChanged(s.toString());
			}
            public boolean changed;

            @Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
            }
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
		});
		//barcode
		getSearchBarcode().setVisibility(View.GONE);
		// The scan button starts hidden but keeps this handler. With CAMERA granted it starts a
		// scan at once. Otherwise it asks, scans only if every requested permission was granted,
		// and on a permanent denial passes the list to XXPermissions.startPermissionActivity.
		getSearchBarcode().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(XXPermissions.isGranted(getContext(),"android.permission.CAMERA"))
                    ZxingUtil.reqBarcode((Activity) v.getContext());
                else{
                    XXPermissions.with(getContext())
                            .permission("android.permission.CAMERA")
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    if(all)ZxingUtil.reqBarcode((Activity) v.getContext());
                                }
                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    if(never)XXPermissions.startPermissionActivity(getContext(),permissions);
                                }
                            });
                }
            }
        });

		// First search with an empty word: like '%%' matches any row whose sort_key, recom or
		// barcode is not null, within this category and location.
		onSearchTextChanged("");
		
		return this;
	}
	
	private void onSearchTextChanged(String word) {

    	if(pageView.getVisibility()!=View.VISIBLE){slide();}
    	
    	// Unlike the Enter handler, empty text is searched too, which lists the whole category.
    	searchStuff(word.toString());
	}
	/**
	 * Searches only for non-empty text; empty text clears the list and shows the empty message
	 * instead.
	 */
	private void searchOrClear(String word) {
		if(!word.toString().isEmpty()){
			if(pageView.getVisibility()!=View.VISIBLE){slide();}
			searchStuff(word);
		}else{
			showEmptyState();
		}
	}
	/**
	 * Returns true when the query found nothing and the empty state was shown, false when rows
	 * were bound.
	 */
	private boolean searchStuff(String word) {
		
		if(cursor!=null && !cursor.isClosed()){cursor.close();}
		cursor = SQLManager.quickQuery(getStuffSqlOption( word));
		if(cursor.getCount()==0){
			showEmptyState();
			return true;
		}
		
		pageView.findViewById(R.id.empty_add).setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
		results = Cursor2List.transferCursor(cursor);
		// Mode grid is not list, so bindResults takes its linear branch with the list_item_cate
		// layout. The mode matters only on the first call, when the adapter is built.
		bindResults("grid",results, recyclerView,null);
		
		return false;
	}
	private void showEmptyState() {
		// Clearing results keeps finishbarcode's size check at zero after an empty search.
		results.clear();
		if(recyclerView.getAdapter()!=null)recyclerView.getAdapter().notifyDataSetChanged();
		recyclerView.setVisibility(View.GONE);
		emptyText.setVisibility(View.VISIBLE);
		emptyText.setText("搜不到内容哦");
	}
	/**
	 * Builds the adapter once; later calls only swap its data source, so the layout and listeners
	 * from the first call stay. View ids and field names pair up by position, so image_default and
	 * image both feed R.id.image.
	 */
	private void bindResults(String mode, List list,RecyclerView recycleView, FunCallback callback ) {
		
		if(adapter==null){
			if (mode.equals("list")) {
				adapter = RecycleViewAdapter.build(getContext())
						.setListviewItemLayoutId(R.layout.rv_grid_item)
						.setViewIds(
								R.id.image,
								R.id.image,
								R.id.name,

								R.id.itemlayout,
								R.id.recom,
								R.id.info)
						.setObjectFields(

								"image_default",
								"image",
								"name",
								"flag",
								"recom",
								"openflag"
								)
						.setRecyclerView(recycleView)
						.grid(3)
						;

			} else {
				adapter = RecycleViewAdapter.build(getContext())
						.setListviewItemLayoutId(R.layout.list_item_cate)
						.setViewIds(
								R.id.image,
								R.id.image,
								R.id.name,
								R.id.itemlayout,
								R.id.fileTimeSize,//recom
								R.id.info2)

						.setObjectFields(
								"image_default",
								"image",
								"name",
								"flag",
								"recom",
								"amounttxt"
								)
						.setRecyclerView(recycleView)
						.linear(false);
			}

			
			// Action 0 on the item layout: type 0 rows, which is what getStuffSqlOption selects,
			// open the editor, and other types go to chooseLocation.
			adapter.addActionListener(new RecycleViewAdapter.ActionListener(R.id.itemlayout,0) {
				@Override
				public void handle(RecycleViewAdapter adapter, View v,
						int position, final ListenerBoxAdaptRecycle box, Object param) {
					final Map entry = (Map) adapter.getItem(position);
					String type = (String) entry.get("type");
					hideKeyboard();
					if(type.equals("0")){
						openStuffEditor(entry);
					}else{
						chooseLocation(entry);
					}
				}
			});
			
			// Action 1 on the same layout: for stuff rows it shows a centered prompt. Its callback
			// copies location into path before chooseLocation, since that method broadcasts the
			// whole map.
			adapter.addActionListener(new RecycleViewAdapter.ActionListener(R.id.itemlayout,1) {
				@SuppressLint("NewApi")
				@Override
				public void handle(RecycleViewAdapter inadapter, View inv,
						int inposition, final ListenerBoxAdaptRecycle box, Object param) {
					final Map entry2 = (Map) inadapter.getItem(inposition);
					String type = (String) entry2.get("type");
					if(type.equals("0")){
						ShareAlert.textCenterAlert((Activity)getContext(),"去找它",15,
								new FunCallback() {
							@Override
							public void onCallback(Object nil1, final Object nil2) {
								super.onCallback(nil1, nil2);
								hideKeyboard();
								entry2.put("path", entry2.get("location"));
								chooseLocation(entry2);
							}
						},null);
						
					}
				}
				
			});
			
			// Action 0 on R.id.info sends non-stuff rows to openContainerDetail instead of
			// chooseLocation.
			adapter.addActionListener(new RecycleViewAdapter.ActionListener(R.id.info,0) {
				@Override
				public void handle(RecycleViewAdapter inadapter, View inv,
						int inposition, final ListenerBoxAdaptRecycle box, Object param) {
					final Map info =  (Map) inadapter.getItem(inposition);
					String type = (String) info.get("type");
					hideKeyboard();
					if(type.equals("0")){
						openStuffEditor(info);
					}else{
						openContainerDetail(info);
					}
				}
				
			});
		}
		
		adapter.setItemDataSrc(list).get();
		
		// The sort runs 10 ms after the data is set, so the callback at the end fires before the
		// order changes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Sorts ascending by avg. Rows whose avg is missing or unparsable move to the
				// front, and two such rows keep their order. The difference is cut to an int, so
				// 2.7 against 2.0 gives 0 and the two count as equal.
				Collections.sort(results, new Comparator<Map>() {
					@Override
					public int compare(Map o1, Map o2) {
						try{new Double(Double.parseDouble(o1.get("avg").toString())).intValue();
						}catch(Exception e){
							try{Double.parseDouble(o2.get("avg").toString());}catch(Exception e2){return 0;}
							return -1;}
						try{new Double(Double.parseDouble(o2.get("avg").toString())).intValue();
						}catch(Exception e){return 1;}
						
						// For example, 1.0 against 3.5 gives -2.5, which is cut to -2, so the
						// first row sorts ahead.
						try{return new Double(Double.parseDouble( o1.get("avg").toString())-Double.parseDouble( o2.get("avg").toString())).intValue();
						}catch(Exception e){return 0;}
					};
				});
		adapter.notifyDataSetChanged();
			}
		}, 10L);
		if(callback!=null){callback.onCallback(null,null);}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			try {
				// getCurrentFocus can be null when nothing has focus. That exception, like a
				// context that is not an Activity, is swallowed and the keyboard simply stays.
				imm.hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}catch (Exception e){

			}

		}
	}

	/**
	 * Sends two broadcasts in order: updateLocation carrying every entry of the row map, then
	 * slide with pos 1.
	 */
	private void chooseLocation(final Map entry2) {
		BroadcastBuilder.build().sendAction("updateLocation","",getContext(), MapBuilder.build().withMap(entry2),
				BroadcastBuilder.Starttype.broadcast);
		BroadcastBuilder.build().sendAction("slide","",getContext(), MapBuilder.build().add("pos","1")
				,BroadcastBuilder.Starttype.broadcast);
		hideKeyboard();
	}

	/**
	 * Converts the row map to a Record through Map2Object and opens AddContainerActivityImpl with
	 * it as bean.
	 */
	private void openContainerDetail(final Map entry2) {
		Intent intent = new Intent(getContext(),
				AddContainerActivityImpl.class)
				.putExtra("bean", (Record) Map2Object.transfer(entry2, Record.class));
		getContext().startActivity(intent);
		
	}

	/**
	 * Clears Var.frombarcode before opening the editor with the row as bean and normal set to
	 * true.
	 */
	private void openStuffEditor(Map entry2) {
		Var.frombarcode = false;
		Intent intent = new Intent(getContext(),
				AddStuffActivityImpl.class)
				.putExtra("bean", (Record) Map2Object.transfer(entry2, Record.class))
				.putExtra("normal", true)
				;
		
		getContext().startActivity(intent);
	}
	/**
	 * Returns true if the box was already empty. Otherwise it clears the box, which reruns the
	 * search with empty text, and returns false.
	 */
	public boolean searchEmpty() {
		if(getSearchBox().getText().toString().isEmpty()) return true;
		getSearchBox().setText("");
		return false;
	}
	/**
	 * Builds the whole stuff query; for example, the word it's becomes it''s, giving sort_key like
	 * '%it''s%'. Each row gets a constant type '0', flag and image_default drawable names,
	 * amounttxt as x plus amount (3 gives x3) and a transparent openflag, followed by _id and the
	 * insert columns.
	 */
	public String getStuffSqlOption(String word) {
		// escape quotes so the search text stays inside the SQL literal
		String escaped = word == null ? null : word.replace("'", "''");
		
		StringBuilder fields = new StringBuilder();
		fields.append(" select '0' type,'drawable.pink_underline' flag,'drawable.default_stuff' image_default,");
		fields.append("'x'||amount amounttxt,")
				.append(getOpenFlag(true)).append( "_id,");
		fields.append(Insert.transferSTringArray(Insert.getInsertColumns()));
		fields.append(" from stuff ");

		fields.append( " where " )
				.append("location like '")
				.append(homeName)
				.append("%'")
		;
		fields.append("  and (sort_key like '%").append(escaped).append("%'")
				.append(" or recom like '%")
				.append(escaped)
				.append("%'")
				.append(" or barcode like '%")
				.append(escaped)
				.append("%'")
				.append(")");
		
		// No wildcards are added here, so cate must equal sql_cate, apart from any % or _ it
		// holds; the empty default matches only an empty cate.
		fields.append(("and cate like '"))
				.append(sql_cate)
				.append(("'"));
		
		return fields.toString();
		
	}
	
	
	
}
