/*
 * Lays out child views left to right and wraps to a new row when the next child would pass the
 * width. It also builds those children as clickable text items from a list or a map of strings.
 * setText turns each string into an inflated TextView, records its index in viewPositions,
 * attaches click handling that switches a selected look kept in the plain view tag, and adds the
 * view with its own copy of the margin params. onMeasure sizes the rows from those margins.
 * onLayout recomputes the same rows into rows and lineHeight and positions each child, and
 * notifyChanged rebuilds from texts while keeping each item's type tag.
 */
package app.auto.runner.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import app.auto.runner.base.DipUtil;
import app.auto.runner.base.intf.FunCallback;

import com.aliang.auto.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FloatLayout extends ViewGroup {
    public FloatLayout(Context context) {
        this(context, null);
    }

    public FloatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 记录所有的行，一行一行的存储，用于layout
    public List<List<View>> rows = new ArrayList<List<View>>();
    // 记录每一行的最大高度
    public List<Integer> lineHeight = new ArrayList<Integer>();
    /**
     * Source entries for the items; only String entries become views. setText(List) keeps the
     * caller's list object itself, so addFirstNotified and clearReturnValue change it in place and
     * need it to be mutable.
     */
    public List texts = new ArrayList<String>();
    /**
     * Layout inflated for each item by setText(List); 0 falls back to R.layout.text_item.
     * setText(Map) always uses text_item.
     */
    public int itemLayoutId;
    /**
     * Background of a selected item, applied on click and by setText(Map) for the tag "selected".
     */
    public int selectedBgId;
    /**
     * 0 (no resource) leaves items without a background when they are built or deselected.
     */
    public int unselectedBgId = 0;
    /**
     * Ordinary items from setText(List) pass (text, Boolean selection). The 添加语句 item and every
     * item built by setText(Map) pass (view, index in texts).
     */
    public FunCallback clickCallback;
    /**
     * Read at click time: when true, a click first resets the other items through
     * disablebakgrounds and then selects the clicked one, so clicking it again keeps it selected.
     */
    public boolean singleMode = false;
    /**
     * Texts inserted by addFirstNotified, newest first; clearReturnValue removes them from texts
     * again.
     */
    public List<String> returnValues = new ArrayList<String>();
    /**
     * Left, top, right and bottom padding for each item built by setText(List); when it is set it
     * needs at least four values.
     */
    public int[] padding;
    /**
     * Extra item margins. setText(List) copies each nonzero one into the item's layout params,
     * which onMeasure and onLayout read.
     */
    public int leftMargin,rightMargin,topMargin,bottomMargin;
    public Map<Integer, String> indexedTexts = new TreeMap<Integer, String>();
    /**
     * Key for an item's type tag, kept apart from the plain tag, which holds the Boolean selection
     * state.
     */
    public static final int textTypeTagKey = R.id.TXT_TYPE;
    public static final String TYPE_VARNAME="TYPE_VARNAME";
    public static final String TYPE_VARTYPE="TYPE_VARTYPE";
    public static final String TYPE_OPTEQUAL="TYPE_OPTEQUAL";
    /**
     * onMeasure and onLayout cast every child's params to MarginLayoutParams. Children inflated
     * from XML get them here, and setText passes them explicitly.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获得它的父容器为它设置的测量模式和大小
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // 如果是warp_content情况下，记录宽和高
        int width = 0;
        int height = 0;
        /**
         * 记录每一行的宽度，width不断取最大宽度
         */
        int lineWidth = 0;
        /**
         * 每一行的高度，累加至height
         */
        int lineHeight = 0;

        // With no children the loop never runs, and the measured size is 0 by 0 unless the specs
        // are exact.
        int cCount = getChildCount();






        // 遍历每个子元素
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // 测量每一个child的宽和高
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            AbsListView.LayoutParams lpAbs = new AbsListView.LayoutParams(
                    -1, -2);
            // Margins count toward each child's footprint, so the row widths here match the sums
            // onLayout computes.
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // 当前子空间实际占据的宽度
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // 当前子空间实际占据的高度
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            /**
             * 如果加入当前child，则超出最大宽度，则的到目前最大宽度给width，类加height 然后开启新行
             */
            if (lineWidth + childWidth > sizeWidth) {
                // Example with sizeWidth 300 and children 120, 120 and 100 wide including margins:
                // the rows run 120, then 240, then 340 > 300, so width becomes 240 and the third
                // child opens row two. Under UNSPECIFIED the spec size may be 0, and then each
                // child of nonzero width starts its own row.
                width = Math.max(width, lineWidth);
                lineWidth = childWidth;
                // 叠加当前高度，
                height += lineHeight;

                // 开启记录下一行的高度
                lineHeight = childHeight;

            } else {
                // 否则累加值lineWidth,lineHeight取最大高度
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // 如果是最后一个，则将当前记录的最大宽度和当前lineWidth做比较
            if (i == cCount - 1) {
                // The last row is never closed by the wrap test, so its width and height are added
                // here.
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }

        }

        // Under AT_MOST or EXACTLY the full offered width is reported; under UNSPECIFIED the
        // widest row is reported. An exact height is reported as given; otherwise height is the
        // sum of the rows.
        setMeasuredDimension((modeWidth == MeasureSpec.UNSPECIFIED) ? width
                : sizeWidth, (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height);

    }

    /**
     * Repeats the wrapping of onMeasure against the final getWidth(), counting margins the same
     * way. It stores the rows for the positioning pass and for toString.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both lists are cleared first because onLayout runs on every layout pass and would
        // otherwise pile up old rows.
        rows.clear();
        lineHeight.clear();

        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        List<View> lineViews = new ArrayList<View>();
        int cCount = getChildCount();

        // 遍历所有的孩子
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();





            // 如果已经需要换行
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width) {
                // 记录这一行所有的View以及最大高度
                this.lineHeight.add(lineHeight);
                // 记录对应的views
                rows.add(lineViews);
                // 重置我们的变量
                lineWidth = 0;
                // A new row starts from this child's height, and lineWidth restarts at 0 before
                // the child's width is added below. If the first child alone is wider than the
                // layout, an empty row of height 0 is recorded before it.
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                lineViews = new ArrayList<View>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin
                    + lp.bottomMargin);
            lineViews.add(child);
        }
        // 处理最后一行
        this.lineHeight.add(lineHeight);
        // The row in progress is always appended, so a layout with no children still holds one
        // empty row.
        rows.add(lineViews);

        // 设置子View的位置

        int left = 0;
        int top = 0;
        // 获得行数
        int lineNums = rows.size();


        for (int i = 0; i < lineNums; i++) {
            // 每一行的所有的views
            lineViews = rows.get(i);
            // 当前行的最大高度
            lineHeight = this.lineHeight.get(i);

            // 遍历当前行所有的View

            left = 0;
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                // GONE children are skipped without advancing left, though the first pass still
                // counted their width when wrapping.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();
                // The child sits after its left and top margins. Right and bottom come from its
                // measured size, so its right margin only pushes the next child.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);

            left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;


            }
            // Each row's height is its tallest child plus that child's vertical margins, so rows
            // stack without overlap.
            top += lineHeight;
        }

    }

    /**
     * Maps each item view from the latest build to its index in texts. It is cleared on every
     * rebuild and read by click handlers, notifyChanged and disablebakgrounds.
     */
    public Map<View, Integer> viewPositions = new HashMap<View, Integer>();
    /**
     * Inserts the text at the front of texts and returnValues and rebuilds. The type tag is set
     * only after the rebuild, because the rebuild replaces every view; child 0 is the new item
     * when the entry it came from is a String.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void addFirstNotified(String text, String tag){
        texts.add(0,text);
        returnValues.add(0,text);
        notifyChanged();
        getChildAt(0).setTag(textTypeTagKey,tag);
    }
    /**
     * Inserts before the current last entry (index size-1), without rebuilding the views. On an
     * empty list the index -1 makes add throw.
     */
    public void addLast(String text){
        texts.add(texts.size()-1, text);
    }
    /**
     * True from an addFirstNotified call until the next clearReturnValue.
     */
    public boolean hasReturnValue(){return !this.returnValues.isEmpty();}

    /**
     * No tags are passed, so items come back without type tags.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public FloatLayout setText(List texts){
       return setText(texts,null);
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void notifyChanged(){
        Map<String,Object> tags = new HashMap<String,Object>();
        for(View view:viewPositions.keySet()){
            tags.put(((TextView)view).getText().toString(),view.getTag(textTypeTagKey));
        }
        setText(texts,tags);
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    public FloatLayout setText(List texts,Map tags){
        this.texts = texts;
        // Removing the views also drops any selection state held in their tags.
        this.removeAllViews();
        DipUtil.initCtx(getContext());
        viewPositions.clear();
        // One params object is changed for each item and then copied at addView. Its defaults are
        // 5 px top and bottom.
        LayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        ((MarginLayoutParams)params).topMargin = 5;
        ((MarginLayoutParams)params).bottomMargin = 5;
        for(int i = 0 ;i<texts.size();i++){
            View text = null;
            // An entry that is not a String builds no view and is skipped at the null check below,
            // but it still keeps its index. So viewPositions holds indices into texts, not child
            // indices.
            if(texts.get(i) instanceof String){
                 text = LayoutInflater.from(getContext()).inflate(itemLayoutId==0? R.layout.text_item:itemLayoutId,null);
                ((TextView)text).setText(texts.get(i).toString());
                // -1 skips the call and keeps the inflated layout's own background.
                if(unselectedBgId!=-1){
                    text.setBackgroundResource(unselectedBgId);
                }
                viewPositions.put(text,i);
                // Tags are looked up by the item's text, so equal texts get the same tag.
                if(tags!=null) {
                    String tag = (String) tags.get(texts.get(i));
                    if(tag!=null) {
                        text.setTag(textTypeTagKey, tag);
                    }
                }
                // A ";" item gets no click listener.
                if(!((TextView)text).getText().toString().trim().equals(";")) {
                    // The 添加语句 item gets a fixed green background and only reports itself and its
                    // index.
                    if (((TextView) text).getText().toString().trim().equals("添加语句")) {
                        text.setBackgroundResource(R.drawable.auto_background_rect_green);
                        text.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (clickCallback != null) {
                                    clickCallback.onCallback(v, viewPositions.get(v));
                                }
                            }
                        });
                    } else {

                    text.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Multi mode switches the plain tag: null or false becomes true with
                            // the selected look, and true becomes false. Example: one tap on "x"
                            // passes ("x", true), a second tap passes ("x", false).
                            if (!singleMode) {
                                if (v.getTag() == null) {
                                    v.setBackgroundResource(selectedBgId);
                                    ((TextView) v).setTextColor(Color.WHITE);
                                    v.setTag(true);
                                } else if ((boolean) (v.getTag())) {
                                    v.setBackgroundResource(unselectedBgId);
                                    ((TextView) v).setTextColor(Color.BLACK);
                                    v.setTag(false);
                                } else {
                                    v.setBackgroundResource(selectedBgId);
                                    ((TextView) v).setTextColor(Color.WHITE);
                                    v.setTag(true);
                                }
                            } else {
                                // Resetting every item before selecting this one leaves it the
                                // only selected item besides the skipped "+" and 添加语句.
                                disablebakgrounds();
                                v.setBackgroundResource(selectedBgId);
                                ((TextView) v).setTextColor(Color.WHITE);
                                v.setTag(true);
                            }
                            if (clickCallback != null) {
                                clickCallback.onCallback(((TextView) v).getText().toString(), v.getTag());
                            }

                        }
                    });
                    }
                }
            }else if(texts.get(i) instanceof List){
            }
            if(text==null){continue;}
            // leftMargin is set for every item because the shared params still hold the previous
            // item's value.
            if(((TextView)text).getText().toString().trim().equals("添加语句")){
                ((MarginLayoutParams)params).leftMargin = 5;
            }else{((MarginLayoutParams)params).leftMargin=0;}

            // Only nonzero fields override, so 0 keeps the defaults of 5 top, 5 bottom and 0 or 5
            // left.
            if(leftMargin!=0){
                ((MarginLayoutParams)params).leftMargin = leftMargin;
            }
            if(bottomMargin!=0){
                ((MarginLayoutParams)params).bottomMargin=bottomMargin;
            }
            if(rightMargin !=0){
                ((MarginLayoutParams)params).rightMargin=rightMargin;
            }
            if(topMargin!=0){
                ((MarginLayoutParams)params).topMargin=topMargin;
            }
            if(padding!=null){
                text.setPadding(padding[0],padding[1],padding[2],padding[3]);
            }
            // Each child gets its own copy, so later changes to the shared params don't reach
            // views already added.
            addView(text,new MarginLayoutParams((MarginLayoutParams)params));
        }
        return this;
    }
    public Map<View, FunCallback> viewCallbacks = new TreeMap<View,FunCallback>();
    /**
     * Builds items from the map's keys, in the order its keySet gives, and uses each value as the
     * type tag. It ignores itemLayoutId, padding and the margin fields.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public FloatLayout setText(Map texts){
        this.texts = new ArrayList<String>(texts.keySet());
        this.removeAllViews();
        DipUtil.initCtx(getContext());
        viewPositions.clear();
        LayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        ((MarginLayoutParams)params).topMargin = 5;
        ((MarginLayoutParams)params).bottomMargin = 5;
        for(int i = 0 ;i<this.texts.size();i++){
            View text = null;
            if(this.texts.get(i) instanceof String){
                text = LayoutInflater.from(getContext()).inflate(R.layout.text_item,null);
                ((TextView)text).setText(this.texts.get(i).toString());
                viewPositions.put(text,i);
                String tag = (String) texts.get(this.texts.get(i));
                if(tag!=null) {
                    text.setTag(textTypeTagKey, tag);
                // "selected" and "unselected" also pick the background; any other tag is only
                // stored.
                if (tag.equals("selected")) {
                    text.setBackgroundResource(selectedBgId);
                }else if(tag.equals("unselected")){
                    text.setBackgroundResource(unselectedBgId);

                }
                }
                if(!((TextView)text).getText().toString().trim().equals(";")) {
                    if (((TextView) text).getText().toString().trim().equals("添加语句")) {
                        text.setBackgroundResource(R.drawable.auto_background_rect_green);
                        text.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (clickCallback != null) {
                                    clickCallback.onCallback(v, viewPositions.get(v));
                                }

                            }
                        });
                    } else {
                        text.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // This handler reads the plain tag but never writes it. Since this
                                // builder never sets that tag, each click shows the unselected
                                // look and then reports the view and its index.
                                if (v.getTag() == null) {
                                    v.setBackgroundResource(unselectedBgId);
                                    ((TextView) v).setTextColor(Color.BLACK);
                                } else if ((boolean) (v.getTag())) {
                                    v.setBackgroundResource(selectedBgId);
                                    ((TextView) v).setTextColor(Color.WHITE);
                                } else {
                                    v.setBackgroundResource(unselectedBgId);
                                    ((TextView) v).setTextColor(Color.BLACK);
                                }

                                if (clickCallback != null) {
                                    clickCallback.onCallback(v, viewPositions.get(v));
                                }

                            }
                        });
                    }
                }
            }else if(this.texts.get(i) instanceof List){
            }
            if(text==null){continue;}
            if(((TextView)text).getText().toString().trim().equals("添加语句")){
                ((MarginLayoutParams)params).leftMargin = 5;
            }else{((MarginLayoutParams)params).leftMargin=0;}

            addView(text,new MarginLayoutParams((MarginLayoutParams)params));
        }
        return this;
    }
    /**
     * Removes the returned texts from texts and rebuilds. remove(Object) drops only the first
     * equal entry, so texts [b, a, b] with returnValues [b] becomes [a, b].
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void clearReturnValue(){
        for(String value:returnValues){
            this.texts.remove(value);
        }
        returnValues.clear();
        notifyChanged();
    }
    private void clearSelectedTag(View view) {
        view.setTag(Boolean.FALSE);
    }
    /**
     * Resets every item from the latest build, except "+" and "添加语句", to the unselected look and
     * a false tag.
     */
    public void disablebakgrounds(){
        for(Object view:viewPositions.keySet()){
            if(((TextView)view).getText().toString().trim().equals("+"))continue;
            if(((TextView)view).getText().toString().trim().equals("添加语句"))continue;
            ((View)view).setBackgroundResource(unselectedBgId);
            ((View)view).setTag(false);
            ((TextView)view).setTextColor(Color.BLACK);
        }
    }
    /**
     * These setters return this for chaining. The layout id, margins and padding apply only at the
     * next build, while the callback, single mode and background ids are also read at click time.
     */
    public FloatLayout setItem(int layoutId){
        this.itemLayoutId = layoutId;
        return this;
    }
    public FloatLayout setSelectedbgid(int bgId){
        this.selectedBgId = bgId;
        return this;
    }
    public FloatLayout setUnselectedbgid(int bgId){
        this.unselectedBgId = bgId;
        return this;
    }
    public FloatLayout setOnClickCallback(FunCallback callback){
        clickCallback = callback;
        return this;
    }
    public FloatLayout setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
        return this;
    }

    public FloatLayout setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
        return this;
    }

    public FloatLayout setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
        return this;
    }

    public FloatLayout setTopMargin(int topMargin) {
        this.topMargin = topMargin;
        return this;
    }

    public FloatLayout setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
        return this;
    }

    /**
     * Stored as given and applied by setText(List) as left, top, right, bottom.
     */
    public FloatLayout setpadding(int... paddings){
        padding = paddings;
        return this;
    }

    public void addText(String text){

    }
    public void addText(int pos,String text){

    }
    public void delAt(int pos){

    }
    public void set(int pos,String item){

    }
    public String get(int pos){
        return "";
    }
    public int indexOf(String item){
        return -1;
    }
    /**
     * Returns the live list, so changes made through it show only after notifyChanged.
     */
    public List<String> getText(){
        return texts;
    }
    /**
     * Reads rows from the latest onLayout, printing one line per row with the items separated by
     * spaces. Before the first layout it returns an empty string.
     */
    @Override
    public String toString(){
        String output = "";
        for(int i = 0;i<rows.size();i++){
            List<View> views = rows.get(i);
            for(int j =0;j<views.size();j++){
                output = output+((TextView)views.get(j)).getText().toString()+" ";
            }
            output = output+"\n";
        }
        return output;
    }

}
