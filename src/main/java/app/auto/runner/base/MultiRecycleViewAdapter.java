/*
 * Binds a list of items (cursors, maps, JSON objects, entities, strings, lists or plain objects
 * with public fields) into RecyclerView rows by pairing field names with view ids. Configuration
 * lives in an AdaptInfo. makeAdaptInfo copies it into the adapter's parallel objectFieldNames and
 * viewIds lists, the item layout, the listeners and an optional footer view. onCreateViewHolder
 * inflates either the item layout or the footer. onBindViewHolder runs getViewRefactor, which
 * updates listener positions, applies per-view styles from styleBoxes, expands or collapses an
 * ExpandableView and then calls getViewInDetail. getViewInDetail picks a binder by item type, and
 * most binders end in findAndBindView and MapViewConf.setView. When paging is on and the item
 * count is an exact multiple of the page size, getCount adds one footer slot, and binding the last
 * data row runs the ContinueRunner to load more.
 */
package app.auto.runner.base;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.auto.runner.base.action.ViewInflater;
import app.auto.runner.base.intf.ListBuilder;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.intf.json.JsonUtil;
import app.auto.runner.base.task.Compt;
import app.auto.runner.base.ui.ExpandableView;

import com.aliang.auto.R;
import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import widget.RecycleUtil;

/**
 * 传递二维列表数据或三维列表数据 可把list的 一行或每行的列或层 映射到 listviewitem
 */
public class MultiRecycleViewAdapter extends RecyclerView.Adapter{

	/**
	 * Active configuration, set by makeAdaptInfo or created lazily by the fluent setters. isPaged
	 * reads its pageSize and footerLayoutId, and onCreateViewHolder reads its footer layout.
	 */
	public AdaptInfo adaptInfo;
	/**
	 * Written only by the list-style getView(int, View, ViewGroup), not by the RecyclerView
	 * binding path.
	 */
	public int lastBoundPosition;
	public MapViewConf mapConf;




	/**
	 * Loads the next page. The adapter calls run() when the last data row of a paged list is
	 * bound, and subclasses supply the request parameter and the work.
	 */
	public abstract static class ContinueRunner {

		public String lastParam;
		public Compt httpCompt;
		public Object extraData;

		public abstract void run(Compt httpCompt, Object params, Object extra);

		public abstract String getParam();

		public void run() {
			// lastParam is stored before the abstract run is called, so it already holds the
			// current parameter while that call executes.
			String param = this.lastParam = getParam();
			run(httpCompt, param, extraData);
		}

		/**
		 * Returns this so it can be chained when the runner is built.
		 */
		public ContinueRunner setHttpFetchCompt(Compt httpCompt) {
			this.httpCompt = httpCompt;
			return this;
		}



	}

	public void setMapConf(MapViewConf mapConf) {
		this.mapConf = mapConf;
	}

	/**
	 * Fluent configuration for one binding: item layout, field names with matching view ids,
	 * listeners, styles, paging, and an optional adaptviewid for lookup by RecyclerView id. Fields
	 * and ids can be given as arrays (objectFields/viewIds) or as lists
	 * (objectFieldList/viewIdList).
	 */
	public static class AdaptInfo {


		public int listviewItemLayoutId;
		/**
		 * Empty arrays by default, so Arrays.asList in makeAdaptInfo gets an empty list rather
		 * than failing when nothing was set.
		 */
		public String[] objectFields = new String[0];
		public Integer[] viewIds = new Integer[0];
		public Set<ActionListener> actionListeners = new HashSet<ActionListener>(
				0);
		/**
		 * -1 means unpaged. isPaged needs both a page size other than -1 and a non-zero footer
		 * layout.
		 */
		public int pageSize = -1;
		/**
		 * In makeAdaptInfo the list form wins over objectFields whenever it is non-empty.
		 * viewIdList follows the same rule against viewIds.
		 */
		public List<String> objectFieldList = new ArrayList<String>(0);
		public List viewIdList = new ArrayList<>(0);
		public Set<Style> styles = new HashSet<Style>();
		public int footerLayoutId = 0;

		@SuppressWarnings("unchecked")
		public void appendResCntPair(int viewId, String field) {
			if (objectFieldList.size() == 0) {
				objectFieldList.addAll(Arrays.asList(objectFields));
			}

			if (viewIdList.size() == 0) {
				viewIdList.addAll(Arrays.asList(viewIds));
			}
			objectFieldList.add(field);
			viewIdList.add(viewId);
		}

		public int getListviewItemLayoutId() {
			return listviewItemLayoutId;
		}

		public AdaptInfo setObjectFieldList(List<String> dataContentList) {
			this.objectFieldList = dataContentList;
			return this;
		}

		public AdaptInfo setViewIdList(List viewIdList) {
			this.viewIdList = viewIdList;
			return this;
		}

		/**
		 * -1 leaves the AdaptInfo out of adaptInfoByViewId when it is registered through
		 * addMapInfo.
		 */
		public int adaptviewid = -1;
		public ContinueRunner continueRunner;
		public float imageScale;
		public int scaledImageId = -1;

		public MapContent listviewItemData;

		public void setScaledImageId(int scaledImageId) {
			this.scaledImageId = scaledImageId;
		}

		public int getScaledImageId() {
			return scaledImageId;
		}

		public int getAdaptviewid() {
			return adaptviewid;
		}

		public ContinueRunner getContinueRunner() {
			return continueRunner;
		}

		public static AdaptInfo generate() {
			return new AdaptInfo();
		}

		public Set<ActionListener> getActionListeners() {

			return actionListeners;
		}

		/**
		 * Replaces the whole listener set instead of merging into it.
		 */
		public AdaptInfo addActionListeners(Set<ActionListener> actionListeners) {
			this.actionListeners = actionListeners;
			return this;
		}

		public AdaptInfo addActionListener(ActionListener actionListener) {
			this.actionListeners.add(actionListener);
			return this;
		}

		public AdaptInfo addAdaptviewid(int adaptviewid) {
			this.adaptviewid = adaptviewid;
			return this;
		}

		public AdaptInfo addContinueRunner(ContinueRunner continueRunner) {
			this.continueRunner = continueRunner;
			return this;
		}

		public AdaptInfo addListviewItemData(MapContent listviewItemData) {
			this.listviewItemData = listviewItemData;
			return this;
		}

		public AdaptInfo addListviewItemLayoutId(int listviewItemLayoutId) {
			this.listviewItemLayoutId = listviewItemLayoutId;
			return this;
		}

		public AdaptInfo addObjectFields(String... objectFields) {
			this.objectFields = objectFields;
			return this;
		}

		public AdaptInfo addViewIds(Integer... viewIds) {
			this.viewIds = viewIds;
			return this;
		}

		public AdaptInfo addStyle(Style style) {
			styles.add(style);
			return this;
		}

		public MapContent getListviewItemData() {
			return listviewItemData;
		}

		public String[] getObjectFields() {
			return objectFields;
		}

		public Integer[] getViewIds() {
			return viewIds;
		}

		public AdaptInfo setListviewItemLayoutId(int listviewItemLayoutId) {
			this.listviewItemLayoutId = listviewItemLayoutId;
			return this;
		}

		public AdaptInfo setObjectFields(String[] objectFields) {
			this.objectFields = objectFields;
			return this;
		}

		public AdaptInfo setViewIds(Integer[] viewIds) {
			this.viewIds = viewIds;
			return this;
		}

		/**
		 * Clears both paging inputs, so isPaged turns false and getCount stops adding a footer
		 * slot.
		 */
		public void setUnpaged() {
			pageSize = -1;
			footerLayoutId = 0;

		}

		/**
		 * Styling request for one view id. The type constants here are the cases that applyStyles
		 * switches on.
		 */
		public static class Style {
			public Style(int viewId, int styleType, Object value) {
				super();
				this.viewId = viewId;
				this.styleType = styleType;
				this.value = value;
			}

			public static final int BACKGROUND_COLOR = 1;

			public static final int TEXT_COLOR = 0;

			public static final int VISIBLE = 2;

			public static final int STRIKE_THRU_TEXT_FLAG = 3;

			public int styleType = TEXT_COLOR;
			public int viewId;
			public Object value;
			public boolean enabledFlag;

			@Override
			public String toString() {
				return "Style [viewid=" + viewId + "]";
			}

			/**
			 * Equality looks only at viewId, so two styles of different types on the same view
			 * compare equal.
			 */
			@Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (obj == null)
					return false;
				if (Style.class != obj.getClass())
					return false;
				Style other = (Style) obj;
				if (viewId != other.viewId)
					return false;
				return true;
			}



			/**
			 * Same as the three-argument constructor, plus the enabledFlag.
			 */
			public Style(boolean enabledFlag, int viewId, int styleType,
					Object value) {
				this(viewId, styleType, value);
				this.enabledFlag = enabledFlag;
			}
		}

	}

	/**
	 * Input for reversetoGroup. linearIds[i] names a view under a root view, and linearNames[i] is
	 * the path looked up in the root object for it, so the two lists are parallel by index.
	 * adaptInfo configures how each looked-up value is bound.
	 */
	public static class ContainerInfo {

		public boolean linear;
		public Object containerId;
		public List<Integer> linearIds = new ArrayList<Integer>();
		public List<String> linearNames = new ArrayList<String>();
		public List<String> linearDatas = new ArrayList<String>();
		public AdaptInfo adaptInfo = new AdaptInfo();

		public void setLineardatas(String[] linearDatas) {
			// Arrays.asList gives a fixed-size list backed by the array, so later add or remove
			// calls on it throw UnsupportedOperationException. The same holds for setLinearnames
			// and setLinearids.
			this.linearDatas = Arrays.asList(linearDatas);
		}

		public void setLinearnames(String[] linearNames) {
			this.linearNames = Arrays.asList(linearNames);
		}

		public List<String> getLinearnames() {
			return linearNames;
		}

		public void setLinearids(Integer[] linearIds) {
			this.linearIds = Arrays.asList(linearIds);
		}

		public AdaptInfo getAdaptInfo() {
			return adaptInfo;
		}

		public void setAdaptInfo(AdaptInfo adaptInfo) {
			this.adaptInfo = adaptInfo;
		}

		public void setContainerId(Object containerId) {
			this.containerId = containerId;

		}

	}




	/**
	 * Set only through setCheckBoxName, which rejects names that are not configured fields.
	 */
	public String checkBoxName;
	/** 同步view与 Map中的列表位置 **/
	public Map<View, Integer> viewPositions = new HashMap<View, Integer>();
	/**
	 * Decides whether a bound CheckBox is VISIBLE or GONE (see getVisibleOption).
	 * markVisibleIfData sets it to true once a data source exists.
	 */
	public boolean visible = true;
	public Map<Integer, Boolean> checkStates = new HashMap<Integer, Boolean>();
	public List<Integer> unusedIds = new ArrayList<Integer>();
	public int startChildCount = 0;

	public boolean startChildViews = true;


	/**
	 * Selected row positions. addSelected(p, true) appends without checking, so a position can
	 * appear more than once.
	 */
	public List<Integer> selectedPositions = new ArrayList<Integer>();
	/**
	 * Selected item objects. Removal in addSelected goes by equals on the item returned by
	 * getItem.
	 */
	public List<Object> selectedItems = new ArrayList<>();
	public boolean cacheOutOfDate = false;

	public int firstVisiblePosition;

	public long lastId = -1L;

	public Integer pageSize = -1;
	public String imageLoadedField;

	public Map<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
	/**
	 * Filled by addStyle and cleared by makeAdaptInfo. applyStyles reads styleBoxes, not this
	 * list.
	 */
	public List<RecycleViewAdapter.AdaptInfo.Style> styles = new ArrayList<>();
	public List<AdaptInfo> adaptInfos = new ArrayList<>();
	public int defaultPosition = -1;
	public Set<Integer> selectedIdSet = new HashSet<Integer>();

	public boolean imageLoadDone = true;
	public List<View> collectedViews = new ArrayList<>();
	public int clickedPosition = -1;
	public int itemHeight = -1;
	/**
	 * Filled by addMapInfo for AdaptInfos with an adaptviewid. deployAdapter and
	 * notifyDataSetChanged(int) look configurations up here.
	 */
	public Map<Integer, AdaptInfo> adaptInfoByViewId = new HashMap<Integer, AdaptInfo>();
	public boolean createdView;

	/**
	 * Set only by the ContainerInfo constructor. reversetoGroup needs it to be non-null.
	 */
	public ContainerInfo containerInfo;



	/**
	 * For each configured field that the JSON object has, takes the field's string form, resolves
	 * it through JsonUtil.findJsonNode with the field name, and binds any non-null result. Fields
	 * missing from the object are skipped, so a recycled row keeps whatever those views showed
	 * before.
	 */
	private void bindJsonObject(Object object, final View convertView,
			int position) {

		JSONObject jsonObject = (JSONObject) object;
		Object value = null;

		for (int index = 0; index < objectFieldNames.size(); index++) {
			String objectField = objectFieldNames.get(index);
			if (jsonObject.has(objectField)) {
				try {
					value = jsonObject.get(objectField).toString();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				value = JsonUtil
						.findJsonNode(objectField, value.toString());

				if (value != null) {

					findAndBindView(convertView, position, object, objectField,
							value.toString());

				}
			}
		}
	}

	/**
	 * The elements of each inner list pair with field names by index: element idx goes to
	 * objectFieldNames[idx], with idx passed as the position. Inner lists must hold Strings and
	 * must not be longer than objectFieldNames, or the cast or get throws.
	 */
	private void bindNestedLists(Object object, final View convertView,
			int position) {
		List dataSrc = (List) object;
		for (int i = 0; i < dataSrc.size(); i++) {
			if (dataSrc.get(i) instanceof List) {
				List listItem = (List) dataSrc.get(i);
				for (int idx = 0; idx < listItem.size(); idx++) {
					String objectField = objectFieldNames.get(idx);
					String innerStringCnt = (String) listItem.get(idx);
					// 对象嵌套列表 且 值不为空时 才进入绑值
					if (innerStringCnt != null) {
						findAndBindView(convertView, idx, listItem,
								objectField, innerStringCnt);
					}
				}

			}
		}
	}

	/**
	 * Each String element is bound through bindViewTree with its list index as the position.
	 * Elements that are not Strings are skipped.
	 */
	private void bindStringItems(Object stringList, final View convertView,
			int position) {
		List dataSrc = (List) stringList;
		for (int i = 0; i < dataSrc.size(); i++) {
			if (dataSrc.get(i) instanceof String) {
				bindViewTree(convertView, (String) dataSrc.get(i), i);
			}
		}
	}

	/**
	 * Items that are not Strings bind nothing. A String goes to the first leaf bindViewTree
	 * reaches.
	 */
	private void bindString(Object itemObj, final View convertView, int position) {
		if (!(itemObj instanceof String)) {
			return;
		}

		String text = (String) itemObj;
		bindViewTree(convertView, text, position);
	}

	/**
	 * Walks the tree depth first, and the walk stops at the first child that returns true. A leaf
	 * TextView or ImageView receives the text as every value argument of MapViewConf.setView. A
	 * ViewGroup reports true even when none of its children took the text, so the search does not
	 * go past the first nested group.
	 */
	private boolean bindViewTree(View convertView, String text, int position) {

		if (convertView instanceof ViewGroup) {

			for (int index = 0; index < ((ViewGroup) convertView)
					.getChildCount(); index++) {

				View childAt = ((ViewGroup) convertView).getChildAt(index);
				if (bindViewTree(childAt, text, index)) {
					return true;
				}

			}
			return true;
		}
		if (!(convertView instanceof TextView)
				&& !(convertView instanceof ImageView)) {
			return false;
		}
		MapViewConf.with(context).setView(text, text, text, text,
				convertView, convertView);
		return true;

	}

	/**
	 * The i-th element's toString goes to the i-th TextView or ImageView in depth-first order.
	 * Example: ["a","b","c"] with two text views binds "a" and "b" and drops "c". The item view
	 * must be a ViewGroup, or the cast throws.
	 */
	private void bindStringList(Object itemObj, final View convertView,
			int position) {
		// collectedViews is a shared field, so it is emptied first. Without this, leaves from the
		// previous row would shift the index pairing.
		collectedViews.clear();
		ViewGroup convertView2 = (ViewGroup) convertView;
		ArrayList<ViewGroup> viewGroups = new ArrayList<>();
		viewGroups.add(convertView2);

		collectTextViews(convertView2);

		List txts = (List) itemObj;

		for (int index = 0; index < txts.size(); index++) {
			// Stops once the index passes the last collected view, so surplus elements are
			// ignored.
			if (collectedViews.size() - 1 < index) {
				break;
			}
			MapViewConf.with(context).setView(txts.get(index).toString(),
					collectedViews.get(index));
		}
	}

	/**
	 * Any TextView subclass, such as a Button or CheckBox, counts as a leaf and is not searched
	 * further. Other groups are recursed in child order.
	 */
	private void collectTextViews(ViewGroup viewGroup) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View childAt = viewGroup.getChildAt(i);
			if (childAt instanceof TextView || childAt instanceof ImageView) {
				collectedViews.add(childAt);
			} else if (childAt instanceof ViewGroup) {
				collectTextViews((ViewGroup) childAt);
			}
		}

	}

	public List<View> viewBuffer = new ArrayList<View>();

	public int gridColumns;

	public Boolean linearOrientation;

	public boolean imageScaled;

	public int itemLayout;

	/**
	 * makeAdaptInfo replaces this with the AdaptInfo's own set.
	 */
	public Set<ActionListener> actionListeners = new HashSet<MultiRecycleViewAdapter.ActionListener>();

	public List<Integer> viewIds;

	public RecyclerView recyclerView;

	public ContinueRunner continueRunner;

	public Exception lastException;

	public View footerView;


	/**
	 * Set by getCount. It is true only while paged with a count that is an exact multiple of the
	 * page size, meaning a footer slot exists.
	 */
	public boolean inPage;

	public boolean inProgress;

	public boolean loading;

	public long lastLoadTime;

	/**
	 * A later makeAdaptInfo swaps in the AdaptInfo's own set, so a listener added here before that
	 * call is no longer in actionListeners, though it still points at this adapter.
	 */
	public MultiRecycleViewAdapter addActionListener(ActionListener actionListener) {
		actionListeners.add(actionListener);
		deployListener(actionListener);
		return this;
	}

	/**
	 * Only registers the configuration under its adaptviewid (make is false). Binding is unchanged
	 * until makeAdaptInfo or deployAdapter applies it.
	 */
	public void addAdaptInfo(AdaptInfo adaptInfo) {
		addMapInfo(adaptInfo, false);
	}

	public Class targetClass;

	/**
	 * 检查列表项中的Bean类型对象, 按其公开字段绑定视图
	 */
	public void checkObject(Object checkedObj, View viewContainer,
			int contentIdx) throws SecurityException {
		// getFields returns public fields only, inherited ones included. For every matching field,
		// the binding repeats once per entry in adaptInfos, so with an empty adaptInfos list
		// nothing is bound.
		Field[] tragetFields = (targetClass = checkedObj.getClass()).getFields();
		Object value = null;
		for (Field field : tragetFields) {
			boolean origAccessible = field.isAccessible();
			field.setAccessible(true); // 暴力反射
			for (AdaptInfo li : adaptInfos) {
				emptyKey(li.objectFields);
				if (objectFieldNames.contains(field.getName())) {
					String objectFieldName = field.getName();
					try {
						value = field.get(checkedObj);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}

					if (value != null) {
						findAndBindView(viewContainer, contentIdx, checkedObj,
								objectFieldName, value);
					}
				}
			}
			// Restores the accessibility flag each field had before.
			field.setAccessible(origAccessible);
		}
	}


	private String emptyKey(String[] adpitemViewIds2) {

		return "";
	}

	public boolean findAndBindView(View convertView, int position, Object obj,
			String objectField, Object value) {
		// Callers drop null values before calling, because a null value throws here.
		if (value == null) {
			throw new IllegalArgumentException(
					"check the 'value' data:ensure it is not null.thanq");
		}
		// objectFieldNames and viewIds are parallel lists: the field's index picks the view id.
		// With fields ["name","age"] and ids [a,b], "age" binds into view b. A field that is not
		// in the list binds nothing.
		int listViewIdsIdx = objectFieldNames.indexOf(objectField);
		if (listViewIdsIdx < 0) {
			return false;
		}
		// viewIds must be at least as long as objectFieldNames, or get throws. findViewById can
		// return null when the layout lacks the id, and that null is passed on.
		View viewInItem = convertView.findViewById(viewIds
				.get(listViewIdsIdx));
		Context context = convertView.getContext();


		// The boolean result comes from MapViewConf.setView.
		return MapViewConf.with(context).setView(obj, value, objectField,
				objectField, convertView, viewInItem);
	}



	/**
	 * For every styled view id that exists in this item view, applies the box's redStyles when the
	 * row is clickedPosition and its normal styles otherwise. An Integer value is a color resource
	 * resolved through Resources.getColor. A String value goes through Color.parseColor, which
	 * throws IllegalArgumentException on text it cannot parse.
	 */
	private void applyStyles(int position, View convertView) {
		Iterator<Map.Entry<Integer, StyleBoxRecycle>> iterator2 = styleBoxes
				.entrySet().iterator();
		while (iterator2.hasNext()) {
			Map.Entry<Integer, StyleBoxRecycle> next = iterator2.next();
			Integer viewId = next.getKey();
			View view = convertView.findViewById(viewId);
			if (view == null) {
				continue;
			}

			StyleBoxRecycle styleBox;

			styleBox = styleBoxes.get(viewId);

			Iterator<RecycleViewAdapter.AdaptInfo.Style> iterator3;
			if (position == clickedPosition) {
				iterator3 = styleBox.redStyles.values().iterator();
			} else {
				iterator3 = styleBox.styles.values().iterator();
			}

			// Clears any strike-through first, because a recycled view would otherwise keep the
			// flag from an earlier row whose styles set it.
			if (view instanceof TextView) {
				((TextView) view).setPaintFlags(((TextView) view).getPaintFlags()
						& ~Paint.STRIKE_THRU_TEXT_FLAG);
			}
			while (iterator3.hasNext()) {
				RecycleViewAdapter.AdaptInfo.Style style = iterator3.next();
				int styleType = style.type;
				switch (styleType) {
					case AdaptInfo.Style.BACKGROUND_COLOR: {
						if (style.value instanceof Integer) {
							view.setBackgroundColor(context.getResources()
									.getColor((Integer) style.value));
						} else if (style.value instanceof String) {
							view.setBackgroundColor(Color.parseColor(
									(String) style.value));
						}
						break;
					}
					case AdaptInfo.Style.TEXT_COLOR: {
						// 仅支持 文本框
						if (view instanceof TextView) {
							if (style.value instanceof Integer) {
								((TextView) view).setTextColor(context.getResources()
										.getColor((Integer) style.value));
							} else if (style.value instanceof String) {
								((TextView) view).setTextColor(Color.parseColor((String) style.value));
							}
						} else {
							// The exception is thrown and caught at once only to print a stack
							// trace, and the remaining styles still apply.
							try {
								throw new Exception(
										"TEXT_COLOR's view is not isntanceof TextView but " + view.getClass());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
						break;
					case AdaptInfo.Style.VISIBLE:
						// The value must be an Integer visibility constant, or the cast throws
						// ClassCastException.
						view.setVisibility((Integer) style.value);
						break;
					case AdaptInfo.Style.STRIKE_THRU_TEXT_FLAG:
						if (view instanceof TextView) {
							((TextView) view).setPaintFlags(((TextView) view).getPaintFlags()
									| Paint.STRIKE_THRU_TEXT_FLAG);
						}
						break;
					default:
						break;
				}
			}

		}

	}

	/**
	 * Paging needs both a footer layout and a page size. Either one alone leaves the list unpaged.
	 */
	private boolean isPaged() {
		return adaptInfo != null && adaptInfo.footerLayoutId != 0 &&  adaptInfo.pageSize != -1;
	}

	/**
	 * Handles one event type on one view id. equals and hashCode use only listenerType and
	 * resrcId, and equals also requires the same concrete class. A HashSet therefore keeps the
	 * first of two same-class listeners with the same pair.
	 */
	public abstract static class ActionListener {

		public MultiRecycleViewAdapter baseAdapter;
		public int listenerType = -1;
		public int resrcId;
		public View boundView;
		public static final int OnClick = 0;
		public static final int OnLongClick = 1;
		public static final int OnTouch = 2;
		public static final int OnCheckChanged = 3;
		public static final int OnTextChanged = 4;

		public ListenerBoxAdaptRecycle listenerBox;

		public int getListenerType() {
			return listenerType;
		}

		public int getResrcId() {
			return resrcId;
		}

		public MultiRecycleViewAdapter getBaseAdapter() {
			return baseAdapter;
		}

		public void setBaseAdapter(MultiRecycleViewAdapter baseAdapter) {
			this.baseAdapter = baseAdapter;
		}

		public ActionListener(int resrcId, int listenerType) {
			this.listenerType = listenerType;
			this.resrcId = resrcId;

		}

		/**
		 * Climbs the parents until one has a non-null tag, then returns that tag as the row index.
		 * Only parents are checked, never the starting view itself, and some ancestor must carry
		 * an Integer tag, or a cast fails.
		 */
		public int findViewIndex(View child) {
			View parent = (View) child.getParent();
			if (parent.getTag() == null) {
				child = parent;
				return findViewIndex(child);
			} else {
				return (Integer) parent.getTag();

			}
		}

		/**
		 * Remembers the box, then calls handle with the box's stored position and a null item.
		 */
		public void invokeHandle(View v, ListenerBoxAdaptRecycle listenerBox) {
			this.listenerBox = listenerBox;
			handle(getBaseAdapter(), v, listenerBox.position,
					listenerBox, null);
		}

		public abstract void handle(MultiRecycleViewAdapter context, View v, int pos, ListenerBoxAdaptRecycle listenerBox,
				Object item);

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ActionListener other = (ActionListener) obj;
			if (listenerType != other.listenerType)
				return false;
			if (resrcId != other.resrcId)
				return false;
			return true;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + listenerType;
			result = prime * result + resrcId;
			return result;
		}

	}

	public void deployAdapter(int viewid) {
		// Looks up the configuration registered for this RecyclerView id and does nothing for an
		// unknown id. Otherwise it makes the configuration active, attaches this adapter and
		// rebinds. context must be an Activity containing a RecyclerView with that id.
		AdaptInfo info = adaptInfoByViewId.get(viewid);

		if (info != null) {
			makeAdaptInfo(info);
			((RecyclerView) ((Activity) context).findViewById(viewid)).setAdapter(this);
			notifyDataSetChanged();
		}

	}

	/**
	 * Kept sorted by view id. deployListeners and putListenerBox replace it with a HashMap only if
	 * it was set to null.
	 */
	public Map<Integer, ListenerBoxAdaptRecycle> listenerBoxes = new TreeMap<Integer, ListenerBoxAdaptRecycle>();

	public int itemCount;

	public class ViewHolder {
		public View[] views;
	}

	public static MultiRecycleViewAdapter build(Context context) {
		return new MultiRecycleViewAdapter(context);
	}

	private MultiRecycleViewAdapter setAdaptInfo2(AdaptInfo adaptInfo) {
		this.adaptInfo = adaptInfo;
		return this;
	}

	/**
	 * Binds one value into one view by its type. The view is made VISIBLE before any checks, even
	 * on paths that then return false.
	 */
	public boolean setView(int position, Object dataFieldValue,
			Object viewRawValue,
			View convertView,
			View viewInItem) {

		if (viewInItem == null) {
			return false;
		}
		viewInItem.setVisibility(View.VISIBLE);
		if (viewInItem instanceof ImageView) {
			// An ImageView is skipped for null or "-1", and the method returns false for it.
			if (viewRawValue == null || viewRawValue.toString().equals("-1")) {
				return false;
			}
			// An Integer or all-digit string is taken as a drawable resource id, so "12" calls
			// setImageResource(12). Digit strings beyond the int range make parseInt throw
			// NumberFormatException. Any other String is loaded with Glide.
			if (viewRawValue instanceof Integer || (viewRawValue.toString().length() > 0
					&& TextUtils.isDigitsOnly(viewRawValue.toString()))) {

				((ImageView) viewInItem).setImageResource(Integer.parseInt(viewRawValue.toString()));
			} else if (viewRawValue.getClass() == BitmapDrawable.class) {
				((ImageView) viewInItem)
						.setImageDrawable((BitmapDrawable) viewRawValue);
			} else if (viewRawValue instanceof Drawable) {
				((ImageView) viewInItem).setImageDrawable((Drawable) viewRawValue);
			} else if (viewRawValue instanceof String) {
				Glide.with(context).load(viewRawValue.toString()).into(((ImageView) viewInItem));
			}

			return true;
		} else if (viewInItem instanceof CheckBox) {
			// 选中状态取自 selectedPositions, 通过 addSelected(i,boolean) 修改
			CheckBox checkBox = (CheckBox) viewInItem;
			// This check comes before the TextView branch because CheckBox extends TextView. The
			// checked state comes from selectedPositions, not from the value.
			checkBox.setChecked(selectedPositions.contains(position));
			checkBox.setVisibility(getVisibleOption(visible));
			return true;
		} else if (viewInItem instanceof TextView) {
			// SpannableStringBuilder is set as-is so its spans survive. Everything else goes
			// through toString.
			if (viewRawValue instanceof SpannableStringBuilder) {
				((TextView) viewInItem).setText((SpannableStringBuilder) viewRawValue);
			} else {
				((TextView) viewInItem).setText(viewRawValue.toString());
			}

			return true;
		}
		return false;
	}

	/**
	 * GONE, not INVISIBLE, so a hidden checkbox takes no space in the row.
	 */
	public int getVisibleOption(boolean visible) {
		return visible ? View.VISIBLE
				: View.GONE;
	}

	/**
	 * A null or empty set returns early. Otherwise each listener gets this adapter as its
	 * baseAdapter.
	 */
	public void deployListeners(Set<ActionListener> actionListeners) {
		if (listenerBoxes == null) {
			listenerBoxes = new HashMap<Integer, ListenerBoxAdaptRecycle>();
		}
		if (actionListeners == null || actionListeners.size() == 0) {
			return;
		}


		Iterator<ActionListener> iterator = actionListeners.iterator();
		while (iterator.hasNext()) {
			ActionListener next = iterator.next();
			deployListener(next);
		}
	}


	public void deployListener(ActionListener next) {

		next.setBaseAdapter(this);
	}


	/**
	 * Binding path for AbsListView-style callers. It runs the same steps as getViewRefactor, adds
	 * footer handling, and triggers the continue runner.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isPaged()) {
			// inPage is read before getCount runs, so it holds the value the previous getCount
			// call set. The footer view is returned unbound for the extra slot.
			if (inPage && position == getCount() - 1) {
				return footerView;
			}
			// A recycled footer is not reused for data. Nulling it forces a fresh item view to be
			// inflated below.
			if (convertView == footerView) {
				convertView = null;
			}
		}
		Object itemObj;
		if (parent != null && parent instanceof AbsListView) {
			AbsListView listView = (AbsListView) parent;
			firstVisiblePosition = listView.getFirstVisiblePosition();
		}
		this.lastBoundPosition = position;
		itemObj = getItem(position);


		setCreatedView(false);
		// createdView tells later code whether this row's view was just inflated or recycled.
		if (null == convertView) {
			setCreatedView(true);
			convertView = createItemView();
		}
		// With recycling, one view's entry is overwritten with each new position it shows.
		viewPositions.put(convertView, position);

		if (listenerBoxes != null) {
			Set<Map.Entry<Integer, ListenerBoxAdaptRecycle>> entrySet = listenerBoxes
					.entrySet();
			Iterator<Map.Entry<Integer, ListenerBoxAdaptRecycle>> iterator = entrySet
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, ListenerBoxAdaptRecycle> next = iterator.next();

				Integer viewId = next.getKey();
				ListenerBoxAdaptRecycle listenerBox = next.getValue();

				// Boxes are shared per view id, so each box's position ends up as the last row
				// bound.
				listenerBox.setPos(position);

				ViewUtil.findViewById(convertView, viewId);
			}
		}


		applyStyles(position, convertView);

		if (convertView instanceof ExpandableView) {
			ExpandableView expandableView = (ExpandableView) convertView;
			// Only the clicked row expands. Every other row collapses, which undoes the state a
			// recycled view carried.
			if (clickedPosition != -1 && clickedPosition == position) {
				expandableView.expand();
			} else {
				expandableView.collapse();
			}
		}

		getViewInDetail(itemObj, position, convertView);


		// When a footer slot exists, the last data row is one before getCount()-1. Example:
		// pageSize 10 with 20 items gives getCount 21, a footer at 20, and the runner fires on row
		// 19.
		int last = inPage ? getItemDataSrc().getCount() - 1 : getCount() - 1;
		if (isPaged() && inPage && position == last) {
			if (continueRunner != null) {
				continueRunner.run();
			}
		}
		return convertView;
	}

	/**
	 * 获取 数据源中每一个对象所对应的 项视图的里的所有子视图
	 */
	public void getViewInDetail(Object item, int position,
			View viewContainer) {
		// getItem returns null for the footer slot or an out-of-range position, so such rows bind
		// nothing.
		if (item == null) {
			return;
		}
		// Cursors are tested first. A mapConf with a non-zero layoutId takes over every Map and
		// JSONObject item. An Entity uses mapConf whenever one is set, with no layoutId check.
		if (item instanceof Cursor || item instanceof SQLiteCursor) {
			treatCursor(item, viewContainer, position);
		} else if (item instanceof Map || item instanceof JSONObject) {
			if (mapConf != null && mapConf.layoutId != 0) {
				mapConf.source(item, viewContainer).toView();
				return;
			}
			if (item instanceof JSONObject) {
				bindJsonObject(item, viewContainer, position);
				return;
			}
			treatMap(item, viewContainer, position);
		} else if (item instanceof JSONObject) {
			bindJsonObject(item, viewContainer, position);
		} else if (item instanceof Entity) {
			if (mapConf != null) {

				mapConf.source(((Entity) item).data, viewContainer).toView();
				return;
			}
			treatMap(((Entity) item).data, viewContainer, position);
		} else if (item instanceof String) {
			bindString(item, viewContainer, position);
		} else if (item instanceof List) {
			bindStringList(item, viewContainer, position);
		} else {
			treatObject(item, viewContainer, position);
		}
	}

	/**
	 * Reads from the cursor's current position to its end with moveToNext, binding each row into
	 * the same item view, so for each column the last row's value is what stays. Only columns with
	 * a Class registered in getNameTypePair are bound, and afterwards the cursor sits past its
	 * last row.
	 */
	public void treatCursor(Object item, View viewContainer, int position) {
		Cursor cursor = (Cursor) item;
		if (cursor.getColumnCount() > 0) {
			Object value = null;
			while (cursor.moveToNext()) {
				for (int idx = 0; idx < cursor.getColumnCount(); idx++) {
					String columnName = cursor.getColumnName(idx);
					Class nameTypePair = (Class) itemDataSrc.getNameTypePair()
							.get(columnName);
					if (nameTypePair != null) {

						try {
							if (nameTypePair == Integer.class) {
								value = cursor.getInt(idx);
							} else if (nameTypePair == Long.class) {
								value = cursor.getLong(idx);
							} else if (nameTypePair == Double.class) {
								value = cursor.getDouble(idx);
							} else if (nameTypePair == String.class) {
								value = cursor.getString(idx);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (value != null) {
							// view mapping
							findAndBindView(viewContainer, position, item,
									columnName, value);
						}
					}
				}
			}
		}
	}

	/**
	 * Loops over the configured field names, not the map's keys. Example: fields ["name","age"]
	 * with the map {name:"Tom"} sets only the name view, and the age view keeps its old text.
	 */
	public void treatMap(Object item, View viewContainer, int position) {
		Map map = (Map) item;
		for (int idx = 0; idx < objectFieldNames.size(); idx++) {
			String objectField = objectFieldNames.get(idx);

			if (map.containsKey(objectField)) {
				Object value = map.get(objectField);

				if (value != null) {
					// view mapping
					findAndBindView(viewContainer, position, item, objectField,
							value);
				}
			}
		}
	}

	/**
	 * Reads public fields, inherited ones included, through reflection and binds each non-null
	 * value whose field name is configured. Private fields are never bound.
	 */
	public void treatObject(Object item, View viewContainer, int position) throws SecurityException {
		Field[] tragetFields = (targetClass = item.getClass()).getFields();
		Object value = null;
		for (Field field : tragetFields) {
			boolean origAccessible = field.isAccessible();

			field.setAccessible(true); // 暴力反射

			if (objectFieldNames.contains(field.getName())) {
				String objectFieldName = field.getName();
				try {
					value = field.get(item);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				if (value != null) {
					findAndBindView(viewContainer, position, item,
							objectFieldName, value);
				}

			}
			field.setAccessible(origAccessible);
		}
	}

	/**
	 * Used by reversetoGroup to bind a value into an existing view. It returns that same view.
	 */
	public View getView(Object item, View convertView, int position,
			ViewGroup parent) {
		getViewRefactor(item, convertView, position);
		return convertView;
	}

	public void getViewRefactor(Object rawObjData, View convertView,
			int position) {
		// Any exception while binding is printed and swallowed. A row can then be left partly
		// filled, but the list keeps working.
		try {
			viewPositions.put(convertView, position);
		
			if (listenerBoxes != null) {
				Set<Map.Entry<Integer, ListenerBoxAdaptRecycle>> entrySet = listenerBoxes
						.entrySet();
				Iterator<Map.Entry<Integer, ListenerBoxAdaptRecycle>> iterator = entrySet
						.iterator();
				while (iterator.hasNext()) {
					Map.Entry<Integer, ListenerBoxAdaptRecycle> next = iterator
							.next();

					Integer viewId = next.getKey();
					ListenerBoxAdaptRecycle listenerBox = next.getValue();

					listenerBox.setPos(position);


					ViewUtil.findViewById(convertView, viewId);

				}
			}


			applyStyles(position, convertView);

			if (convertView instanceof ExpandableView) {
				if (clickedPosition != -1 && clickedPosition == position) {
					((ExpandableView) convertView).expand();
				} else {
					((ExpandableView) convertView).collapse();
				}
			}

			getViewInDetail(rawObjData, position, convertView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also sets inPage as a side effect. Example with pageSize 10: 20 items give 21 (one footer
	 * slot) with inPage true, 25 items give 25 with inPage false, and 0 items give 0.
	 */
	public int getCount() {
		int count = 0;
		if (itemDataSrc == null) {
			count = 0;
		} else {
			count = itemDataSrc.getCount();
		}
		if (isPaged()) {
			if (count >= adaptInfo.pageSize && count % adaptInfo.pageSize == 0) {
				inPage = true;
				count++;
			} else {
				inPage = false;
			}
		}

		return count;
	}

	/**
	 * The footer slot and any index past the data return null. Failures from the data source are
	 * printed and also return null.
	 */
	public Object getItem(int position) {
		try {
			if (itemDataSrc == null || itemDataSrc.getCount() <= position) {
				return null;
			}
			return itemDataSrc.getItem(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	public Context context;

	/**
	 * Both constructors pass through here, so styleBoxes exists before deployStyleBoxRecycle or
	 * applyStyles uses it.
	 */
	private void initContext(Context context) {
		this.context = context;

		if (styleBoxes == null) {
			styleBoxes = new HashMap<Integer, StyleBoxRecycle>();
		}
	}

	public MultiRecycleViewAdapter(Context context) {
		initContext(context);

	}

	/**
	 * Merges each style into the box for its view id. A null or empty collection changes nothing.
	 */
	public void deployStyleBoxRecyclees(Collection<RecycleViewAdapter.AdaptInfo.Style> styles) {
		if (styleBoxes == null) {
			styleBoxes = new HashMap<Integer, StyleBoxRecycle>();
		}

		if (styles == null || styles.size() == 0) {
			return;
		}

		Iterator<RecycleViewAdapter.AdaptInfo.Style> iterator = styles.iterator();
		while (iterator.hasNext()) {
			RecycleViewAdapter.AdaptInfo.Style next = iterator.next();
			deployStyleBoxRecycle(next);
		}
	}


	public void callbackImageLoadingDone(Exception e) {

	}

	/**
	 * Array form of the same merge.
	 */
	public void deployStyleBoxRecyclees(RecycleViewAdapter.AdaptInfo.Style[] styles) {
		if (styleBoxes == null) {
			styleBoxes = new HashMap<Integer, StyleBoxRecycle>();
		}
		List<RecycleViewAdapter.AdaptInfo.Style> asList = Arrays.asList(styles);

		if (asList == null || asList.size() == 0) {
			return;
		}
		Iterator<RecycleViewAdapter.AdaptInfo.Style> iterator = asList.iterator();
		while (iterator.hasNext()) {
			RecycleViewAdapter.AdaptInfo.Style next = iterator.next();

			deployStyleBoxRecycle(next);
		}
	}

	public Map<Integer, StyleBoxRecycle> styleBoxes;

	/**
	 * Keeps one box per view id. The first style for an id creates the box, and later ones are
	 * added to it.
	 */
	public void deployStyleBoxRecycle(RecycleViewAdapter.AdaptInfo.Style next) {
		if (!styleBoxes.containsKey(next.viewId)) {
			StyleBoxRecycle styleBox = new StyleBoxRecycle(next);
			styleBoxes.put(next.viewId, styleBox);
		} else {
			styleBoxes.get(next.viewId).addStyle(next);
		}
	}

	public int getItemHeight() {
		return itemHeight;
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	/**
	 * Views with no box are skipped by applyStyles, so colors a recycled view already received
	 * stay until it is re-styled.
	 */
	public void clearStyles() {
		styleBoxes.clear();
	}

	public void setItemLayout(int itemLayout) {
		this.itemLayout = itemLayout;
	}

	public int getItemLayout() {
		return itemLayout;
	}

	public boolean isCreatedView() {
		return createdView;
	}

	public void setCreatedView(boolean createdView) {
		this.createdView = createdView;
	}

	/**
	 * Only stores the RecyclerView. Nothing is attached until get().
	 */
	public MultiRecycleViewAdapter adapt(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;

		return this;

	}

	/**
	 * Order of calls: adapt, then grid or linear, then get. A non-zero grid column count wins over
	 * linear. If neither is set, the RecyclerView's layout manager is left as it is.
	 */
	public MultiRecycleViewAdapter get() {
		if (adaptInfo != null) {
			makeAdaptInfo(adaptInfo);
		}
		if (recyclerView != null) {
			recyclerView.setAdapter(this);
			if (gridColumns != 0) {
				RecycleUtil.build(context).recv(recyclerView.getId())
						.grid(context, gridColumns);
			} else if (linearOrientation != null) {
				RecycleUtil.build(context).recv(recyclerView.getId())
						.linear(linearOrientation);
			}
		}
		return this;
	}

	public MultiRecycleViewAdapter grid(int columns) {
		gridColumns = columns;
		return this;
	}

	/**
	 * Kept as a Boolean so that null can mean no linear layout was requested.
	 */
	public MultiRecycleViewAdapter linear(boolean vertical) {
		linearOrientation = vertical;
		return this;
	}


	/**
	 * Does not notify. The clicked styles and expansion show up the next time rows are bound.
	 */
	public void setClickedItem(int position) {
		clickedPosition = position;
	}

	public boolean hasSelected() {
		return selectedPositions.size() > 0;
	}

	public Object getClickedItem() {
		return clickedPosition == -1 ? null : getItem(clickedPosition);
	}

	public int getClickedPos() {
		return clickedPosition;
	}

	public int getTotalSelection() {
		return selectedPositions.size();
	}

	/**
	 * Checking appends unconditionally, and unchecking removes the last occurrence of the position
	 * and one equal item. Example: (3, true) twice, then (3, false), leaves [3]. The return value
	 * is the requested state.
	 */
	public boolean addSelected(int positon, boolean checked) {
		if (checked) {
			selectedPositions.add(positon);
			selectedItems.add(getItem(positon));
		} else {
			int indexOf = this.selectedPositions.lastIndexOf(positon);
			if (indexOf >= 0) {
				this.selectedPositions.remove(indexOf);
			}
			selectedItems.remove(getItem(positon));



		}
		return checked;
	}

	public boolean toggleSelected(int position) {
		// Checks the position when it is absent and unchecks it when it is present.
		return addSelected(position, !selectedPositions.contains(position));
	}



	/**
	 * Removes the first element equal to the style, then appends the style, so an equal earlier
	 * entry is replaced. The style is also merged into its view id's box.
	 */
	public void addStyle(RecycleViewAdapter.AdaptInfo.Style style) {
		styles.remove(style);
		styles.add(style);
		deployStyleBoxRecycle(style);
	}

	public void setContinueRunner(ContinueRunner continueRunner) {
		this.continueRunner = continueRunner;
	}

	public boolean isCacheoutofdate() {
		return cacheOutOfDate;
	}

	public void setCacheoutofdate(boolean cacheoutofdate) {
		this.cacheOutOfDate = cacheoutofdate;
	}

	/**
	 * Works only when the content is a List. removeAll uses equals, so every element equal to a
	 * selected item is removed, including unselected duplicates. Non-list content returns false
	 * and keeps the selection, and a data source must exist.
	 */
	public boolean rmSelectedCollection() {
		Object content = getItemDataSrc().getContent();
		if (content instanceof List) {
			List dataSrc = (List) content;
			dataSrc.removeAll(selectedItems);
			selectedPositions.clear();
			selectedItems.clear();
			notifyDataSetChanged();
			return true;
		}

		return false;
	}

	public MapContent getItemDataSrc() {
		return itemDataSrc;
	}

	/**
	 * Clears the content, selectedIdSet and bitmapCache, then rebinds. selectedPositions and
	 * selectedItems are left as they are.
	 */
	public void clearDataSrc() {
		if (getItemDataSrc() != null) {
			getItemDataSrc().clear();
		}
		selectedIdSet.clear();

		bitmapCache.clear();
		notifyDataSetChanged();
	}

	/**
	 * Counts only data rows, never the footer slot.
	 */
	public boolean isEmpty() {
		return getItemDataSrc() == null || getItemDataSrc().getCount() == 0;
	}

	public ContinueRunner getContinueRunner() {
		return continueRunner;
	}

	/**
	 * Sets only this adapter field. isPaged and getCount read adaptInfo.pageSize instead, and
	 * makeAdaptInfo overwrites this field.
	 */
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setImageLoadedField(String imageLoadedField) {
		this.imageLoadedField = imageLoadedField;
		// Setting the field marks image loading as not yet done.
		imageLoadDone = false;
	}

	public void selectAll(boolean sel) {
		// Selecting copies allPositions (filled by reinitSelectedAllBck) when it exists and
		// rebuilds selectedItems from those positions. If allPositions is null, the current
		// positions are kept and only their items are rebuilt.
		if (sel) {
			if (allPositions != null)
				this.selectedPositions = new ArrayList<Integer>(
						allPositions);
			selectedItems.clear();
			for (Integer position : selectedPositions)
				selectedItems.add(getItem(position));
		} else {
			if (selectedPositions != null)
				this.selectedPositions.clear();
			selectedItems.clear();
		}
	}

	public List<Integer> allPositions;

	public void reinitSelectedAllBck(int ofs) {
		// Starts a fresh selection and sets allPositions to 0..ofs-1. ofs 3 gives [0,1,2], and a
		// negative ofs makes the ArrayList constructor throw. View bookkeeping is reset as well.
		selectedPositions = new ArrayList<Integer>(ofs);
		fillPositions(this.allPositions = new ArrayList<Integer>(ofs), ofs);
		viewPositions.clear();
		viewBuffer.clear();
	}

	private void fillPositions(List<Integer> target, int ofs) {
		// Removing a list's own elements empties it.
		target.removeAll(target);

		for (int i = 0; i < ofs; i++) {
			target.add(i);
		}
	}

	public void setCheckBoxName(String checkBoxName) {
		// objectFieldNames must already be set by makeAdaptInfo, or this throws
		// NullPointerException. An unknown name throws IllegalStateException with an empty
		// message.
		if (objectFieldNames.indexOf(checkBoxName) == -1) {
			throw new IllegalStateException("");
		} else {
			this.checkBoxName = checkBoxName;
		}
	}

	/**
	 * The fluent setters write only into adaptInfo and create it if needed. The adapter's working
	 * fields change only when makeAdaptInfo runs, which get() does.
	 */
	public MultiRecycleViewAdapter setObjectFieldList(
			List<String> objectFieldList) {
		if (adaptInfo == null) {
			adaptInfo = new AdaptInfo();
		}
		adaptInfo.setObjectFieldList(objectFieldList);
		return this;
	}



	/**
	 * Can only set visibility to true, and only once a data source exists. It never hides.
	 */
	private void markVisibleIfData() {
		if (itemDataSrc == null) {
			return;
		}
		markVisible(true);

	}

	public void markVisible(boolean visible) {
		this.visible = visible;
	}

	public void clearSelectOption() {
	}

	public void setStartChildViewsCount(boolean startChildViews) {
		this.startChildViews = startChildViews;
		startChildCount = 0;
	}

	/**
	 * Null until makeAdaptInfo runs, so every binder that reads it needs that call first.
	 */
	public List<String> objectFieldNames;

	private void putListenerBox(Integer viewId, ListenerBoxAdaptRecycle listenerBox) {
		if (listenerBoxes == null) {
			listenerBoxes = new HashMap<Integer, ListenerBoxAdaptRecycle>();
		}
		listenerBoxes.put(viewId, listenerBox);
	}

	public MultiRecycleViewAdapter setObjectFields(String... objectFields) {
		if (adaptInfo == null) {
			adaptInfo = new AdaptInfo();
		}
		adaptInfo.setObjectFields(objectFields);
		return this;
	}

	public MultiRecycleViewAdapter setListviewItemLayoutId(int listviewItemLayoutId) {
		if (adaptInfo == null) {
			adaptInfo = new AdaptInfo();
		}
		adaptInfo.setListviewItemLayoutId(listviewItemLayoutId);
		return this;
	}

	public MultiRecycleViewAdapter setViewIds(Integer... viewIds) {
		if (adaptInfo == null) {
			adaptInfo = new AdaptInfo();
		}
		adaptInfo.setViewIds(viewIds);
		return this;
	}

	public MultiRecycleViewAdapter setViewIdList(List viewIdList) {
		if (adaptInfo == null) {
			adaptInfo = new AdaptInfo();
		}
		adaptInfo.setViewIdList(viewIdList);
		return this;
	}

	/**
	 * Inflates itemLayout with no parent. Only the list-style getView uses it, while RecyclerView
	 * rows inflate in onCreateViewHolder.
	 */
	public View createItemView() {
		ViewInflater viewInflater = new ViewInflater(context);
		return viewInflater.inflate(itemLayout, null);
	}

	/**
	 * The first call wraps the list in a MapContent. Later calls addAll into the existing content,
	 * which must be a mutable List. Neither path notifies the RecyclerView.
	 */
	public MultiRecycleViewAdapter addItemDataSrcList(List<? extends Object> dataSrc) {
		if (getItemDataSrc() == null || getItemDataSrc().getContent() == null) {
			this.setItemDataSrc(new MapContent(dataSrc));
		} else {
			((List) this.getItemDataSrc().getContent()).addAll(dataSrc);
		}
		markVisibleIfData();
		return this;
	}

	/**
	 * Always wraps the value in a new MapContent, replacing the old source, without notifying.
	 */
	public MultiRecycleViewAdapter setItemDataSrc(Object dataSrc) {
		this.itemDataSrc = new MapContent(dataSrc);
		markVisibleIfData();
		return this;
	}

	public AdaptInfo getAdaptInfo() {
		if (adaptInfo == null) {
			adaptInfo = new AdaptInfo();
		}
		return adaptInfo;
	}

	/**
	 * True until makeAdaptInfo has supplied a non-empty field list and a configuration exists.
	 */
	public boolean isAdaptEmpty() {
		return objectFieldNames == null || objectFieldNames.size() == 0 || adaptInfo == null;
	}

	public boolean isInpage() {
		return inPage;
	}

	public void setInpage(boolean inPage) {
		this.inPage = inPage;
	}

	public boolean isSelectAll() {
		// getCount includes the footer slot. Example: with 20 items and pageSize 10 it returns 21,
		// so 20 selected positions do not count as all.
		return this.selectedPositions.size() == getCount();
	}

	public Map<View, Integer> getViewContentMap() {
		return viewPositions;
	}



	/**
	 * Builds three maps keyed "name" and binds them to R.id.name in the auto_string_item layout.
	 * No RecyclerView was given, so get() only applies the configuration.
	 */
	public MultiRecycleViewAdapter demo(Context activity) {
		ListBuilder itemList = ListBuilder.build();


		List get = itemList.add(MapBuilder.build().add("name", "11").get()).

				add(MapBuilder.build().add("name", "22").get()).
				add(MapBuilder.build().add("name", "33").get()).get();
		MultiRecycleViewAdapter adapter = MultiRecycleViewAdapter.build(activity)
				.setViewIds(R.id.name)
				.setObjectFields("name")
				.setListviewItemLayoutId(R.layout.auto_string_item)
				.setItemDataSrc(get)
		;
		return adapter.get();
	}

	/**
	 * For each container entry, finds the view under rootView and looks up its path in rootObj.
	 * The first missing view ends the whole loop, so later entries are not bound.
	 */
	public void reversetoGroup(ViewGroup rootView, Object rootObj) {
		int size = containerInfo.linearIds.size();

		makeAdaptInfo(containerInfo.adaptInfo);
		for (int i = 0; i < size; i++) {
			View viewById = rootView.findViewById(containerInfo.linearIds.get(i));

			if (viewById == null) {
				return;
			}
			String linearName = containerInfo.linearNames.get(i);
			Object jsonLink = JsonUtil.findJsonLink(linearName, rootObj);

			// Scalars with no field configuration are written straight into the view. If that view
			// is a group and exactly one view id is configured, the value goes into that child.
			// Every other case is bound through getView with the looked-up value as the item and i
			// as the position.
			if (jsonLink instanceof String
					|| jsonLink instanceof Float
					|| jsonLink instanceof Integer
					|| jsonLink instanceof Double
					|| jsonLink instanceof Boolean) {

				// 对只需要赋值 到 某一个view 的情况
				if (containerInfo.adaptInfo.objectFieldList.size() == 0 && containerInfo.adaptInfo.objectFields.length == 0) {
					if (viewById instanceof ViewGroup && containerInfo.adaptInfo.viewIdList.size() == 1) {
						viewById = ((ViewGroup) viewById).findViewById((Integer) containerInfo.adaptInfo.viewIdList.get(0));

					}
					// i serves as the position, so a CheckBox target is checked when
					// selectedPositions contains i.
					setView(i, jsonLink, jsonLink, viewById, viewById);
				} else {
					getView(jsonLink, viewById, i, rootView);
				}

			} else {
				getView(jsonLink, viewById, i, rootView);
			}

		}


	}

	public MapContent itemDataSrc;

	/**
	 * Registers the configuration and makes it active at once.
	 */
	public MultiRecycleViewAdapter(Context context, AdaptInfo adaptInfo) {
		initContext(context);
		addMapInfo(adaptInfo, true);
	}


	/**
	 * The configuration is made active before containerInfo is stored. reversetoGroup needs both.
	 */
	public MultiRecycleViewAdapter(Context context, ContainerInfo linearInfo) {
		initContext(context);
		AdaptInfo adaptInfo = linearInfo.adaptInfo;
		addMapInfo(adaptInfo, true);
		this.containerInfo = linearInfo;
	}



	public void addMapInfo(AdaptInfo adaptInfo, boolean make) {
		// Only configurations with an adaptviewid can later be found by deployAdapter.
		if (adaptInfo.adaptviewid != -1) {
			adaptInfoByViewId.put(adaptInfo.adaptviewid, adaptInfo);
		}

		if (make) {
			makeAdaptInfo(adaptInfo);
		}
	}

	public MultiRecycleViewAdapter makeAdaptInfo(AdaptInfo adaptInfo) {
		// The list forms win when non-empty. Example: an empty objectFieldList with objectFields
		// ["name"] gives ["name"].
		objectFieldNames = adaptInfo.objectFieldList.size() > 0 ? adaptInfo.objectFieldList
				: Arrays.asList(adaptInfo.objectFields);
		viewIds = adaptInfo.viewIdList.size() > 0 ? adaptInfo.viewIdList
				: Arrays.asList(adaptInfo.viewIds);
		itemLayout = adaptInfo.listviewItemLayoutId;
		actionListeners = adaptInfo.actionListeners;
		// Clears only the styles list. Styles already merged into styleBoxes still apply.
		styles.clear();
		pageSize = adaptInfo.pageSize;
		this.adaptInfo = adaptInfo;
		// The footer view used by the list-style getView is inflated here. RecyclerView footers
		// are inflated in onCreateViewHolder.
		if (adaptInfo.footerLayoutId != 0) {
			footerView = new ViewInflater(context).inflate(this.adaptInfo.footerLayoutId, null);
		}
		deployListeners(actionListeners);
		return this;
	}


	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == 1) {
			return;
		}
		// The cast holds because onCreateViewHolder creates a Holder on both of its paths.
		getViewRefactor(getItem(position), ((Holder) holder).getView(), position);
		if (isPaged() && inPage && position == getItemDataSrc().getCount() - 1
				&& continueRunner != null) {
			continueRunner.run();
		}

	}


	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


		if (viewType == 1) {
			// Inflated against the parent without attaching, so the layout params from the XML
			// apply and RecyclerView adds the view itself.
			return new Holder(LayoutInflater.from(context).inflate(adaptInfo.footerLayoutId, parent, false));
		}
		View inflate = LayoutInflater.from(context).inflate(getItemLayout(), parent, false);

		return new Holder(inflate);
	}

	@Override
	public int getItemCount() {
		return getCount();
	}

	/**
	 * getCount runs before inPage is read in this expression, so the footer test uses a freshly
	 * computed inPage.
	 */
	@Override
	public int getItemViewType(int position) {
		return isPaged() && position == getCount() - 1 && inPage ? 1 : 0;
	}

	/**
	 * For a registered RecyclerView id, re-applies that configuration and reattaches the adapter.
	 * Any other id gets a plain full notify.
	 */
	public void notifyDataSetChanged(int viewId) {
		if (adaptInfoByViewId.containsKey(viewId)) {
			deployAdapter(viewId);
		} else {
			super.notifyDataSetChanged();

		}

	}


	/**
	 * Holds the row view in holderView. setView can swap it, and onBindViewHolder binds into
	 * whatever holderView holds.
	 */
	public static class Holder extends RecyclerView.ViewHolder {
		public Holder(@NonNull View itemView) {
			super(itemView);
			this.holderView = itemView;
		}

		public View holderView;

		public View getView() {
			return holderView;
		}

		public void setView(View holderView) {
			this.holderView = holderView;
		}


	}
}
