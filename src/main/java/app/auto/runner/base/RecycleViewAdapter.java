/*
 * Binds a list of items held in a MapContent source into RecyclerView rows by pairing each
 * configured field name in objectFields with the view id at the same index in viewIds.
 * Configuration is gathered in an AdaptInfo, either through the builder setters or the
 * constructors. makeAdaptInfo copies it into the adapter's fields and deploys its listeners, and
 * get() then attaches the adapter and a layout manager through RecycleUtil. For each row,
 * getViewRefactor (RecyclerView) or getView (AbsListView style) attaches the listener boxes held
 * per view id and applies the style boxes. getViewInDetail then dispatches the item by type to a
 * binder that ends in findAndBindView or MapViewConf. When a page is full, getCount adds a footer
 * slot, and binding the last data row runs continueRunner to load more.
 */
package app.auto.runner.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import app.auto.runner.base.action.ViewInflater;
import app.auto.runner.base.intf.FunCallback;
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
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import widget.RecycleUtil;

public class RecycleViewAdapter extends RecyclerView.Adapter {
    /**
     * Inflated from adaptInfo.footerLayoutId by makeAdaptInfo. onCreateViewHolder hands this
     * instance out for view type 1 only while it has no parent, and inflates a new footer
     * otherwise.
     */
    public View footerView;
    /**
     * Written as a side effect of getCount: true when paging is on and the data count is a nonzero
     * multiple of pageSize. getView and onBindViewHolder read it, so it reflects the last getCount
     * call.
     */
    public boolean inPage;
    /**
     * Run when the last data row of a full page is bound, in both getView and onBindViewHolder, so
     * it can fetch the next page.
     */
    public ContinueRunner continueRunner;
    public List<View> viewCache=new ArrayList();
    public boolean cacheOutofdate=false;
    /**
     * Callback for loading more rows. run() first refreshes param from getParam(), so a subclass
     * can compute a value such as the next page key at call time. It then passes the stored compt
     * and arg through unchanged.
     */
    public static abstract class ContinueRunner {
        public Compt compt;
        public String param;
        public Object arg;
        public abstract void run(Compt compt, Object param, Object arg);
        public abstract String getParam();
        /**
         * getParam is called on every run, so param never holds a value left over from an earlier
         * load.
         */
        public void run(){
            param=getParam();
            run(compt, param, arg);
        }

        /**
         * Returns this so the runner can be built and configured in one expression.
         */
        public ContinueRunner setHttpFetchCompt(Compt compt) {
            this.compt = compt;
            return this;
        }
    }

    /**
     * Parallel to objectFields: findAndBindView looks up a key's index in objectFields and binds
     * the value into the view with the id at that same index here.
     */
    public List<Integer> viewIds;
    public int itemLayout;
    /**
     * makeAdaptInfo replaces this with the AdaptInfo's own set, so later additions through
     * addActionListener also land in that AdaptInfo's set, because both names refer to one object.
     */
    public Set<ActionListener> actionListeners=new HashSet<>();
    /**
     * One box per view resource id, holding every listener type registered for that id. It is a
     * TreeMap, so binding walks the ids in ascending order.
     */
    public Map<Integer, ListenerBoxAdaptRecycle> listenerBoxes = new TreeMap<>();
    /**
     * Maps each item view to the adapter position it last showed. A recycled view overwrites its
     * own entry rather than adding a new one.
     */
    public Map<View, Integer> viewPositions=new HashMap<View, Integer>();
    public boolean visible = true;
    public MapContent itemDataSrc;
    public Map<Integer, Boolean> flagStates = new HashMap<>();
    public List<String> objectFields;
    /**
     * Filled with 0..n-1 by reinitSelectedAllBck. selectAll(true) copies it, so select-all has no
     * effect until that method has run.
     */
    public List<Integer> allSelectionIndices;
    public List<Integer> tempIndices=new ArrayList<>();
    public int startChildCount=0;
    public boolean startChildViews=true;
    public RecyclerView recyclerView;
    public Class objectClass;
    public String checkBoxName;
    /**
     * selectedPositions and selectedItems are kept side by side: addSelected changes both, and
     * rmSelectedCollection removes the items from the data before clearing both.
     */
    public List<Integer> selectedPositions=new ArrayList<>();
    public List<Object> selectedItems=new ArrayList<>();
    public int gridColumns, currentPos, selectedBgViewId, firstVisiblePos;

    public Exception lastException;
    public boolean isDirty;
    /**
     * A Boolean rather than a boolean so that null can mean no choice was made. In that case get()
     * falls back to a grid when gridColumns is nonzero, and otherwise calls linear(false) and
     * stores false.
     */
    public Boolean linearLayout;
    public boolean pendingRefresh;
    public boolean loadingMore;
    public long stableIdSeed;

    /**
     * setContext runs first in every constructor, so styleBoxes exists and context is set before
     * makeAdaptInfo inflates a footer or deploys listeners.
     */
    public RecycleViewAdapter(Context context) {
        setContext(context);
    }

    public RecycleViewAdapter(Context context, AdaptInfo adaptInfo) {
        setContext(context);
        addMapInfo(adaptInfo, true);
    }

    /**
     * containerInfo is stored after the adapt info is applied. reversetoGroup reads it, so only
     * adapters built through this constructor (or given containerInfo later) can use that method.
     */
    public RecycleViewAdapter(Context context, ContainerInfo containerInfo) {
        setContext(context);
        addMapInfo(containerInfo.adaptInfo, true);
        this.containerInfo = containerInfo;
    }

    public void clearSelectOption() {
    }

    public RecycleViewAdapter setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public void callbackImageLoadingDone(Exception exception) {
    }

    /**
     * Selection mode is derived, not stored: it is on exactly while at least one position is
     * selected.
     */
    public boolean isSelectMode() {
        return !selectedPositions.isEmpty();
    }

    public long lastItemId=-1;

    /**
     * Checking appends both the position and its current item, without testing for duplicates, so
     * checking position 3 twice stores 3 twice. Unchecking removes the last stored copy of the
     * position and, through List.remove(Object), the first item equal to the row's item.
     * toggleSelected checks only when the position is absent. Returns the check flag unchanged.
     */
    public boolean addSelected(int position, boolean check) {
        if (check) {
            selectedPositions.add(position);
            selectedItems.add(getItem(position));
        } else {
            // The index is looked up first because remove(int) on an Integer list removes by
            // index. Calling remove(position) directly would drop the entry at index position, not
            // the value position.
            int index = selectedPositions.lastIndexOf(position);
            if (index >= 0) selectedPositions.remove(index);
            selectedItems.remove(getItem(position));
        }
        return check;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0L;
    }
    private void putListenerBox(Integer resId, ListenerBoxAdaptRecycle box) {
        if (listenerBoxes == null) {
            listenerBoxes = new HashMap();
        }
        listenerBoxes.put(resId, box);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden check box also gives up its layout space.
     */
    public int getVisibleOption(boolean a) {
        return a ? View.VISIBLE : View.GONE;
    }

    /**
     * Only ever turns visibility on, and only once a data source exists. It never sets visible
     * back to false.
     */
    private void showIfHasData() {
        if (itemDataSrc == null) return;
        markVisible(true);
    }

    public void markVisible(boolean v) {
        visible = v;
    }

    /**
     * Listener for one event type on one view id. equals and hashCode use only resrcId and
     * listenerType, and equals also requires the exact same class. A HashSet therefore keeps one
     * listener per id and type for a given class, while two different anonymous subclasses with
     * the same pair are both kept.
     */
    public static abstract class ActionListener {
        /**
         * The type constants are the case labels of the switch in getView and getViewRefactor that
         * picks which setter receives the box.
         */
        public static final int OnTextChanged = 4;
        public int listenerType = -1;
        public int resrcId;
        public RecycleViewAdapter baseAdapter;
        public static final int OnClick = 0;
        public static final int OnLongClick = 1;
        public static final int OnTouch = 2;
        public static final int OnCheckChanged = 3;
        public ListenerBoxAdaptRecycle box;
        public View view;


        public ActionListener(int resrcId, int listenerType) {
            this.listenerType = listenerType;
            this.resrcId = resrcId;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            ActionListener other = (ActionListener) obj;
            if (listenerType != other.listenerType) {
                return false;
            }
            return resrcId == other.resrcId;
        }

        /**
         * Called with the row position taken from the box at event time. The last argument is null
         * when the call comes through invokeHandle.
         */
        abstract public void handle(RecycleViewAdapter adapter, View view, int position, ListenerBoxAdaptRecycle listenerBox, Object c);

        /**
         * Starts from the parent, not from v, and climbs until it reaches an ancestor whose tag is
         * set. That tag must be an Integer, and it is returned as the row index.
         */
        public int findViewIndex(View v) {
            View v2 = (View) v.getParent();
            if (v2.getTag() == null)
                return findViewIndex(v2);
            return (Integer) v2.getTag();
        }

        public RecycleViewAdapter getBaseAdapter() {
            return baseAdapter;
        }

        public int getListenerType() {
            return listenerType;
        }

        public int getResrcId() {
            return resrcId;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + listenerType;
            result = prime * result + resrcId;
            return result;
        }

        /**
         * Stores the box before calling handle, so a subclass can read this.box inside handle. The
         * position is read from the box when the event fires, not when the listener was attached.
         */
        public void invokeHandle(View v, ListenerBoxAdaptRecycle listenerBox) {
            this.box = listenerBox;
            handle(getBaseAdapter(), v, listenerBox.position, listenerBox, null);
        }

        public void setBaseAdapter(RecycleViewAdapter baseAdapter) {
            this.baseAdapter = baseAdapter;
        }

    }

    /**
     * Registers and deploys the listener in one step. It takes effect on the next bind of each
     * row, because listeners are attached to views during binding.
     */
    public RecycleViewAdapter addActionListener(ActionListener actionListener) {
        actionListeners.add(actionListener);
        deployListener(actionListener);
        return this;
    }

    /**
     * Depth first, and a ViewGroup always reports true after its loop. A group's loop therefore
     * stops at its first child that is a ViewGroup, TextView or ImageView. For a LinearLayout
     * holding TextViews a and b, only a receives the string. Plain Views return false and are
     * skipped.
     */
    private boolean bindViewTree(View tree, String data, int position) {
        if (tree instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) tree).getChildCount(); i++) {
                if (bindViewTree(((ViewGroup) tree).getChildAt(i), data, i)) return true;
            }
            return true;
        } else if (tree instanceof TextView || tree instanceof ImageView) {
            MapViewConf.with(context).setView(data, data, data, data, tree, tree);
            return true;
        }
        return false;
    }

    public void addAdaptInfo(AdaptInfo adaptInfo) {
        addMapInfo(adaptInfo, false);
    }

    /**
     * Appends in place when content already exists, which requires that content to be a List.
     * Otherwise it wraps the items in a new MapContent. Neither path notifies the RecyclerView.
     */
    public RecycleViewAdapter addItemDataSrcList(List<?> items) {
        if (getItemDataSrc() != null && getItemDataSrc().getContent() != null) {
            ((List) getItemDataSrc().getContent()).addAll(items);
        } else {
            setItemDataSrc(new MapContent(items));
        }
        showIfHasData();
        return this;
    }


    /**
     * A config is registered under adaptViewId only when that id was set, that is, not -1.
     * deployAdapter and notifyDataSetChanged(int) look it up later. init applies it to this
     * adapter at once.
     */
    public void addMapInfo(AdaptInfo adaptInfo, boolean init) {
        if (adaptInfo.adaptViewId != -1)
            adaptInfos.put(adaptInfo.adaptViewId, adaptInfo);
        if (init) makeAdaptInfo(adaptInfo);
    }

    /**
     * Style.equals compares only viewId, so the remove-then-add replaces any earlier style for the
     * same view in the list before deploying the new one into styleBoxes.
     */
    public void addStyle(AdaptInfo.Style style) {
        styles.remove(style);
        styles.add(style);
        deployStyleBoxRecycle(style);
    }

    /**
     * Holds everything makeAdaptInfo copies into the adapter. Paging is on only when pageSize is
     * not -1 and footerLayoutId is not 0, as hasPaging checks; setUnpaged resets both.
     */
    public static class AdaptInfo {
        public String[] objectFields = new String[0];
        public Integer[] viewIds = new Integer[0];
        public int listviewItemLayoutId;
        public Set<ActionListener> actionListeners = new HashSet<ActionListener>(0);
        public MapContent listviewItemData;
        public int pageSize = -1;
        public int adaptViewId = -1;
        /**
         * When these two lists are non-empty, makeAdaptInfo uses them instead of the objectFields
         * and viewIds arrays.
         */
        public List<String> objectFieldList = new ArrayList<>(0);
        public List viewIdList = new ArrayList<>(0);
        public ContinueRunner continueRunner;
        public Set<Style> styles = new HashSet();
        public int footerLayoutId = 0;
        public float scaleFactor;
        public int scaledImageId = -1;

        /**
         * One visual rule for the views with a given id. Equality looks only at viewId, and the
         * class must be exactly Style, so type and value do not distinguish two styles.
         */
        public static class Style {
            public Style(int viewId, int type, Object value) {
                this.viewId = viewId;
                this.type = type;
                this.value = value;

            }

            public int viewId;
            public int type;
            /**
             * Values for type, matched by the switch in applyStyles.
             */
            public static final int TEXT_COLOR = 0;
            public static final int BACKGROUND_COLOR = 1;
            public static final int VISIBLE = 2;
            public static final int STRIKE_THRU_TEXT_FLAG = 3;
            public Object value;
            /**
             * Set only through the four-argument constructor.
             */
            public boolean flag;

            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (obj == null) {
                    return false;
                }
                if (Style.class != obj.getClass()) {
                    return false;
                }
                Style other = (Style) obj;
                return viewId == other.viewId;
            }

            public Style(boolean flag, int viewId, int type, Object value) {
                this(viewId, type, value);
                this.flag = flag;
            }

            @Override
            public String toString() {
                return "Style [viewid=" + viewId + "]";
            }

        }

        public static AdaptInfo generate() {
            return new AdaptInfo();
        }

        public AdaptInfo addActionListener(ActionListener actionListener) {
            actionListeners.add(actionListener);
            return this;
        }

        /**
         * Replaces the set rather than merging into it, so this config shares the caller's set
         * from then on.
         */
        public AdaptInfo addActionListeners(Set<ActionListener> actionListeners) {
            this.actionListeners = actionListeners;
            return this;
        }

        public AdaptInfo addAdaptviewid(int adaptviewid) {
            this.adaptViewId = adaptviewid;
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

        public AdaptInfo addStyle(Style style) {
            styles.add(style);
            return this;
        }

        public AdaptInfo addViewIds(Integer... viewIds) {
            this.viewIds = viewIds;
            return this;
        }

        /**
         * On the first call it seeds each empty list from its array, because makeAdaptInfo ignores
         * the arrays once a list is non-empty. With objectFields {"a"} and viewIds {1},
         * appendResCntPair(2, "b") gives lists ["a","b"] and [1,2]. Arrays set after the lists are
         * seeded are ignored.
         */
        public void appendResCntPair(int resId, String cnt) {
            if (objectFieldList.size() == 0)
                objectFieldList.addAll(Arrays.asList(objectFields));
            if (viewIdList.size() == 0)
                viewIdList.addAll(Arrays.asList(viewIds));
            objectFieldList.add(cnt);
            viewIdList.add(resId);
        }

        public Set<ActionListener> getActionListeners() {
            return actionListeners;
        }

        public int getAdaptviewid() {
            return adaptViewId;
        }

        public ContinueRunner getContinueRunner() {
            return continueRunner;
        }

        public MapContent getListviewItemData() {
            return listviewItemData;
        }

        public int getListviewItemLayoutId() {
            return listviewItemLayoutId;
        }

        public String[] getObjectFields() {
            return objectFields;
        }

        public int getScaledImageId() {
            return scaledImageId;
        }

        public Integer[] getViewIds() {
            return viewIds;
        }

        public AdaptInfo setListviewItemLayoutId(int listviewItemLayoutId) {
            this.listviewItemLayoutId = listviewItemLayoutId;
            return this;
        }

        public AdaptInfo setObjectFieldList(List<String> objectFieldList) {
            this.objectFieldList = objectFieldList;
            return this;
        }

        public AdaptInfo setObjectFields(String[] objectFields) {
            this.objectFields = objectFields;
            return this;
        }

        public void setScaledImageId(int scaledImageId) {
            this.scaledImageId = scaledImageId;
        }

        /**
         * Clears both paging settings, so hasPaging returns false and getCount adds no footer
         * slot.
         */
        public void setUnpaged() {
            this.pageSize = -1;
            this.footerLayoutId = 0;

        }

        public AdaptInfo setViewIdList(List viewIdList) {
            this.viewIdList = viewIdList;
            return this;
        }

        public AdaptInfo setViewIds(Integer[] viewIds) {
            this.viewIds = viewIds;
            return this;
        }
    }

    /**
     * Copied from the AdaptInfo by makeAdaptInfo. addStyle keeps this list and styleBoxes in step,
     * and applyStyles reads only styleBoxes.
     */
    public List<AdaptInfo.Style> styles = new ArrayList<>();


    public static RecycleViewAdapter build(Context context) {
        return new RecycleViewAdapter(context);
    }

    private RecycleViewAdapter withAdaptInfo(AdaptInfo adaptInfo) {
        this.adaptInfo = adaptInfo;
        return this;
    }

    /**
     * The content is cleared in place, so other holders of the same MapContent see it emptied too.
     * The bound-position and bitmap caches are dropped before the view is told to refresh.
     */
    public void clearDataSrc() {
        if (getItemDataSrc() != null) getItemDataSrc().clear();
        boundPositions.clear();
        bitmapCache.clear();
        notifyDataSetChanged();
    }

    /**
     * Clears only styleBoxes, so no styles are applied on the next bind. The styles list itself is
     * kept.
     */
    public void clearStyles() {
        styleBoxes.clear();
    }

    /**
     * Inflated without a parent; used by the AbsListView-style getView when there is no view to
     * reuse.
     */
    public View createItemView() {
        return new ViewInflater(context).inflate(itemLayout, null);
    }

    /**
     * Shows the builder order: ids, fields, layout and data are set first, and get() then applies
     * them. It builds a new adapter and does not modify this one.
     */
    public RecycleViewAdapter demo(Context context) {
        List demoMaps = ListBuilder
                .build()
                .add(MapBuilder.build().add("name", "11").get())
                .add(MapBuilder.build().add("name", "22").get())
                .add(MapBuilder.build().add("name", "33").get()).get();
        return RecycleViewAdapter
                .build(context)
                .setViewIds(R.id.name)
                .setObjectFields("name")
                .setListviewItemLayoutId(R.layout.auto_string_item)
                .setItemDataSrc(demoMaps)
                .get();

    }

    /**
     * Needs an Activity context, because it looks up the RecyclerView by the same id the config
     * was registered under. It then applies that config and attaches this adapter to it.
     */
    public void deployAdapter(int key) {
        AdaptInfo adaptInfo = adaptInfos.get(key);
        if (adaptInfo != null) {
            makeAdaptInfo(adaptInfo);
            RecyclerView lv = (RecyclerView) ((Activity) context).findViewById(key);
            lv.setAdapter(this);
            notifyDataSetChanged();
        }
    }

    /**
     * The first listener for a view id creates that id's box. Later listeners for the same id,
     * whatever their type, are added to the existing box.
     */
    public void deployListener(ActionListener actionListener) {
        actionListener.setBaseAdapter(this);
        if (!listenerBoxes.containsKey(actionListener.getResrcId())) {
            ListenerBoxAdaptRecycle listenerBoxMatrix = new ListenerBoxAdaptRecycle(this, actionListener);
            listenerBoxes.put(actionListener.getResrcId(), listenerBoxMatrix.setBasicAdapter(this));
        } else {
            listenerBoxes.get(actionListener.getResrcId()).addActionListener(actionListener);
        }
    }

    /**
     * An empty or null set leaves the boxes as they are. It creates a map if none exists, so later
     * lookups do not fail.
     */
    public void deployListeners(Set<ActionListener> actionListeners) {
        if (listenerBoxes == null) {
            listenerBoxes = new HashMap();
        }
        if (actionListeners == null || actionListeners.size() == 0) return;
        for (ActionListener actionListener : actionListeners) {
            deployListener(actionListener);
        }
    }

    public Map<View, Integer> getViewContentMap() {
        return viewPositions;
    }

    /**
     * Groups styles by view id in the same way listeners are grouped: a new box for an unseen id,
     * otherwise the style is added to that id's box.
     */
    public void deployStyleBoxRecycle(AdaptInfo.Style style) {
        if (!styleBoxes.containsKey(style.viewId)) {
            styleBoxes.put(style.viewId, new StyleBoxRecycle(style));
        } else {
            styleBoxes.get(style.viewId).addStyle(style);
        }
    }

    public void deployStyleBoxRecyclees(AdaptInfo.Style[] styles) {
        if (styleBoxes == null) {
            styleBoxes = new HashMap<>();
        }
        List<AdaptInfo.Style> list = Arrays.asList(styles);
        if (list == null || list.size() == 0) return;
        for (AdaptInfo.Style style : list) {
            deployStyleBoxRecycle(style);
        }
    }

    public void deployStyleBoxRecyclees(Collection<AdaptInfo.Style> styles) {
        if (styleBoxes == null) {
            styleBoxes = new HashMap<>();
        }
        if (styles == null || styles.size() == 0) return;
        for (AdaptInfo.Style style : styles) {
            deployStyleBoxRecycle(style);
        }
    }

    /**
     * Preconditions: value must not be null, and key must be in objectFields, because indexOf
     * returns -1 for a missing key and get(-1) throws. After binding the field, when a selected
     * drawable is set, it sets the foreground of the selectedBgViewId view (or the whole row when
     * that id is 0). It uses the drawable for a selected position and a transparent color
     * otherwise, so recycled rows lose stale highlights. setForeground and getColor(int) need API
     * 23.
     */
    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean findAndBindView(View hostView, int position, Object data, String key, Object value) {
        if (value == null) {
            throw new IllegalArgumentException("check the 'value' data:ensure it is not null.thanq");
        }
        int index = objectFields.indexOf(key);
        View targetView = hostView.findViewById(viewIds.get(index));
        boolean bound = MapViewConf.with(hostView.getContext()).setView(data, value, key, key, hostView, targetView);
        if (getSelectedBg() != null) {
            if (selectedBgViewId != 0) {
                hostView = hostView.findViewById(selectedBgViewId);
            }
            if (isSelected(position)) {
                hostView.setForeground(getSelectedBg());
            } else {
                hostView.setForeground(new ColorDrawable(context.getColor(R.color.transparent)));
            }
        }
        return bound;
    }

    /**
     * Applies any pending builder config before attaching. A RecyclerView is handled only when
     * setRecyclerView was called before get().
     */
    public RecycleViewAdapter get() {
        if (adaptInfo != null)
            makeAdaptInfo(adaptInfo);
        if (recyclerView != null) {
            recyclerView.setAdapter(this);
            if (linearLayout != null) {
                RecycleUtil.build(context).recv(recyclerView).linear(linearLayout);
            } else if (gridColumns != 0) {
                RecycleUtil.build(context).recv(recyclerView).grid(context, gridColumns);
            } else {
                RecycleUtil.build(context).recv(recyclerView).linear(linearLayout = false);
            }
        }
        return this;
    }

    public Map<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();

    public ContinueRunner getContinueRunner() {
        return continueRunner;
    }

    /**
     * Example with pageSize 10: 20 rows give 20 % 10 == 0, so inPage becomes true and the count is
     * 21, with the footer at position 20. 15 rows give 15 with inPage false. 0 rows fail the count
     * >= pageSize test and give 0.
     */
    public int getCount() {
        int count = itemDataSrc == null ? 0 : itemDataSrc.getCount();
        if (hasPaging()) {
            // a full page reserves one extra slot for the paging footer
            if ((count >= adaptInfo.pageSize && count % adaptInfo.pageSize == 0)) {
                inPage = true;
                count++;
            } else inPage = false;
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    /**
     * Returns null when nothing is clicked (clickedPos -1), and also when the clicked position is
     * past the end of the data, through getItem.
     */
    public Object getClickedItem() {
        if (clickedPos == -1) return null;
        return getItem(clickedPos);
    }

    public int getClickedPos() {
        return clickedPos;
    }

    private boolean hasPaging() {
        return adaptInfo != null && adaptInfo.footerLayoutId != 0 && adaptInfo.pageSize != -1;
    }

    /**
     * Positions at or beyond the data count, such as the footer slot, give null, and any exception
     * from the source is printed and turned into null. getViewInDetail then binds nothing for a
     * null item.
     */
    public Object getItem(int position) {
        try {
            if (itemDataSrc == null || itemDataSrc.getCount() <= position) return null;
            return itemDataSrc.getItem(position);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public MapContent getItemDataSrc() {
        return itemDataSrc;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getItemLayout() {
        return itemLayout;
    }

    public FunCallback getMapfuncallback() {
        return mapFunCallback;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public List<Integer> getSelected() {
        return selectedPositions;
    }

    public Drawable getSelectedBg() {
        return selectedBg;
    }

    public int getTotalSelection() {
        return selectedPositions.size();
    }

    /**
     * Binds tag into an existing view with the same listener, style and type dispatch as a
     * RecyclerView row. reversetoGroup uses it for fixed, non-list views.
     */
    public View getView(Object tag, View orig, int position, ViewGroup parent) {
        getViewRefactor(tag, orig, position);
        return orig;
    }

    /**
     * AbsListView-style binding. On a full page the last slot returns the shared footer, and a
     * footer passed back for reuse is discarded so it is never filled as an item. After binding,
     * it runs continueRunner when the position is the last data row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (hasPaging()) {
            // the last slot of a full page shows the footer
            if (inPage && position == getCount() - 1) {
                return footerView;
            }
            if (convertView == footerView) {
                convertView = null;
            }
        }
        if (parent != null && parent instanceof AbsListView) {
            firstVisiblePos = ((AbsListView) parent).getFirstVisiblePosition();
        }
        // setCreatedView records whether this call had to inflate a fresh view. isCreatedView
        // reports it afterwards.
        currentPos = position;
        Object item = getItem(position);
        setCreatedView(false);
        if (convertView == null) {
            setCreatedView(true);
            convertView = createItemView();
        }
        viewPositions.put(convertView, position);
        Map<Integer, ListenerBoxAdaptRecycle> boxes = listenerBoxes;
        if (boxes != null) {
            for (Entry<Integer, ListenerBoxAdaptRecycle> entry : boxes.entrySet()) {
                Integer viewId = entry.getKey();
                ListenerBoxAdaptRecycle listenerBoxMatrix = entry.getValue();
                // The per-id box records the current position before the per-event boxes are built
                // from it.
                listenerBoxMatrix.setPos(position);
                View viewToListen = ViewUtil.findViewById(convertView, viewId);
                if (viewToListen == null) continue;
                for (Entry<Integer, ActionListener> actionListenerEntry : listenerBoxMatrix.actionListeners.entrySet()) {
                    Integer key = actionListenerEntry.getKey();
                    // A new box is built for each event type on each bind, and it is handed to the
                    // matching setter. Click, long-click, touch and check setters replace the
                    // previous listener, while text changes go through bindTextWatcher.
                    ListenerBoxAdaptRecycle listenerBox = new ListenerBoxAdaptRecycle(listenerBoxMatrix, key);
                    switch (key) {
                        case ActionListener.OnClick:
                            viewToListen.setOnClickListener(listenerBox);
                            break;
                        case ActionListener.OnCheckChanged:
                            if (viewToListen instanceof CheckBox) {
                                ((CheckBox) viewToListen).setOnCheckedChangeListener(listenerBox);
                            }
                            break;
                        case ActionListener.OnLongClick:
                            viewToListen.setOnLongClickListener(listenerBox);
                            break;
                        case ActionListener.OnTouch:
                            viewToListen.setOnTouchListener(listenerBox);
                            break;
                        case ActionListener.OnTextChanged:
                            if (viewToListen instanceof EditText)
                                bindTextWatcher((EditText) viewToListen, listenerBox);
                            break;
                    }
                }
            }
        }
        applyStyles(position, convertView);
        // Only the clicked row is expanded. Every other row collapses, so a reused view does not
        // carry over another row's expansion.
        if (convertView instanceof ExpandableView) {
            if (clickedPos != -1 && clickedPos == position) {
                ((ExpandableView) convertView).expand();
            } else {
                ((ExpandableView) convertView).collapse();
            }
        }
        getViewInDetail(item, position, convertView);
        // When a page is full this is the data count minus one, the row just before the footer.
        // With 20 rows and pageSize 10 that is row 19.
        int lastPos = (inPage ? getItemDataSrc().getCount() : getCount()) - 1;
        if (hasPaging() && inPage && position == lastPos) {
            if (continueRunner != null) {
                continueRunner.run();
            }
        }
        return convertView;
    }

    /**
     * Creates styleBoxes if needed, because applyStyles and deployStyleBoxRecycle use it without a
     * null check.
     */
    private void setContext(Context context) {
        this.context = context;
        if (styleBoxes == null) {
            styleBoxes = new HashMap<>();
        }
    }

    /**
     * objectFields must already be filled by makeAdaptInfo, and the name must be one of them;
     * otherwise it throws.
     */
    public void setCheckBoxName(String checkBoxName) {
        if (objectFields.indexOf(checkBoxName) == -1) {
            throw new IllegalStateException("");
        }
        this.checkBoxName = checkBoxName;
    }

    /**
     * Changes which row expands and which rows use the clicked styles, but only after the rows are
     * bound again.
     */
    public void setClickedItem(int clickedPos) {
        this.clickedPos = clickedPos;

    }

    public void setContinueRunner(ContinueRunner continueRunner) {
        this.continueRunner = continueRunner;
    }

    public void setItemLayout(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    public void setMapConf(MapViewConf mapConf) {
        this.mapConf1 = mapConf;
    }

    public void setMapfuncallback(FunCallback mapfuncallback) {
        this.mapFunCallback = mapfuncallback;
    }

    public void setCreatedView(boolean b) {
        this.createdView = b;
    }

    /**
     * Same steps as getView in the same order: record the position, attach listeners, apply
     * styles, expand or collapse, then bind data. Any exception is printed and swallowed, so a
     * failing step leaves that row partly bound while the list keeps running.
     */
    public void getViewRefactor(Object obj, View coverView, int viewPos) {
        try {
            viewPositions.put(coverView, viewPos);
            if (listenerBoxes != null) {
                for (Entry<Integer, ListenerBoxAdaptRecycle> entry : listenerBoxes.entrySet()) {
                    Integer viewId = entry.getKey();
                    ListenerBoxAdaptRecycle listenerBoxMatrix = entry.getValue();
                    listenerBoxMatrix.setPos(viewPos);
                    View viewToListen = ViewUtil.findViewById(coverView, viewId);
                    if (viewToListen == null) continue;
                    for (Entry<Integer, ActionListener> actionListenerEntry : listenerBoxMatrix.actionListeners.entrySet()) {
                        Integer key = actionListenerEntry.getKey();
                        ListenerBoxAdaptRecycle listenerBox = new ListenerBoxAdaptRecycle(listenerBoxMatrix, key);
                        switch (key) {
                            case ActionListener.OnClick:
                                viewToListen.setOnClickListener(listenerBox);
                                break;
                            case ActionListener.OnCheckChanged:
                                if (viewToListen instanceof CheckBox) {
                                    ((CheckBox) viewToListen).setOnCheckedChangeListener(listenerBox);
                                }
                                break;
                            case ActionListener.OnLongClick:
                                viewToListen.setOnLongClickListener(listenerBox);
                                break;
                            case ActionListener.OnTouch:
                                viewToListen.setOnTouchListener(listenerBox);
                                break;
                            case ActionListener.OnTextChanged:
                                if (viewToListen instanceof EditText)
                                    bindTextWatcher((EditText) viewToListen, listenerBox);
                                break;
                        }
                    }
                }
            }
            applyStyles(viewPos, coverView);
            if (coverView instanceof ExpandableView) {
                if (clickedPos != -1 && clickedPos == viewPos) {
                    ((ExpandableView) coverView).expand();
                } else {
                    ((ExpandableView) coverView).collapse();
                }

            }
            getViewInDetail(obj, viewPos, coverView);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null item binds nothing, so a recycled view keeps its previous content. Maps go to
     * treatMap and JSONObjects to bindJsonObject unless a mapping config with a nonzero mode is
     * set. Strings bind
     * into the view tree, lists bind by order, and anything else goes through reflection.
     */
    public void getViewInDetail(Object obj, int viewPos, View coverView) {
        if (obj == null) return;
        // Cursors are checked first. Maps and JSONObjects then share a branch, because both may be
        // bound either by the built-in loops or by mapConf1.
        if (obj instanceof Cursor || obj instanceof SQLiteCursor) {
            treatCursor(obj, coverView, viewPos);
        } else if (
                obj instanceof Map ||
                        obj instanceof JSONObject) {
            if (mapConf1 == null || mapConf1.mode == 0) {
                if (obj instanceof JSONObject) bindJsonObject(obj, coverView, viewPos);
                else treatMap(obj, coverView, viewPos);
            } else {
                mapConf1.source(obj, coverView).toView();
            }
        } else if (obj instanceof Entity) {
            // Unlike the Map branch, any non-null mapConf1 is used here whatever its mode.
            if (mapConf1 != null) {
                mapConf1
                        .source(((Entity) obj).data, coverView)
                        .toView();
            } else {
                treatMap(((Entity) obj).data, coverView, viewPos);
            }
        } else if (obj instanceof JSONObject) {
            bindJsonObject(obj, coverView, viewPos);
        } else {
            if (obj instanceof String) {
                bindString(obj, coverView, viewPos);
            } else {
                if (obj instanceof List) {
                    bindValueList(obj, coverView, viewPos);
                } else {
                    treatObject(obj, coverView, viewPos);
                }
            }
        }
    }

    /**
     * Each inner list is read by index: element t goes to the field at objectFields index t.
     * Elements must be Strings, and null elements are skipped.
     */
    private void bindNestedLists(Object obj, View coverView, int viewPos) {
        List objs = (List) obj;
        for (int i = 0; i < objs.size(); i++) {
            if (objs.get(i) instanceof List) {
                List<Object> innerList = (List) objs.get(i);
                for (int t = 0; t < innerList.size(); t++) {
                    String fName = objectFields.get(t);
                    String objVal = (String) innerList.get(t);
                    if (objVal != null)
                        findAndBindView(coverView, t, innerList, fName, objVal);
                }
            }
        }
    }

    /**
     * Each String element goes through bindViewTree with its index.
     */
    private void bindStringList(Object obj, View coverView, int viewPos) {
        List objs = (List) obj;
        for (int i = 0; i < objs.size(); i++) {
            if (objs.get(i) instanceof String) {
                bindViewTree(coverView, (String) objs.get(i), i);
            }
        }
    }

    /**
     * Only configured fields that are present in the object are read. Each value is converted to a
     * string, passed through JsonUtil.findJsonNode with the field name, and the result is bound
     * when it is not null.
     */
    private void bindJsonObject(Object obj, View coverView, int viewPos) {
        JSONObject jsonObject = (JSONObject) obj;
        Object val = null;
        for (int i = 0; i < objectFields.size(); i++) {
            String fName = objectFields.get(i);
            if (jsonObject.has(fName)) {
                try {
                    val = jsonObject.get(fName).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                val = JsonUtil.findJsonNode(fName, val.toString());
                if (val != null) findAndBindView(coverView, viewPos, obj, fName, val.toString());
            }
        }
    }

    private void bindString(Object obj, View coverView, int viewPos) {
        if (obj instanceof String)
            bindViewTree(coverView, (String) obj, viewPos);
    }

    /**
     * Scratch list refilled on each bindValueList call and shared across rows, so it holds only
     * the views of the row bound last.
     */
    public List<View> textImageViews = new ArrayList<View>();

    /**
     * Pairs list elements with views by order. Collecting depth first gives the TextView and
     * ImageView descendants in layout order, and element t goes to the t-th of them. With 3 such
     * views and 5 elements, elements 3 and 4 are dropped. coverView must be a ViewGroup.
     */
    private void bindValueList(Object obj, View coverView, int viewPos) {
        textImageViews.clear();
        List<View> viewGroups = new ArrayList();
        viewGroups.add((ViewGroup) coverView);
        collectTextViews((ViewGroup) coverView);
        List binders = (List) obj;
        for (int t = 0; t < binders.size(); ) {
            if (textImageViews.size() - 1 < t) break;
            MapViewConf.with(context).setView(binders.get(t).toString(), textImageViews.get(t));
            t++;
        }
    }

    /**
     * EditText, Button and CheckBox are TextView subclasses, so they are collected too. The search
     * does not look inside a collected view, only inside other ViewGroups.
     */
    private void collectTextViews(ViewGroup viewgroup) {
        for (int t = 0; t < viewgroup.getChildCount(); t++) {
            View childView = viewgroup.getChildAt(t);
            if (childView instanceof TextView || childView instanceof ImageView) {
                textImageViews.add(childView);
            } else if (childView instanceof ViewGroup) {
                collectTextViews((ViewGroup) childView);
            }
        }
    }

    /**
     * Styles are looked up per view id. The clicked row takes the box's redStyles and every other
     * row its styles. Strike-through is cleared before the styles are applied, so a reused
     * TextView keeps it only when one of the row's styles adds it again.
     */
    private void applyStyles(int viewPos, View coverView) {
        for (Entry<Integer, StyleBoxRecycle> entry : styleBoxes.entrySet()) {
            View view = coverView.findViewById(entry.getKey());
            if (view == null) continue;
            StyleBoxRecycle styleBox = styleBoxes.get(entry.getKey());
            Collection<AdaptInfo.Style> styleColl = viewPos == clickedPos ? styleBox.redStyles.values() : styleBox.styles.values();
            if (view instanceof TextView) ((TextView) view).setPaintFlags(((TextView) view).getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            for (AdaptInfo.Style style : styleColl) {
                switch (style.type) {
                    case AdaptInfo.Style.TEXT_COLOR:
                        if (view instanceof TextView) {
                            // An Integer value is treated as a color resource id, and a String is
                            // parsed by Color.parseColor, for example "#FF0000".
                            if ((style.value instanceof Integer)) {
                                ((TextView) view).setTextColor(context.getResources().getColor(((Integer) style.value)));
                            } else if (style.value instanceof String) {
                                ((TextView) view).setTextColor(Color.parseColor(((String) style.value)));
                            }
                        } else {
                            try {
                                throw new Exception("TEXT_COLOR's view is not isntanceof TextView but " + view.getClass());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case AdaptInfo.Style.BACKGROUND_COLOR:
                        if ((style.value instanceof Integer)) {
                            view.setBackgroundColor(context.getResources().getColor(((Integer) style.value)));
                        } else if (style.value instanceof String) {
                            view.setBackgroundColor(Color.parseColor(((String) style.value)));
                        }
                        break;
                    case AdaptInfo.Style.VISIBLE:
                        // The value must be an Integer visibility constant such as View.GONE; any
                        // other type throws a ClassCastException.
                        view.setVisibility(((Integer) style.value));
                        break;
                    case AdaptInfo.Style.STRIKE_THRU_TEXT_FLAG:
                        if ((view instanceof TextView)) ((TextView) view).setPaintFlags(((TextView) view).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        break;
                }
            }
        }
    }

    /**
     * Reflection path for plain objects. getFields returns only public fields, inherited ones
     * included, and only names listed in objectFields are bound. Each field's accessible flag is
     * restored after reading, and the item's class is remembered in objectClass.
     */
    public void treatObject(Object obj, View coverView, int viewPos) throws SecurityException {
        Field[] fields = (objectClass = obj.getClass()).getFields();
        Object val = null;
        for (Field field : fields) {
            boolean accessible = field.isAccessible();
            field.setAccessible(true);
            if (objectFields.contains(field.getName())) {
                String key = field.getName();
                try {
                    val = field.get(obj);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (val != null) findAndBindView(coverView, viewPos, obj, key, val);
            }
            field.setAccessible(accessible);
        }
    }

    /**
     * Prepares select-all for totalSize rows: it resets selectedPositions to a new empty list,
     * fills allSelectionIndices with 0..totalSize-1, and clears the view-position map and view
     * cache.
     */
    public void reinitSelectedAllBck(int totalSize) {
        selectedPositions = new ArrayList<>(totalSize);
        allSelectionIndices = new ArrayList<>(totalSize);
        fillIndices(allSelectionIndices, totalSize);
        viewPositions.clear();
        viewCache.clear();
    }

    /**
     * removeAll on the list itself empties it first, so earlier contents do not add to the new
     * indices.
     */
    private void fillIndices(List<Integer> selection, int totalSize) {
        selection.removeAll(selection);
        for (int i = 0; i < totalSize; i++) {
            selection.add(i);
        }
    }

    /**
     * Reads every row left after the cursor's current position into the same view, so the last
     * row's values remain. A column is bound only when it is one of objectFields and its type
     * appears in the data source's name-type pairs, and only Integer, Long, Double and String are
     * read.
     */
    public void treatCursor(Object obj, View coverView, int viewPos) {
        Cursor cursor = (Cursor) obj;
        if (cursor.getColumnCount() > 0) {
            Object val = null;
            while (cursor.moveToNext()) {
                for (int k = 0; k < cursor.getColumnCount(); k++) {
                    String cnt = cursor.getColumnName(k);
                    // Column types come from the data source's name-type pairs, keyed by column
                    // name.
                    Class v = (Class) itemDataSrc.getNameTypePair().get(cnt);
                    if (v != null && objectFields.contains(cnt)) {
                        try {
                            if (v == Integer.class) {
                                val = cursor.getInt(k);
                            } else if (v == Long.class) {
                                val = cursor.getLong(k);
                            } else if (v == Double.class) {
                                val = cursor.getDouble(k);
                            } else if (v == String.class) {
                                val = cursor.getString(k);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (val != null) findAndBindView(coverView, viewPos, cursor, cnt, val);
                    }
                }

            }
        }
    }

    /**
     * Walks the configured fields in order. Missing keys and null values are skipped, so those
     * views keep whatever a reused row showed. The optional mapFunCallback runs last with the
     * whole map and row, so it can change views after the fields are bound.
     */
    public void treatMap(Object obj, View coverView, int viewPos) {
        Map<String, Object> objs = (Map<String, Object>) obj;
        for (int i = 0; i < objectFields.size(); i++) {
            String fName = objectFields.get(i);
            if (objs.containsKey(fName)) {
                Object val = objs.get(fName);
                if (val != null) findAndBindView(coverView, viewPos, obj, fName, val);
            }
        }
        if (mapFunCallback != null) {
            mapFunCallback.onCallback(obj, coverView);
        }
    }

    /**
     * Takes effect in get() only when linear was not called, because a non-null linearLayout is
     * checked first.
     */
    public RecycleViewAdapter grid(int span) {
        this.gridColumns = span;
        return this;
    }

    public boolean hasSelected() {
        return selectedPositions.size() > 0;
    }

    /**
     * Also empty when no config was given, even if fields are set.
     */
    public boolean isAdaptEmpty() {
        return objectFields == null || objectFields.size() == 0 || adaptInfo == null;
    }

    public boolean isCacheoutofdate() {
        return cacheOutofdate;
    }

    public boolean isCreatedView() {
        return createdView;
    }

    public boolean isEmpty() {
        return getItemDataSrc() == null || getItemDataSrc().getCount() == 0;
    }

    public boolean isInpage() {
        return inPage;
    }

    public boolean isSelectAll() {
        return selectedPositions.size() == getCount();
    }

    public boolean isSelected(int position) {
        return selectedPositions.contains(position);
    }

    public RecycleViewAdapter linear(boolean linearLayout) {
        this.linearLayout = linearLayout;
        return this;
    }

    /**
     * Prefers the list forms of fields and ids when they are non-empty. It shares the AdaptInfo's
     * listener set, replaces the styles list, and inflates the footer only when a footer layout id
     * is set. Listeners are deployed last, so boxes that already exist for an id receive them
     * through addActionListener.
     */
    public RecycleViewAdapter makeAdaptInfo(AdaptInfo adaptInfo) {
        objectFields = adaptInfo.objectFieldList.size() > 0 ? adaptInfo.objectFieldList : Arrays.asList(adaptInfo.objectFields);
        viewIds = adaptInfo.viewIdList.size() > 0 ? adaptInfo.viewIdList : Arrays.asList(adaptInfo.viewIds);
        itemLayout = adaptInfo.listviewItemLayoutId;
        this.actionListeners = adaptInfo.actionListeners;
        styles.clear();
        styles.addAll(adaptInfo.styles);
        pageSize = adaptInfo.pageSize;
        this.adaptInfo = adaptInfo;
        if (adaptInfo.footerLayoutId != 0) {
            footerView = new ViewInflater(context).inflate(this.adaptInfo.footerLayoutId, null);
        }
        deployListeners(actionListeners);
        return this;
    }

    /**
     * If the id has a registered config, that config is applied again and attached to the view
     * with that id. Otherwise this is a plain refresh.
     */
    public void notifyDataSetChanged(int resId) {
        if (adaptInfos.containsKey(resId)) {
            deployAdapter(resId);
            return;
        }
        super.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A View can have only one parent, so the shared footer is reused only while detached. A
        // second footer holder gets a newly inflated copy.
        if (viewType == 1) {
            return new Holder(footerView.getParent() == null ? footerView : LayoutInflater.from(context).inflate(adaptInfo.footerLayoutId, parent, false));
        }
        // Inflated with the parent but not attached, so the row takes layout params from the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(getItemLayout(), parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer carries no data, so binding skips it.
        if (holder.getItemViewType() == 1) return;
        getViewRefactor(getItem(position), ((Holder) holder).getView(), position);
        // Triggers the next load when the row before the footer is bound. With pageSize 10 and 20
        // rows, binding row 19 runs continueRunner.
        if (hasPaging() && inPage && position == getItemDataSrc().getCount() - 1 && continueRunner != null) {
            continueRunner.run();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // getCount is evaluated first, so inPage is brought up to date before it is read.
        return position == getCount() - 1 && hasPaging() && inPage ? 1 : 0;
    }

    /**
     * At most one watcher per EditText, keyed by the view.
     */
    private final Map<View, ListenerBoxAdaptRecycle> textWatchers = new HashMap<>();

    /**
     * An EditText keeps every watcher added to it. Removing the one stored for this view prevents
     * a reused EditText from also firing the watchers of rows it showed earlier.
     */
    private void bindTextWatcher(EditText editText, ListenerBoxAdaptRecycle listenerBox) {
        ListenerBoxAdaptRecycle old = textWatchers.put(editText, listenerBox);
        if (old != null) editText.removeTextChangedListener(old);
        editText.addTextChangedListener(listenerBox);
    }

    /**
     * Binds one object into fixed views rather than list rows. For each index t, the view with id
     * linearIds[t] receives the value JsonUtil.findJsonLink gives for linearNames[t]. The loop
     * ends at the first id not found in the group. Scalar values with no configured fields go
     * straight to setView, narrowed to the single configured child id when there is exactly one.
     * Everything else is bound through getView with the usual type dispatch.
     */
    public void reversetoGroup(ViewGroup group, Object obj) {
        int count = containerInfo.linearIds.size();
        makeAdaptInfo(containerInfo.adaptInfo);
        for (int t = 0; t < count; t++) {
            View viewDrawer = group.findViewById(containerInfo.linearIds.get(t));
            if (viewDrawer == null) return;
            String fName = containerInfo.linearNames.get(t);
            Object value = JsonUtil.findJsonLink(fName, obj);
            if (value instanceof String || value instanceof Float || value instanceof Integer || value instanceof Double || value instanceof Boolean) {
                if (containerInfo.adaptInfo.objectFieldList.size() == 0 && containerInfo.adaptInfo.objectFields.length == 0) {
                    if (viewDrawer instanceof ViewGroup && containerInfo.adaptInfo.viewIdList.size() == 1) {
                        viewDrawer = ((ViewGroup) viewDrawer).findViewById((Integer) containerInfo.adaptInfo.viewIdList.get(0));
                    }
                    setView(t, value, value, viewDrawer, viewDrawer);
                } else {
                    getView(value, viewDrawer, t, group);
                }
            } else {
                getView(value, viewDrawer, t, group);
            }
        }

    }

    /**
     * Any object is wrapped in a new MapContent, replacing the previous source. Rows refresh only
     * after a notify.
     */
    public RecycleViewAdapter setItemDataSrc(Object itemDataSrc) {
        this.itemDataSrc = new MapContent(itemDataSrc);
        showIfHasData();
        return this;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    /**
     * Works only for list content. removeAll matches by equals, so every item equal to a selected
     * one is removed, wherever it sits. Selection is then cleared and the view refreshed.
     * Otherwise it returns false and leaves the selection as it was.
     */
    public boolean rmSelectedCollection() {
        if (getItemDataSrc().getContent() instanceof List) {
            ((List<?>) getItemDataSrc().getContent()).removeAll(selectedItems);
            selectedPositions.clear();
            selectedItems.clear();
            RecycleViewAdapter.this.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * A new list is built from allSelectionIndices and selectedItems is rebuilt from getItem.
     * Indices without an item add null.
     */
    public void selectAll(boolean isCheck) {
        if (isCheck) {
            if (allSelectionIndices != null) {
                selectedPositions = new ArrayList<>(allSelectionIndices);
                selectedItems.clear();
                for (Integer i : selectedPositions) selectedItems.add(getItem(i));
            }
        } else {
            if (selectedPositions != null) {
                selectedPositions.clear();
            }
            selectedItems.clear();
        }
    }

    public void setCacheoutofdate(boolean cacheoutofdate) {
        this.cacheOutofdate = cacheoutofdate;
    }

    public void setInpage(boolean inpage) {
        this.inPage = inpage;
    }

    /**
     * These builder setters only write into adaptInfo, creating it when needed. Nothing reaches
     * the adapter's own fields until get() or makeAdaptInfo runs.
     */
    public RecycleViewAdapter setListviewItemLayoutId(int listviewItemLayoutId) {
        if (adaptInfo == null) adaptInfo = new AdaptInfo();
        this.adaptInfo.listviewItemLayoutId = listviewItemLayoutId;
        return this;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * A view id of 0 makes findAndBindView set the foreground on the whole row.
     */
    public void setSelectedBg(int selectedBgViewId, Drawable selectedBg) {
        this.selectedBgViewId = selectedBgViewId;
        this.selectedBg = selectedBg;
    }

    public void setStartChildViewsCount(boolean startChildViews) {
        this.startChildViews = startChildViews;
        startChildCount = 0;
    }

    /**
     * Makes the view visible first, so a view hidden for an earlier row shows again. For an
     * ImageView, null or "-1" leaves the image as it is and returns false. Integers and all-digit
     * strings are used as resource ids, drawables are set directly, and other strings are loaded
     * by Glide. The CheckBox branch comes before TextView because CheckBox is a TextView; it
     * reflects the selection and ignores src. Views of any other type return false.
     */
    public boolean setView(int position, Object cntReceiver, Object src, View holder, View viewItem) {
        if (viewItem == null) return false;
        viewItem.setVisibility(View.VISIBLE);
        if ((viewItem instanceof ImageView)) {
            final Object val = src;
            final View view = viewItem;
            if (val != null && !val.toString().equals("-1"))
                if (val instanceof Integer || (val.toString().length() > 0 && TextUtils.isDigitsOnly((val).toString()))) {
                    ((ImageView) view).setImageResource(Integer.parseInt(val.toString()));
                } else {
                    if (val.getClass() == BitmapDrawable.class) {
                        ((ImageView) view).setImageDrawable(((BitmapDrawable) val));
                    } else if (val instanceof Drawable) {
                        ((ImageView) view).setImageDrawable(((Drawable) val));
                    } else if (val instanceof String) {
                        Glide.with(context)
                                .load(val.toString())
                                .into(((ImageView) view));
                    }
                }
            else return false;
        } else if (viewItem instanceof CheckBox) {
            ((CheckBox) viewItem).setChecked(selectedPositions.contains(position));
            ((CheckBox) viewItem).setVisibility(getVisibleOption(visible));
        } else if (viewItem instanceof TextView) {
            ((TextView) viewItem).setText(
                    src instanceof SpannableStringBuilder ?
                            ((SpannableStringBuilder) src) :
                            src.toString());
        } else return false;
        return true;
    }

    public RecycleViewAdapter setViewIdList(List l) {
        if (adaptInfo == null) adaptInfo = new AdaptInfo();
        this.adaptInfo.viewIdList = l;
        return this;
    }

    public RecycleViewAdapter setViewIds(Integer... viewIds) {
        if (adaptInfo == null) adaptInfo = new AdaptInfo();
        this.adaptInfo.viewIds = viewIds;
        return this;
    }

    /**
     * Checks only when the position is absent, so toggling never stores a position twice.
     */
    public boolean toggleSelected(int position) {
        boolean check = !selectedPositions.contains(position);
        return addSelected(position, check);
    }

    public boolean createdView;
    /**
     * Cleared by clearDataSrc together with bitmapCache.
     */
    public Set<Integer> boundPositions = new HashSet<Integer>();
    public int lastBoundPos = -1;
    /**
     * When set with a mode other than 0, it replaces the built-in map and JSON binding in
     * getViewInDetail.
     */
    public MapViewConf mapConf1;
    public AdaptInfo adaptInfo;
    public Context context;
    public Map<Integer, StyleBoxRecycle> styleBoxes;
    public Map<Integer, AdaptInfo> adaptInfos = new HashMap();
    public Drawable selectedBg;
    public boolean imageLoadFlag = true;
    public String imageLoadedField;
    public int itemHeight = -1;
    /**
     * -1 means no row is clicked. applyStyles, expansion and getClickedItem all compare against
     * it.
     */
    public int clickedPos = -1;
    public FunCallback mapFunCallback;
    /**
     * Copied from adaptInfo by makeAdaptInfo. getCount and hasPaging read adaptInfo.pageSize
     * instead.
     */
    public Integer pageSize = -1;

    public RecycleViewAdapter setObjectFields(String... objectFields) {
        if (adaptInfo == null) adaptInfo = new AdaptInfo();
        this.adaptInfo.objectFields = objectFields;
        return this;
    }

    /**
     * Storing a field name also clears imageLoadFlag.
     */
    public void setImageLoadedField(String field) {
        imageLoadedField = field;
        imageLoadFlag = false;
    }

    public RecycleViewAdapter setObjectFieldList(List<String> list) {
        if (adaptInfo == null) adaptInfo = new AdaptInfo();
        this.adaptInfo.setObjectFieldList(list);
        return this;
    }

    public class ViewHolder {
        public View[] views;
    }

    /**
     * Config for reversetoGroup: linearIds and linearNames are parallel, pairing a view id with a
     * lookup key into the bound object. The array setters wrap their argument with Arrays.asList,
     * which gives fixed-size lists backed by that array.
     */
    public static class ContainerInfo {
        public Object containerId;
        public boolean enabled;
        public AdaptInfo adaptInfo = new AdaptInfo();
        public List<Integer> linearIds = new ArrayList<Integer>();
        public List<String> linearNames = new ArrayList<String>();
        public List<String> linearDatas = new ArrayList<String>();

        public AdaptInfo getAdaptInfo() {
            return adaptInfo;
        }

        public List<String> getLinearnames() {
            return linearNames;
        }

        public void setAdaptInfo(AdaptInfo adaptInfo) {
            this.adaptInfo = adaptInfo;
        }

        public void setContainerId(Object containerId) {
            this.containerId = containerId;
        }

        public void setLineardatas(String[] lineardatas) {
            this.linearDatas = Arrays.asList(lineardatas);
        }

        public void setLinearids(Integer[] linearIds) {
            this.linearIds = Arrays.asList(linearIds);
        }

        public void setLinearnames(String[] names) {
            this.linearNames = Arrays.asList(names);
        }

    }

    public ContainerInfo containerInfo;

    /**
     * Keeps the row view so onBindViewHolder can bind into it without another lookup.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public View view;

        public Holder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }
    }
}
