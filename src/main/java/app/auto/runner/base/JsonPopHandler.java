/*
 * Shows a JSON string as a list the user can drill into inside a dialog. pop defers to getView,
 * which parses the string, installs an adapter that always reads the shared field current, and
 * resets history so it holds only the root. Clicking a map or list row calls pushValue, which
 * makes that value current and refreshes the list. onBackPressed steps back one level, or hands
 * control to the callback at the root. Scalar rows toggle between one line and up to 100 lines on
 * click, and copy their text on long press.
 */
package app.auto.runner.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.intf.json.JsonUtil;
import app.auto.runner.base.utility.ToastUtil;

import com.aliang.auto.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

/**
 * Instances come from withCtx, which sets the context that every inflation, clipboard lookup and
 * dialog call relies on.
 */
public class JsonPopHandler {
    public Context context;
    public Dialog dialog;
    /**
     * The node the adapter lists; only a Map or List yields rows, and anything else gives a count
     * of zero.
     */
    public Object current = new ArrayList<>();
    public Object jsonRoot;
    // Navigation path through the JSON tree; the top is the node being shown
    public Stack history = new Stack();
    public View popView;
    public String text;
    public BaseAdapter adapter;

    /**
     * Goes back one level. It makes the entry below the top current, then drops the top. For
     * example, history [root, A, B] leaves current A and history [root, A], and returns 2. With
     * one or zero entries nothing changes and it returns 1.
     */
    private int popValue() {
        if (history.size() <= 1) {
            return 1;
        }
        current = history.elementAt(history.size() - 2);
        history.pop();
        adapter.notifyDataSetChanged();
        return history.size();
    }

    /**
     * Both pushing onto history and setting current are needed, because popValue later reads
     * history to restore earlier nodes.
     */
    final void pushValue(final Object current) {
        history.push(current);
        this.current = current;
        // The first push in getView happens after the adapter is assigned, but this guard allows
        // calls before any view exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same null-guarded refresh as in pushValue, without changing current.
     */
    private void notifyChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public static JsonPopHandler withCtx(Context context) {
        JsonPopHandler jsonPopHandler = new JsonPopHandler();
        jsonPopHandler.context = context;
        return jsonPopHandler;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns null for a null string. Each call clears the history and pushes the parsed root, so
     * the root becomes the only entry.
     */
    public View getView(final String jsonStr) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.instance_activity_json, null);
        if (jsonStr == null) {
            return null;
        }
        // The result becomes the first current through the pushValue call after the adapter is
        // set.
        jsonRoot = JsonUtil.extractJsonRightValue(jsonStr);
        ListView listView = v.findViewById(R.id.listview);
        listView.setAdapter(adapter = new BaseAdapter() {
            // Positions whose value text is expanded
            private Set<Integer> selected = new TreeSet<>();

            // Binds a row of a List node. Maps and Lists show their index and element count and
            // drill in on click. Scalars show their text and clear any click listener left from a
            // recycled view.
            private void bindItem(int i, View convertView, final Object item) {
                if (item instanceof Map) {
                    ((TextView) convertView.findViewById(R.id.desc)).setText("[ " + i + " ]    " + ":");
                    ((TextView) convertView.findViewById(R.id.name)).setText("{ " + (((Map) item).size()) + " }");
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pushValue(item);
                        }
                    });
                } else if (item instanceof List) {
                    ((TextView) convertView.findViewById(R.id.desc)).setText("[" + i + "]     " + ":");
                    ((TextView) convertView.findViewById(R.id.name)).setText("[ " + (((List) item).size()) + " ]");
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pushValue(item);
                        }
                    });
                } else {
                    ((TextView) convertView.findViewById(R.id.desc)).setText(item.toString());
                    ((TextView) convertView.findViewById(R.id.name)).setText("");
                    convertView.setOnClickListener(null);
                }
            }

            @Override
            public int getCount() {
                // Row count follows the current node's size, so each pushValue or popValue changes
                // the list length once it is refreshed.
                if (current instanceof Map) {
                    return ((Map) current).size();
                } else if (current instanceof List) {
                    return ((List) current).size();
                } else {
                    return 0;
                }
            }

            @Override
            public Object getItem(final int position) {
                if (current instanceof Map) {
                    // Map rows are Map.Entry objects in the map's iteration order, rebuilt from
                    // entrySet on every call.
                    return new ArrayList<>(((Map) current).entrySet()).get(position);
                } else if (current instanceof List) {
                    return ((List) current).get(position);
                }
                return null;
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0.
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.instance_auto_string_json_item, null);
                }
                // Map entries show their key as the label. List elements go through bindItem
                // instead.
                if (getItem(position) instanceof Map.Entry) {
                    final Object item = ((Map.Entry) getItem(position)).getValue();
                    ((TextView) convertView.findViewById(R.id.desc)).setText(((Map.Entry) getItem(position)).getKey() + "    :");
                    String t = "";
                    // Scalar values stay clickable to expand or collapse, and long press copies
                    // the full text.
                    if (!(item instanceof Map) && !(item instanceof List)) {
                        t = "" + item.toString();
                        final String text = t;
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (selected.contains(position)) {
                                    selected.remove(position);
                                } else {
                                    selected.add(position);
                                }
                                notifyDataSetChanged();
                            }
                        });
                        convertView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // The long-press copy puts the captured value text on the
                                // clipboard, then shows a toast, casting the view's context to
                                // Activity. Returning false leaves the long press unconsumed.
                                ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                clip.setPrimaryClip(ClipData.newPlainText("text", text));

                                ToastUtil.live((Activity) v.getContext()).toast("已复制");
                                return false;
                            }
                        });
                    } else {
                        // A recycled view may still carry the copy listener from a scalar row, so
                        // it is cleared for container values.
                        convertView.setOnLongClickListener(null);
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The entry is looked up again at click time by position, against
                                // whatever node is current then.
                                pushValue(((Map.Entry) getItem(position)).getValue());
                            }
                        });


                        if (item instanceof List) {
                            t = "[ " + (((List) item).size()) + " ]";
                        } else if (item instanceof Map) {
                            t = "{ " + (((Map) item).size()) + " }";
                        }
                    }
                    ((TextView) convertView.findViewById(R.id.name)).setText(t);
                } else {
                    convertView.setOnLongClickListener(null);
                    bindItem(position, convertView, getItem(position));
                }
                // Expansion is stored per position. Each bind sets the max line count, so recycled
                // views never keep another row's state.
                if (selected.contains(position)) {
                    ((TextView) convertView.findViewById(R.id.name)).setMaxLines(100);
                } else {
                    ((TextView) convertView.findViewById(R.id.name)).setMaxLines(1);
                }
                ((TextView) convertView.findViewById(R.id.name)).invalidate();

                return convertView;
            }
        });
        // Clearing before the push makes the root the only entry, so back navigation cannot reach
        // nodes from an earlier string.
        history.clear();
        pushValue(jsonRoot);
        return v;
    }

    /**
     * With only the root on the stack, the callback runs with null and nothing is popped.
     * Otherwise one level is removed.
     */
    public void onBackPressed(final FunCallback runnable) {
        if (history.size() == 1) {
            runnable.simpleRun(null);
            return;
        }
        popValue();
    }

    /**
     * Any earlier popView is first detached from its parent so it can be dropped before a new one
     * is built. text must be non-null because toString is called on it.
     */
    public void pop(final Object text) {
        if (popView != null && popView.getParent() != null) {
            ((ViewGroup)  popView.getParent()).removeView(popView);
        }
        // Handler() binds to the calling thread's Looper, so this must run on a Looper thread. The
        // view and dialog are then built on a later message.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                popView = getView(text.toString());
                dialog = DialogUtil.showDialog(getContext(), popView, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.show();
                // The key listener returns true for every key event, so the dialog consumes all
                // keys, back included.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });

            }
        });
    }

}
