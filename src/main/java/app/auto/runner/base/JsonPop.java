/*
 * Shows a JSON text as a browsable, editable tree inside an AlertDialog, one nesting level at a
 * time. pop posts work to a Handler that calls buildView to parse the text into Maps and Lists,
 * keeps the root at the bottom of pageStack and points JsonPopAdapter at currentItem, the top of
 * that stack. Tapping a Map or List row calls pushItem and then addHeaderRow, so each deeper level
 * adds one header; back presses and header taps call onBackPressed, which pops through popItem and
 * closes the dialog at the root. Edits write straight into the shared Map objects, while value
 * pickers, uploads and the title editor exchange BroadcastBuilder actions whose receivers are
 * unregistered once the reply or the dismissal arrives.
 */
package app.auto.runner.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.auto.AndroidInstance;
import app.auto.runner.base.framework.CrashHandler;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.intf.ListBuilder;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.intf.json.JsonToMapUtils;
import app.auto.runner.base.utility.ShareAlert;
import app.auto.runner.base.utility.ToastUtil;
import app.auto.runner.base.widget.DatePicker;

import base.recycleview.RecycleViewUtil;

import com.aliang.auto.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import support.text.format.builder.MethodNameFormatter;

/**
 * Instances come from AndroidInstance.get through get(Context); the fields are public and shared
 * with the inner adapter, which reads currentItem, hideField, editStat and initExpand directly.
 */
public class JsonPop extends AndroidInstance {

    /**
     * Action name whose receiver is unregistered in the dismiss listener, together with
     * confirmAction.
     */
    final public static String RESTARTAPP = "restartapp";
    /**
     * Per-instance broadcast action; the millisecond timestamp suffix keeps popups created at
     * different times apart. pop listens on it for the edited title map and gives it to a nested
     * editor as its actionName, so that editor's back presses reply here.
     */
    public String confirmAction = MethodNameFormatter.builderOf("json_pop_confirm").append(System.currentTimeMillis()).toString();
    /**
     * When true, tapping a scalar value opens the typed menu of popedit instead of the share/edit
     * alert; the layout's left button toggles it.
     */
    public boolean editStat;
    public String interfaceTitle, actionName, sourceText;
    /**
     * uploadFn is called with the chosen type and the EditText when "上传" is picked; recvFuncBack
     * is handed to dataFetchImpl.dataIneractInit by prepare.
     */
    public FunCallback uploadFn, recvFuncBack;
    /**
     * While true, getView marks every scalar row it draws as expanded, so those values wrap up to
     * 100 lines.
     */
    public boolean initExpand = true;
    public ListView listView;
    public Dialog popupDialog;
    /**
     * rootValue is the tree parsed by the last buildView; previousItem is the level that was on
     * top before the latest push; title may be any object, and pop treats empty text, a String and
     * other values differently.
     */
    public Object rootValue, previousItem, title = "";
    /**
     * Non-null while the popup is shown; pop reuses it instead of building another, and the close
     * paths set it back to null.
     */
    public AlertDialog dialog;
    /**
     * Extra values sent with every callbackset broadcast; an empty map is used while it is unset.
     */
    public MapBuilder intentMap;
    /**
     * When true, the key column (desc) of rows, and of headers added afterwards, is hidden.
     */
    public boolean hideField;
    public boolean editable;
    /**
     * Level drawn by the adapter, equal to the top of pageStack after every push or pop; the
     * initial empty list makes getCount return 0 before any data is loaded.
     */
    public Object currentItem = new ArrayList();
    /**
     * Navigation path: index 0 holds rootValue and each row tap pushes one child, so the size is
     * the depth. Headers number one less than the size, and header k belongs to depth k+1.
     */
    public Stack pageStack = new Stack();
    public View rootView;
    public BaseAdapter adapter;
    public DatafetchImpl dataFetchImpl;
    public long createdAt;
    public String pendingText;
    /**
     * Snapshot of currentItem's entries, rebuilt on every getItem call for a Map level, so
     * positions follow the map's iteration order.
     */
    public List entryList;
    /**
     * Map form of the title; toDisplayText renders it as text, and it is sent to dataFetchImpl and
     * to the nested title editor.
     */
    public Map titleMap;

    /**
     * Makes item the visible level. Headers are left alone here; callers that navigate by a row
     * tap add one with addHeaderRow right after, keeping the header count at the stack size minus
     * one.
     */
    final void pushItem(Object item) {
        // Records the level being left, or rootValue when the stack is empty, as on the first push
        // from buildView.
        if (pageStack.size() >= 1) previousItem = pageStack.peek();
        else previousItem = rootValue;
        pageStack.push(item);
        currentItem = item;
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Returns to the previous level and returns the new depth; at the root it changes nothing and
     * returns 1. onBackPressed calls it only when the depth is above 1.
     */
    private int popItem() {
        if (pageStack.size() <= 1) return 1;
        // Reads the new top before popping: at depth 3 it takes element 1, and the pop then leaves
        // elements 0 and 1.
        currentItem = pageStack.elementAt(pageStack.size() - 2);
        pageStack.pop();
        adapter.notifyDataSetChanged();
        // Drops the newest header. addHeaderRow passes each header view as its own data object, so
        // the adapter item at a header position is that view and can be cast back to View.
        if (listView.getHeaderViewsCount() > 0) {
            listView.removeHeaderView((View) listView.getAdapter()
                    .getItem(listView.getHeaderViewsCount() - 1));
        }
        return pageStack.size();
    }

    /**
     * Fills a row for one element of a List level, where i is its index. Map and List elements
     * show a bracket marker and open through callback from the row, name or desc; scalars show
     * their text in desc, and tapping it opens ShareAlert with that text.
     */
    final void bindItemView(final int i, View view, Object itemvalue, final FunCallback callback) {
        if (itemvalue instanceof Map) {
            ((TextView) view.findViewById(R.id.desc)).setText("      [ " + i + " ]    ->");
            ((TextView) view.findViewById(R.id.name)).setText("{  }   ");
            // All three targets share the callback, because a child view with its own click
            // listener takes the tap instead of the row.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    callback.onCallback(null, null);
                }
            });
            view.findViewById(R.id.name).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    callback.onCallback(null, null);
                }
            });
            view.findViewById(R.id.desc).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    callback.onCallback(null, null);
                }
            });
        } else if (itemvalue instanceof List) {
            // 如果元素是数组
            ((TextView) view.findViewById(R.id.desc)).setText("      [" + i + "]     ->");
            ((TextView) view.findViewById(R.id.name)).setText("[      ]   ");
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    callback.onCallback(null, null);
                }
            });

            view.findViewById(R.id.name).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    callback.onCallback(null, null);
                }
            });

            view.findViewById(R.id.desc).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    callback.onCallback(null, null);
                }
            });

        } else {
            ((TextView) view.findViewById(R.id.desc)).setText(MethodNameFormatter.builderOf("      ").append(itemvalue.toString()).toString());
            ((TextView) view.findViewById(R.id.name)).setText("");
            // Cleared because a recycled row may still carry a listener from a container element
            // bound to it earlier.
            view.findViewById(R.id.name).setOnClickListener(null);
            view.findViewById(R.id.desc).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ShareAlert.shareAlert(((Activity) view.getContext()), itemvalue.toString());
                }
            });
            // Row taps do nothing for scalars; only desc reacts.
            view.setOnClickListener(null);
        }
    }

    /**
     * Adds one breadcrumb header above the rows for the level just pushed, copying the tapped
     * row's key text and value marker. Callers run it right after pushItem, so header k sits above
     * depth k+1.
     */
    final void addHeaderRow(final ListView listView, String desc, String name) {

        final View headerViewp = LayoutInflater
                .from(getContext())
                .inflate(R.layout.instance_auto_string_json_item, null);

        // The header view doubles as its data object and is selectable, which popItem and
        // buildView rely on when they remove headers through the adapter.
        listView.addHeaderView(headerViewp, headerViewp, true);
        // hideField is applied to a header only here, at creation; adapter redraws never revisit
        // header rows.
        if (isHideField())
            ((TextView) headerViewp.findViewById(R.id.desc))
                    .setVisibility(View.GONE);
        else
            ((TextView) headerViewp.findViewById(R.id.desc))
                    .setVisibility(View.VISIBLE);
        ((TextView) headerViewp.findViewById(R.id.desc))
                .setText(MethodNameFormatter.builderOf("•    ").append(desc.trim()).toString());
        ((TextView) headerViewp.findViewById(R.id.name)).setText(name);

        headerViewp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // 回退到被点击的层级
                int offset;
                // The offset is the header's adapter position. Header k is at position k, and it
                // leads back to stack depth k+1, the level that holds the row it was made from.
                offset = listView.getPositionForView(headerViewp);
                pageStack.get(offset);
                // Each onBackPressed(null) pops one level: from depth 5, tapping header 1 runs i =
                // 4, 3, 2 and leaves depth 2. The loop stops above offset, so it never reaches the
                // root-level close branch.
                for (int i = pageStack.size() - 1; i > offset; i--)
                    onBackPressed(null);
            }
        });
        ((TextView) headerViewp.findViewById(R.id.name)).setMaxLines(1);
        ((TextView) headerViewp.findViewById(R.id.name)).invalidate();
        listView.invalidate();
    }

    /**
     * Runs the callback with the parameter stored on it, so setParam must come first, as
     * callbackset does.
     */
    private void runCallback(FunCallback callback) {
        callback.simpleRun(callback.getParam());
    }

    /**
     * Action broadcast with the shown level's map on each back press; when empty, nothing is sent.
     */
    final JsonPop setActionName(String sActionName) {
        actionName = sActionName;
        return this;
    }

    /**
     * Obtains the instance through AndroidInstance.get, keyed by this class and the context.
     */
    public static JsonPop get(Context context) {
        return AndroidInstance.get(JsonPop.class, context);
    }

    /**
     * The cast requires the context to be an Activity.
     */
    final Activity getActivity() {
        return (Activity) getContext();
    }

    /**
     * Sets title, then titleMap, then pops content. setTitleMap runs last, so the title text
     * always ends up derived from titlemap, or "" when it is null, replacing what setTitle stored.
     * Only errors thrown before pop's posted runnable runs reach this catch and the CrashHandler
     * dialog.
     */
    private void showWithTitle(String title, Map titlemap, String content) {
        try {
            setTitle(title).setTitleMap(titlemap).pop(content);
        } catch (Exception e) {
            CrashHandler.getInstance().init(getActivity());
            CrashHandler.errorDialog(e);
        }
    }

    /**
     * Returns the popup content for str. The first call inflates the layout, wires both toggles
     * and attaches the adapter; later calls keep that view, parse str again, reset the stack to
     * the new root and strip every header, since all old levels are gone.
     */
    final View buildView(final String str) {
        if (rootView != null) {   ///  得到新的数据
            rootValue = app.auto.runner.base.intf.json.JsonUtil.extractJsonRightValue(str);
            previousItem = null;
            pageStack.clear();
            pushItem(rootValue);
            // Removes from the last header down, so the indexes still to be visited stay valid
            // while the header list shrinks.
            for (int i = listView.getHeaderViewsCount() - 1; i >= 0; i--) {
                listView.removeHeaderView((View) listView.getAdapter().getItem(i));
            }

            return rootView;
        }
        final View view = LayoutInflater
                .from(getContext())
                .inflate(R.layout.instance_activity_json, null);
        // When str is null the inflated view is dropped and nothing else is set up.
        if (str == null)
            return null;
        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The label shows "线性" while keys are hidden and "字段" while they are shown.
                setHideField((!isHideField()));
                if (isHideField()) {
                    ((TextView) v).setText("线性");
                } else {
                    ((TextView) v).setText("字段");
                }
                notifyAdapter();
            }
        });

        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The value-tap listener in getView reads this flag when tapped; the redraw
                // refreshes the rows.
                setEditStat(!isEditStat());
                if (isEditStat()) {
                    ((TextView) v).setText("编辑");
                } else {
                    ((TextView) v).setText("显示");
                }
                notifyAdapter();
            }
        });
        // The adapter is attached before pushItem, so the first push notifies it; with the stack
        // empty, pushItem records rootValue as previousItem.
        rootValue = app.auto.runner.base.intf.json.JsonUtil.extractJsonRightValue(str);
        AdapterView listView = view.findViewById(R.id.listview);
        this.listView = (ListView) listView;
        listView.setAdapter(adapter = new JsonPopAdapter(this));
        pushItem(rootValue);
        return view;
    }

    /**
     * Turns a Map, or text, into one line per entry: a Map is first rendered as JSON, then the
     * outer two characters are dropped, every space is removed, "=" is padded and each comma
     * starts a new line. Text {x=1, y=2} yields "x = 1" and "y = 2" on two lines. Null, empty text
     * and text shorter than 3 characters give "". Commas and spaces inside values are split and
     * removed the same way.
     */
    private Object toDisplayText(Object iof) {
        Object json = iof;
        // 将Map对象转换为JSON格式的字符串
        if (iof instanceof Map) {
            json = JsonToMapUtils.mapToJson(((Map) iof));
        }
        String text2 = TextUtils.isEmpty((CharSequence) json) || json.toString().length() < 3 ? "" : json.toString().substring(1, json.toString().length() - 1);
        return text2.toString().replaceAll(" ", "").replaceAll("=", " = ").replaceAll(",", "\n");
    }

    /**
     * Passed to ShareAlert.setEditableDirected when a scalar value is tapped outside edit mode.
     */
    final JsonPop setEditable(boolean edi) {
        editable = edi;
        return this;
    }

    final void notifyAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Sets the primary clip and then shows a toast; the toast cast requires the context to be an
     * Activity.
     */
    final void copyToClipboard(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        clipboardManager.setPrimaryClip(clip);
        // 显示复制成功的提示信息
        ToastUtil.live(((Activity) getContext())).toast("已复制");
    }

    /**
     * Lists a Map as "key=value" rows in a RecyclerView and makes that view visible; any other
     * object leaves insertView untouched. Entries are joined by string concatenation, so key a
     * with value 1 shows "a=1" and a null value shows "null".
     */
    public void addRecycleView(View insertView, Object jsonary) {
        ListBuilder recycleDataList = ListBuilder.build();
        if (jsonary instanceof Map) {
            Map<String, String> map = ((Map) jsonary);
            for (Map.Entry entry : map.entrySet()) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                MapBuilder singleMap = recycleDataList.newMapBuilder().add("txt", key + "=" + value);
                recycleDataList = singleMap.getListHolder();
            }
            insertView.setVisibility(View.VISIBLE);
            get(RecycleViewUtil.class, getContext())
                    .setRecyclerView(((RecyclerView) insertView))
                    .setData(recycleDataList.get()).get();
        }
    }

    /**
     * Data-loading hook: prepare calls dataIneractInit with recvFuncBack, and dataFetchImpl
     * receives titleMap each time the nested title editor replies on confirmAction.
     */
    public static abstract class DatafetchImpl extends FunCallback {
        public abstract void dataFetchImpl(Map params);

        public abstract void dataIneractInit(FunCallback callbackAfterDataFetched);
    }

    /**
     * Broadcasts actonName with intentMap and the row data, then handles the reply. A reply whose
     * params map has an "isok" key passes its "rt" string to callback through setParam and
     * runCallback; other replies are ignored. In every case both the reply action and the same
     * name with "back" replaced by "front" are unregistered after that first reply.
     */
    public void callbackset(String actonName, Object jsonary, final FunCallback callback) {

        get(BroadcastBuilder.class, getContext())
                .setIntentMap((intentMap == null ? MapBuilder.build() : intentMap).get())
                .setDataItem(MapBuilder.build().withMap(jsonary != null ? ((Map) jsonary) : null).get())
                .broadcast(actonName, new FunCallback() {
                    public void onCallback(Object obj1, Object obj2) {
                        super.onCallback(obj1, obj2);

                        Intent intent = ((Intent) obj2);
                        Map map = (Map) intent.getSerializableExtra("params");
                        // A reply without params, or without "isok", still falls through to the
                        // unregistering below.
                        if (map != null) {
                            String rt = (String) map.get("rt");
                            if (map.containsKey("isok")) {
                                callback.setParam(rt);
                                runCallback(callback);
                            }
                        }
                        BroadcastBuilder.remove(intent.getAction(), ((getContext())));
                        BroadcastBuilder.remove(intent.getAction().replace("back", "front"), ((getContext())));
                    }
                });
    }

    public AlertDialog getD() {
        return dialog;
    }

    /**
     * Callbacks use this to reach the level shown when they run, not the level shown when their
     * row was bound.
     */
    public Object getItemOfAdapter() {
        return currentItem;
    }

    /**
     * Adapter over currentItem: a Map level yields its entries, a List level its elements, and any
     * other value no rows. As an inner class it reads and writes the outer fields directly;
     * wrapper is the JsonPop passed in, which buildView makes the same instance.
     */
    public class JsonPopAdapter extends BaseAdapter {

        public final JsonPop wrapper;
        /**
         * Positions whose value text wraps. Push and pop never clear it, so a position expanded on
         * one level stays expanded on the next.
         */
        public Set<Integer> expanderset = new TreeSet();

        public JsonPopAdapter(JsonPop jsonPop) {
            wrapper = jsonPop;
        }

        /**
         * A second call on the same position collapses it again.
         */
        public void expandRightForm(int pos) {
            if (expanderset.contains(pos)) {
                expanderset.remove(pos);
            } else {
                expanderset.add(pos);
            }
            notifyDataSetChanged();
        }

        public int getCount() {
            int count;
            if (currentItem instanceof Map) {
                count = ((Map) currentItem).size();
            } else if (currentItem instanceof List) {
                count = ((List) currentItem).size();
            } else {
                count = 0;
            }

            return count;
        }

        public Object getItem(int position) {
            Object item;
            if (currentItem instanceof Map) {
                // Building a fresh entry list on each call keeps positions valid after a key has
                // been removed from the map.
                entryList = new ArrayList<>(((Map<?, ?>) wrapper.currentItem).entrySet());
                item = entryList.get(position);
            } else if (currentItem instanceof List) {
                item = ((List) wrapper.currentItem).get(position);
            } else {
                item = null;
            }

            return item;
        }

        /**
         * Every row reports id 0.
         */
        public long getItemId(int position) {
            return 0L;
        }

        /**
         * Binds row i: Map entries are handled here, List elements go to bindItemView, and the
         * expansion state is applied to the value text last.
         */
        public View getView(final int i, View convView, ViewGroup parent) {

            // A recycled convView keeps its old listeners, so each branch below sets or clears the
            // click listeners of the row, name and desc.
            final View a_view = convView == null ? LayoutInflater.from(wrapper.getContext()).inflate(R.layout.instance_auto_string_json_item, null) : convView;
            if (isHideField())
                ((TextView) a_view.findViewById(R.id.desc)).setVisibility(View.GONE);
            else
                ((TextView) a_view.findViewById(R.id.desc)).setVisibility(View.VISIBLE);
            if (getItem(i) instanceof Map.Entry) {
                final Object value = ((Map.Entry) getItem(i)).getValue();
                final Object key = ((Map.Entry) getItem(i)).getKey();
                ((TextView) a_view.findViewById(R.id.desc))
                        .setText(MethodNameFormatter.builderOf("      ").append(((Map.Entry) getItem(i)).getKey()).append("    ：").toString());
                String valueStr = TextUtils.isEmpty(("" + value)) ? "" : "" + value;
                if (value instanceof Map || value instanceof List) {
                    // Re-reads the entry through getItem(i) at click time, whereas the name
                    // listener below uses the value captured at bind time.
                    a_view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            wrapper.pushItem(((Map.Entry) getItem(i)).getValue());
                            // Header text is read from the row at click time, so a Map value's
                            // header shows its key and "{  }".
                            addHeaderRow(listView,
                                    ((TextView) a_view.findViewById(R.id.desc)).getText().toString(),
                                    ((TextView) a_view.findViewById(R.id.name)).getText().toString());
                        }
                    });
                    if (value instanceof List) {
                        valueStr = "[  ]";
                    } else if (value instanceof Map) {
                        valueStr = "{  }";
                    }
                    a_view.findViewById(R.id.name).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            wrapper.pushItem(value);
                            addHeaderRow(listView,
                                    ((TextView) a_view.findViewById(R.id.desc)).getText().toString(),
                                    ((TextView) a_view.findViewById(R.id.name)).getText().toString());
                        }
                    });
                    a_view.findViewById(R.id.desc).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The colon appended to desc is stripped to recover the key. "删除"
                            // removes the key typed in the alert's EditText from the level shown
                            // at that moment, which need not be this row's key.
                            try {
                                get(ShareAlert.class, getContext()).shareEdit(false,
                                        ((TextView) a_view.findViewById(R.id.desc)).
                                                getText().toString().replace("：", "").trim(),
                                        "",
                                        new FunCallback() {
                                            public void onCallback(Object obj, Object obj1) {

                                                super.onCallback(obj, obj1);
                                                adapter.notifyDataSetChanged();
                                            }
                                        },
                                        "删除",
                                        new FunCallback() {
                                            public void onCallback(Object obj, Object obj1) {

                                                super.onCallback(obj, obj1);
                                                ((Map) getItemOfAdapter()).remove(((EditText) obj1).getText().toString());
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                            } catch (Exception e) {
                                CrashHandler.errorDialog(e);
                            }
                        }
                    });
                } else {
                    valueStr = value != null ? "" + value : "";
                    // Scalar rows are expanded by default while initExpand holds; container rows
                    // are never added here.
                    if (initExpand == true) {

                        expanderset.add(i);
                    }
                    a_view.findViewById(R.id.name).setOnClickListener(new View.OnClickListener() {
                        public void onClick(final View v) {
                            // In edit mode (the "left" toggle) the value is replaced through a picker.
                            if (isEditStat()) {
                                popedit(i);
                                return;
                            }
                            try {
                                get(ShareAlert.class, getContext())
                                        .setEditableDirected(editable)
                                        .setDoSelect(new FunCallback() {
                                            public void onCallback(Object obj, final Object obj1) {

                                                super.onCallback(obj, obj1);
                                                final String inputType = ((String) obj);
                                                final EditText newValue = (EditText) obj1;
                                                // Only some types react: "整型" and "浮点" do nothing
                                                // here, "上传" hands off to uploadFn, and "日期" opens a
                                                // date picker that writes into the EditText.
                                                if (!obj.toString().equals("整型") && !obj.toString().equals("浮点")) {
                                                    if (obj.toString().equals("上传")) {
                                                        // Posted to the main looper, so the receiver
                                                        // registration and the uploadFn call happen on the
                                                        // UI thread.
                                                        Handler handler = new Handler(Looper.getMainLooper(),
                                                                new Handler.Callback() {
                                                                    @Override
                                                                    public boolean handleMessage(@NonNull Message msg) {
                                                                        // The "upload" receiver is registered before
                                                                        // uploadFn runs, so it is already listening when the
                                                                        // upload starts; on reply it stores the EditText's
                                                                        // text into this entry, redraws and unregisters
                                                                        // itself.
                                                                        BroadcastBuilder.build().receive("upload", "", getContext(), new FunCallback() {
                                                                            public void onCallback(Object obj, Object obj1) {
                                                                                super.onCallback(obj, obj1);
                                                                                ((Map.Entry) getItem(i)).setValue(newValue.getText().toString());
                                                                                adapter.notifyDataSetChanged();
                                                                                BroadcastBuilder.remove("upload", getActivity());
                                                                            }
                                                                        });
                                                                        uploadFn.onCallback(inputType, newValue);
                                                                        return false;
                                                                    }
                                                                });
                                                        handler.sendEmptyMessage(0);
                                                    } else if (obj.toString().equals("日期")) {
                                                        get(DatePicker.class, getContext()).pick(new FunCallback() {
                                                            public void onCallback(Object obj, Object obj1) {
                                                                super.onCallback(obj, obj1);
                                                                Date select = ((Date) obj);
                                                                // Date only: four-digit year, two-digit month and
                                                                // two-digit day joined by hyphens.
                                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                                                String dateStr = sdf.format(select);
                                                                newValue.setText(dateStr);
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        })
                                        .shareEdit(
                                                false,
                                                value.toString(),
                                                "编辑",
                                                new FunCallback() {
                                                    public void onCallback(Object obj, Object obj1) {
                                                        super.onCallback(obj, obj1);
                                                    }
                                                },
                                                "复制",
                                                new FunCallback() {
                                                    public void onCallback(Object obj, Object obj1) {
                                                        super.onCallback(obj, obj1);
                                                        final Dialog mDialog = (Dialog) obj;
                                                        final EditText value = mDialog.findViewById(123);
                                                        copyToClipboard(value.getText().toString());

                                                    }
                                                });
                            } catch (Exception e) {
                                CrashHandler.errorDialog(e);
                            }
                        }
                    });

                    a_view.findViewById(R.id.desc).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            try {
                                get(ShareAlert.class, getContext()).shareEdit(false,
                                        key.toString(),
                                        "",
                                        new FunCallback() {
                                            public void onCallback(Object obj, Object obj1) {
                                                super.onCallback(obj, obj1);
                                                adapter.notifyDataSetChanged();
                                            }
                                        },
                                        "删除",
                                        new FunCallback() {
                                            public void onCallback(Object obj, Object obj1) {
                                                super.onCallback(obj, obj1);
                                                ((Map) getItemOfAdapter()).remove(((EditText) obj1).getText().toString());
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                            } catch (Exception e) {
                                CrashHandler.errorDialog(e);
                            }
                        }
                    });
                    // Copies the text shown, key label included; returning false leaves the long
                    // press unconsumed.
                    a_view.findViewById(R.id.desc).setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(final View v) {
                            v.setEnabled(false);
                            copyToClipboard(((TextView) v).getText().toString());
                            v.setEnabled(true);
                            return false;
                        }
                    });
                    a_view.findViewById(R.id.name).setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(final View v) {
                            v.setEnabled(false);
                            copyToClipboard(((TextView) v).getText().toString());
                            v.setEnabled(true);
                            return false;
                        }
                    });
                    // Row taps do nothing for scalar entries; this clears a listener left by a
                    // container row that used this view.
                    a_view.setOnClickListener(null);
                }
                ((TextView) a_view.findViewById(R.id.name)).setText(TextUtils.isEmpty(valueStr) ? "--" : valueStr);
            } else {
                // 如果currentItem是数组
                final Object item = getItem(i);
                // The element is captured at bind time, so a tap opens the element this row showed
                // when it was drawn.
                wrapper.bindItemView(i, a_view, item, new FunCallback() {
                    @Override
                    public void onCallback(Object obj, Object obj1) {

                        super.onCallback(obj, obj1);
                        wrapper.pushItem(item);
                        addHeaderRow(listView,
                                ((TextView) a_view.findViewById(R.id.desc)).getText().toString(),
                                ((TextView) a_view.findViewById(R.id.name)).getText().toString());
                    }
                });
            }
            // Expanded rows wrap to at most 100 lines; the rest are cut to a single line.
            if (expanderset.contains(i)) {
                ((TextView) a_view.findViewById(R.id.name)).setMaxLines(100);
                ((TextView) a_view.findViewById(R.id.name)).setSingleLine(false);
            } else {
                ((TextView) a_view.findViewById(R.id.name)).setMaxLines(1);
                ((TextView) a_view.findViewById(R.id.name)).setSingleLine(true);
            }
            ((TextView) a_view.findViewById(R.id.name)).invalidate();
            return a_view;
        }


        /**
         * Offers five value kinds for the Map entry at pos; each choice sends its tag action
         * ("<image/>", "<txt/>", "<date/>", "<number/>", "<time/>") through callbackset with the
         * current value under "value". A successful reply's rt replaces the entry in currentItem.
         * Reached only from the edit-mode tap on a scalar Map value.
         */
        public void popedit(final int pos) {

            popupDialog = DialogUtil.showDialog("",
                    Arrays.asList(new String[]{"图片", "文字", "日期", "数字", "时间"}),
                    getContext(),
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            final String item = (String) parent.getItemAtPosition(position); // 获取点击的项
                            final FunCallback callback = new FunCallback() {
                                @Override
                                public void simpleRun(Object param, Object... otherParams) {
                                    super.simpleRun(param, otherParams);

                                    ((Map) currentItem).put(((Map.Entry) getItem(pos)).getKey(), param);
                                    adapter.notifyDataSetChanged();
                                    // The menu closes only once a successful reply arrives;
                                    // ignored replies leave it open.
                                    popupDialog.dismiss();
                                    popupDialog.cancel();
                                }
                            };
                            Map<?, ?> jsonary = MapBuilder.build().get();
                            if (getItem(pos) instanceof Map.Entry) {
                                // The current value is sent as a String under "value".
                                String jsontext = (String) ((Map.Entry) getItem(pos)).getValue();
                                jsonary = MapBuilder.build().add("value", jsontext).get();
                            } else if (getItem(pos) instanceof Map) {
                                jsonary = ((Map) getItem(pos));
                            }
                            if (item.equals("图片")) {
                                wrapper.callbackset("<image/>", jsonary, callback);
                            } else if (item.equals("文字")) {
                                wrapper.callbackset("<txt/>", jsonary, callback);
                            } else if (item.equals("日期")) {
                                wrapper.callbackset("<date/>", jsonary, callback);
                            } else if (item.equals("数字")) {
                                wrapper.callbackset("<number/>", jsonary, callback);
                            } else if (item.equals("时间")) {
                                wrapper.callbackset("<time/>", jsonary, callback);
                            }
                        }
                    }, R.layout.title_listview);
            popupDialog.show();
        }

    }

    public FunCallback getRecvFuncBack() {
        return recvFuncBack;
    }

    public Object getTitle() {
        return title;
    }

    public View getView(String str) {
        return buildView(str);
    }

    public boolean isEditStat() {
        return editStat;
    }

    public boolean isHideField() {
        return hideField;
    }

    /**
     * Goes up one level, or at the root closes the popup. Without intercept it closes the dialog,
     * detaches rootView so a later pop can put the reused view into a new dialog, and clears
     * dialog; with intercept, only the intercept runs and nothing closes.
     */
    public void onBackPressed(FunCallback intercept) {
        if (pageStack.size() == 1) {
            if (intercept == null) {
                dialog.cancel();
                dialog.dismiss();
                ((ViewGroup) rootView.getParent()).removeView(rootView);
                dialog = null;
            } else intercept.simpleRun(null);
        } else popItem();
    }

    /**
     * Entry point. Setup runs in a Runnable posted to a Handler on the calling thread's looper, so
     * pop must be called on a thread with a Looper and the dialog appears after the current
     * message finishes. Calling pop while the dialog is open reuses rootView and dialog: buildView
     * swaps the data in and the runnable returns before building another dialog.
     */
    public JsonPop pop(final Object data) {
        CrashHandler.getInstance()
                .init(getContext());
        // 复用但无数据时，先把旧视图从父容器中移除
        if (rootView != null && rootView.getParent() != null && rootValue == null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {

                rootView = buildView(data.toString());
                // Closes the popup at any depth; the dismiss listener below still unregisters the
                // receivers.
                rootView.findViewById(R.id.left_title).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialog.cancel();
                        dialog = null;
                    }
                });
                rootView.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {

                        // Reads the stored "table" value to label the single switch option;
                        // choosing it closes the list and broadcasts "reinit".
                        final String current = (String) SPrefUtil.getValue("table");
                        get(ShareAlert.class, v.getContext())
                                .listAlert(Arrays.asList(new String[]{MethodNameFormatter.concat("切换  ( ", current, " )")}),
                                        new FunCallback() {
                                            public void onCallback(Object obj, Object obj1) {
                                                super.onCallback(obj, obj1);
                                                if (obj.toString().contains("切换")) {
                                                    final Dialog mDialog = ((Dialog) getParam());
                                                    mDialog.dismiss();
                                                    mDialog.cancel();
                                                    BroadcastBuilder.build().sendAction("reinit",
                                                            getContext(),
                                                            MapBuilder.build(),
                                                            BroadcastBuilder.Starttype.broadcast);
                                                }
                                            }
                                        });
                    }
                });
                if (!TextUtils.isEmpty(interfaceTitle)) {
                    ((TextView) rootView.findViewById(R.id.interfacetitle)).setText(interfaceTitle);
                }
                // An empty title hides createfile; the cast treats title as text here, which
                // setTitle provides by converting maps.
                if (TextUtils.isEmpty(((CharSequence) title))) {
                    rootView.findViewById(R.id.createfile).setVisibility(View.GONE);
                } else if (title instanceof String) {
                    rootView.findViewById(R.id.createfile).setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.createfile)).setText(((String) title));
                    // Listens for the nested editor's reply on confirmAction: its params map
                    // becomes the new titleMap and title text, goes to dataFetchImpl when one is
                    // set, and the label is refreshed through a main-looper Handler.
                    BroadcastBuilder.build().receive(confirmAction, "", getContext(), new FunCallback() {
                        public void onCallback(Object obj, Object obj1) {
                            super.onCallback(obj, obj1);
                            Map map = (Map) ((Intent) obj1).getSerializableExtra("params");
                            try {
                                // setTitleMap returns this instance, so updated.title is the text
                                // it has just derived.
                                JsonPop updated = setTitleMap(map);
                                title = updated.title;
                                if (!(dataFetchImpl == null)) {
                                    dataFetchImpl.dataFetchImpl(titleMap);
                                }
                                Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                                    public boolean handleMessage(@NonNull Message msg) {

                                        ((TextView) rootView.findViewById(R.id.createfile)).setText(((String) title));
                                        return false;
                                    }
                                });

                                handler.sendEmptyMessage(0);
                            } catch (Exception e) {
                                CrashHandler.errorDialog(e);
                            }
                        }
                    });
                    // Opens a second editor over titleMap whose actionName is confirmAction, so
                    // its back presses report the edited map to the receiver above.
                    rootView.findViewById(R.id.createfile).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            get(JsonPop.class, v.getContext())
                                    .setEditable(true)
                                    .setActionName(confirmAction)
                                    .setEditable(true)
                                    .setInterfaceTitle(getContext().getString(R.string.interfacetitle_params))
                                    .pop(JsonToMapUtils.mapToJson(titleMap));
                        }
                    });
                } else {
                    // A title that is neither empty nor a String goes to addRecycleView, which
                    // shows it only when it is a Map.
                    View recycleView = rootView.findViewById(R.id.recycleview);
                    View insertView = recycleView;
                    addRecycleView(insertView, title);
                }
                // A popup that is already showing keeps its dialog; buildView has already
                // refreshed the data inside it.
                if (!(dialog == null)) {
                    return;
                }
                // The exit button detaches rootView, unregisters "<number/>" and clears the field,
                // so the next pop builds a fresh dialog.
                dialog = ((AlertDialog) DialogUtil.showDialog(getContext(), rootView, "退出", new DialogUtil.DialogClicker() {
                    public void onClick(DialogInterface dialog, int which) {

                        ((ViewGroup) rootView.getParent()).removeView(rootView);
                        super.onClick(dialog, which);
                        BroadcastBuilder.remove("<number/>", getContext());
                        JsonPop.this.dialog = null;
                    }
                }, "字段", null, "编辑", null));
                // -1 is DialogInterface.BUTTON_POSITIVE; setting its listener directly replaces
                // the dialog's handling, so tapping it toggles the key column without dismissing.
                dialog.getButton(-1).setText("字段");
                dialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String label = ((TextView) v).getText().toString();
                        // Flips the label first and then hideField, so "线性" shows while keys are
                        // hidden.
                        if (!label.equals("线性")) {
                            ((TextView) v).setText("线性");
                        } else {
                            ((TextView) v).setText("字段");
                        }

                        setHideField(!isHideField());
                        notifyAdapter();
                    }
                });
                // -2 is DialogInterface.BUTTON_NEGATIVE; it opens a one-item list whose "分享" entry
                // shares the request title and the result text.
                dialog.getButton(-2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        get(ShareAlert.class, getContext())
                                .listAlert(Arrays.asList(new String[]{"分享"}), new FunCallback() {
                                    public void onCallback(Object obj, Object obj1) {
                                        super.onCallback(obj, obj1);
                                        String label = "";
                                        if (rootView.findViewById(R.id.interfacetitle) != null) {
                                            TextView titleView = rootView.findViewById(R.id.interfacetitle);
                                            label = titleView.getText().toString();
                                            if (label != null) {
                                                label = label.trim();
                                            }

                                            if (!TextUtils.isEmpty(label)) {
                                                label = MethodNameFormatter.concat("【", label, "】");
                                            } else {
                                                label = "";
                                            }
                                        }

                                        String result = data.toString();
                                        // A JSON array longer than two elements is cut to its
                                        // first two for sharing; a five-element result is shared
                                        // as a two-element array.
                                        if (result.startsWith("[")) {
                                            List list = JsonToMapUtils.jsontoList(result);
                                            if (list.size() > 2) {
                                                result = JsonToMapUtils.listtoJson(list.subList(0, 2));
                                            }
                                        }
                                        get(ShareUtil.class, getContext()).shareMsg("", "", (label.isEmpty() ? "" : MethodNameFormatter.join(label, "\n\n")) + "请求：\n" + getTitle().toString() + "\n\n结果：\n" + result.toString(), "");
                                        ((Dialog) getParam()).dismiss();
                                        ((Dialog) getParam()).cancel();
                                    }
                                });
                    }
                });
                // Not cancelable, so the back key reaches the key listener below instead of
                // closing the dialog outright.
                dialog.setCancelable(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

                        // keyCode 4 is KeyEvent.KEYCODE_BACK and action 1 is KeyEvent.ACTION_UP,
                        // so this runs once per back press, on release.
                        if (keyCode == 4 && event.getAction() == 1) {
                            final MapBuilder mapBuilder = MapBuilder.build();
                            String json = "";
                            // The shown level is serialized, and only a JSON object is parsed back
                            // into the map, so a List level sends an empty map.
                            if (currentItem instanceof List) {
                                json = JsonToMapUtils.listtoJson(((List) currentItem));
                            } else if (currentItem instanceof Map) {
                                json = JsonToMapUtils.mapToJson(((Map) currentItem));
                            }
                            if (!TextUtils.isEmpty(json) && app.auto.runner.base.intf.json.JsonUtil.isJSONObject(json.toString())) {
                                mapBuilder.withMap(
                                        JsonToMapUtils.parseJsonToMap(json));
                            }
                            // With actionName set, the shown level is broadcast before it is left,
                            // which is how a nested editor hands its map to confirmAction.
                            if (!TextUtils.isEmpty(actionName)) {
                                BroadcastBuilder.build().sendAction(actionName, getContext(), MapBuilder.build().withMap(mapBuilder.get()), BroadcastBuilder.Starttype.broadcast);
                            }
                            // Then goes up one level, or closes the popup from the root.
                            onBackPressed(null);
                        }
                        // Every key event is consumed, so none reaches the dialog's default
                        // handling.
                        return true;
                    }
                });
                // Runs on every dismissal path, including the title button, so the receivers never
                // outlive the popup.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialogInterface) {

                        BroadcastBuilder.remove(confirmAction, getContext());
                        BroadcastBuilder.remove(RESTARTAPP, getContext());
                    }
                });
                dialog.show();
            }
        });
        return this;
    }

    /**
     * Argument order shifts in showWithTitle: sourceText becomes the title given to setTitle, and
     * the third argument, title, is the text shown as JSON.
     */
    public JsonPop pop(String sourceText, Map titleMap, String title) {
        showWithTitle(sourceText, titleMap, title);
        return this;
    }

    @Override
    public AndroidInstance use(Object data, Object... opts) {
        // Shows data's string form and returns null rather than an instance.
        pop(data.toString());
        return null;
    }

    /**
     * setDataFetchImpl must be called first; recvFuncBack is passed on even when it is still null.
     */
    public JsonPop prepare() {
        dataFetchImpl.dataIneractInit(getRecvFuncBack());
        return this;
    }

    public JsonPop setBombRecvFuncBack(FunCallback funCallback) {
        recvFuncBack = funCallback;
        return this;
    }

    public JsonPop setDataFetchImpl(DatafetchImpl dataFetchImpl) {
        this.dataFetchImpl = dataFetchImpl;
        return this;
    }

    public void setEditStat(boolean editStat) {
        this.editStat = editStat;
    }

    public void setHideField(boolean hideField) {
        this.hideField = hideField;
    }

    public JsonPop setInitExpand(boolean nitExpand) {
        initExpand = nitExpand;
        return this;
    }

    public JsonPop setIntentmap(MapBuilder intentmap) {
        this.intentMap = intentmap;
        return this;
    }

    public JsonPop setInterfaceTitle(String interfaceTitle) {
        this.interfaceTitle = interfaceTitle;
        return this;
    }

    /**
     * A Map title is kept in titleMap and displayed as toDisplayText output; any other object is
     * stored unchanged.
     */
    public JsonPop setTitle(Object title) {
        this.title = title;
        if (title instanceof Map) {
            titleMap = ((Map) title);
            this.title = toDisplayText(title);
        }
        return this;
    }

    /**
     * Always replaces title with the text form of titleMap, or "" when it is null.
     */
    public JsonPop setTitleMap(Map titleMap) {
        this.titleMap = titleMap;
        this.title = toDisplayText(titleMap);
        return this;
    }


    public JsonPop setUploadFn(FunCallback uploadFn) {
        this.uploadFn = uploadFn;
        return this;
    }
}
