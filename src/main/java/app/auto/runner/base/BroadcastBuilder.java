/*
 * Ties action names to callbacks through dynamically registered broadcast receivers. It sends
 * intents to those actions either as broadcasts or as activity starts. The static maps are shared
 * by all instances. receivers keeps one receiver per action, mapBuilder keeps a
 * task-name-to-callback table per action, and placeActions groups actions under a place name so
 * destroy can unregister them together. The configured path is to set the uri, start type, map and
 * callbacks through the setters, then call registerSend(), which registers the back and front
 * listeners and then sends.
 */
package app.auto.runner.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import app.auto.AndroidInstance;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.intf.json.JsonToMapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import support.text.format.builder.MethodNameFormatter;

public class BroadcastBuilder extends AndroidInstance {
    /**
     * Extra values that broadcast() merges into intentMap before sending.
     */
    public Map dataItem;
    public Starttype startType;
    public Map intentMap = new TreeMap();
    public String location;
    public static final MapBuilder mapBuilder = MapBuilder.build();
    public MapBuilder map;
    public String uri;
    public FunCallback backCallback;
    public FunCallback frontCallback;
    public String placeName;
    /**
     * Maps a place name to an ArrayList of action names. receive() fills it whenever placeName is
     * set.
     */
    public static Map placeActions = new TreeMap();
    /**
     * Holds at most one receiver per action. Because receive() never re-registers a known action,
     * the callback captured by the first registration is the fallback for intents with no task
     * table entry.
     */
    public static Map<String, BroadcastReceiver> receivers = new TreeMap<>();

    /***
     * 广播跳转类型
     */
    public enum Starttype {
        Activity, broadcast, service, contentprovider
    }

    /**
     * The place must have recorded at least one action, otherwise get returns null and the loop
     * throws. Duplicate names in the list are harmless, because remove() acts only while the
     * action is still in receivers.
     */
    public static void destroy(String placeName, Context context) {
        ArrayList lists = (ArrayList) placeActions.get(placeName);
        for (Object o : lists) {
            remove(o.toString(), context);
            receivers.remove(o.toString());
        }

    }

    /**
     * If unregistering throws, the exception is swallowed. The following map removals are then
     * skipped, so the action stays listed.
     */
    public static void remove(String name, Context context) {
        try {
            if (receivers.containsKey(name)) {
                //注销
                context.unregisterReceiver(receivers.get(name));
                receivers.remove(name);
                mapBuilder.get().remove(name);
            }
        } catch (Exception e) {

        }

    }

    /***
     * 创建广播接受者
     */
    private BroadcastReceiver createReceiver(String uri, Context context, FunCallback callback) {
        // Dispatch works as follows. With no task extra, the captured callback runs. With a task
        // extra, the action's task table is used, falling back to the captured callback only when
        // no table exists. A table that lacks the task runs nothing. Any exception from a callback
        // is printed and not rethrown.
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String task = intent.getStringExtra("task");

                try {
                    if (task == null) {
                        if (callback != null) {
                            callback.onCallback(context, intent);
                            callback.simpleRun(intent);
                        }
                    } else {

                        MapBuilder intentTaks = (MapBuilder) mapBuilder.get().get(uri);
                        if (intentTaks == null) {
                            if (callback != null) {
                                callback.onCallback(context, intent);
                                callback.simpleRun(intent);
                            }
                        } else {
                            if (intentTaks.get().containsKey(task)) {
                                FunCallback currentTask = (FunCallback) intentTaks.get().get(task);
                                if (currentTask != null) {
                                    currentTask.onCallback(context, intent);
                                    currentTask.simpleRun(intent);
                                }
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        IntentFilter mFilter = new IntentFilter(uri);
        //动态注册广播接受者
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, mFilter);
        }
        return broadcastReceiver;
    }

    public static BroadcastBuilder build() {
        return new BroadcastBuilder();
    }

    public String getLocation() {
        return location;
    }

    /**
     * Reads a JSON entry from Constant by name. Its type is mapped to a Starttype, its front is
     * mapped to a callback, and its location becomes the uri. The setup is applied to the instance
     * returned by get(BroadcastBuilder.class, ...), not necessarily this one. The callback must be
     * non-null, since it is given this builder before anything else.
     */
    public void broadcast(String name, FunCallback callback) {
        callback.setParam(this);

        if (this.dataItem == null) {
            this.dataItem = MapBuilder.build().get();
        }

        Constant obj = get(Constant.class, getContext());

        Map json = JsonToMapUtils.parseJsonToMap(obj.get(name));
        String bc_type = (String) json.get("type");
        Object starttype = Constant.getControl_text_starttype_map().get(bc_type);
        String fn = (String) json.get("front");
        FunCallback front = (FunCallback) Constant.getControl_text_font_map().get(fn);
        String back = (String) json.get("location");
        // The merge goes into the same TreeMap on every call, so values from earlier calls stay.
        // The keys must also be mutually comparable and non-null.
        intentMap.putAll(dataItem);
        AndroidInstance inst2 = get(BroadcastBuilder.class, getContext());

        BroadcastBuilder broadcastBuilder = (BroadcastBuilder) inst2;

        broadcastBuilder.setMap(MapBuilder.build().withMap(intentMap)).setUri(back).setStatrttype((Starttype) starttype).setBackfunCallback(callback).setFrontfunCallback(front).registerSend();
    }

    public BroadcastBuilder place(String placeName) {
        this.placeName = placeName;
        return this;
    }

    /***
     * 广播发送
     */
    public void registerSend() {
        // The uri must be set, and only the part before the first hyphen is used. For example,
        // "order-pay" gives back "order", listeners on "orderfront" (only if a front callback is
        // set) and "orderback", and a send to MethodNameFormatter.format("order", "front"). A uri
        // without a hyphen is used whole. startType must be non-null, because the switch in
        // sendAction throws on null.
        String back;
        if (uri.contains("-")) {
            back = uri.split("-")[0];
            String front = uri.split("-")[1];
        } else {
            back = uri;
        }
        setLocation(back);

        Context context = getContext();

        MapBuilder map = this.map;
        Starttype startType = this.startType;
        FunCallback back11 = this.backCallback;

        if (map == null) {
            map = MapBuilder.build();
        }
        if (frontCallback != null) {
            try {
                // If registration throws, the action is removed and registered once more. A second
                // failure propagates to the caller.
                receive(back + "front", "", context, frontCallback);
            } catch (Exception e) {
                remove(back + "front", context);
                receive(back + "front", "", context, frontCallback);
            }
        }

        try {
            receive(back + "back", "", context, back11);
        } catch (Exception e) {
            remove(back + "back", context);
            receive(back + "back", "", context, back11);
        }

        sendAction(MethodNameFormatter.format(back, "front"), "", context, map, startType);
    }

    /***
     * 发送广播
     * @param uri 广播地址
     * @param context 上下文
     */

    public void registerSend(String uri, String taskname, Context context, MapBuilder map, Starttype startType, FunCallback callback) {
        // Listens on the action that MethodNameFormatter derives from uri with an empty suffix,
        // but sends to uri itself.
        if (map == null) {
            map = MapBuilder.build();
        }

        receive(MethodNameFormatter.format(uri, ""), taskname, context, callback);
        sendAction(uri, taskname, context, map, startType);
    }

    /**
     * When a place is set, the uri is added to its list, even if it is already there. A non-null
     * taskname is added to the uri's task table only if that name is absent, so the first callback
     * for a task wins. A null taskname skips the table entirely.
     */
    public void receive(String uri, String taskname, Context context, FunCallback callback) {

        if (!TextUtils.isEmpty(placeName)) {
            if (!placeActions.containsKey(placeName)) {
                placeActions.put(placeName, new ArrayList<String>());
            }
            ArrayList list = (ArrayList) placeActions.get(placeName);
            list.add(uri);
        }

        BroadcastReceiver broadcastReceiver = null;

        if (taskname != null) {

            if (!mapBuilder.get().containsKey(uri)) {
                mapBuilder.add(uri, (MapBuilder.build().add(taskname, callback)));
            }
            MapBuilder intentTaks = (MapBuilder) mapBuilder.get().get(uri);

            if (intentTaks != null && !intentTaks.get().containsKey(taskname)) {
                intentTaks.add(taskname, callback);
            }

        }
        try {
            if (!receivers.containsKey(uri)) {
                broadcastReceiver = createReceiver(uri, context, callback);
                receivers.put(uri, broadcastReceiver);
            }
        } catch (Exception e) {
            getContext().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = createReceiver(uri, context, callback);
            receivers.put(uri, broadcastReceiver);
        }

    }

    public void receiveOut(String uri, String taskname, Context context, FunCallback callback) {
        // Listens on the action derived from uri with the "_out" suffix.
        String tName = MethodNameFormatter.format(uri, "_out");
        receive(tName, taskname, context, callback);
    }

    public Intent intent(String uri, Context context, MapBuilder map, FunCallback callback) {
        return intent(uri, "", context, map, callback);
    }

    /**
     * The map must be non-null with non-null values, because every value is converted to a string
     * extra. It also registers a listener on the "_result" action derived from uri. The returned
     * intent is not sent, so the caller must send or start it.
     */
    public Intent intent(String uri, String taskname, Context context, MapBuilder map, FunCallback callback) {
        Intent intent = new Intent(uri);

        for (Object key : map.get().keySet()) {

            intent.putExtra(key.toString(), map.get().get(key).toString());
        }

        String newUri = MethodNameFormatter.format(uri, "_result");
        receive(newUri, taskname, context, callback);

        return intent;
    }

    public void sendAction(String uri, Context context, MapBuilder map, Starttype startType) {
        sendAction(uri, "", context, map, startType);
    }

    /**
     * Only entries with a non-null key and value are copied as string extras. An empty or missing
     * map is swapped for a new empty one, so the "params" extra is left out.
     */
    public void sendAction(String uri, String taskname, Context context, MapBuilder map, Starttype startType) {
        Intent intent = new Intent(uri);
        if (map == null || map.get() == null || map.get().size() <= 0) {
            map = MapBuilder.build();
        } else {
            for (Object key : map.get().keySet()) {
                if (key != null && map.get().get(key) != null) {
                    intent.putExtra(key.toString(), map.get().get(key).toString());
                }
            }
        }

        if (TextUtils.isEmpty(taskname)) {
            taskname = "";
        }

        // The whole map is also attached as "params". The cast requires the map implementation to
        // be Serializable.
        if (map.get().size() > 0)
            intent.putExtra("params", (Serializable) map.get());

        // The task extra is always present, with an empty string standing in for null. A receiver
        // that gets it therefore always dispatches through its task table, where receive() stored
        // the empty-string task.
        intent.putExtra("task", taskname);
        // NEW_TASK lets startActivity work from a context that is not an activity. service and
        // contentprovider send nothing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        switch (startType) {
            case Activity:
                context.startActivity(intent);
                break;
            case broadcast:
                context.sendBroadcast(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Setters return this so they chain, as in broadcast().
     */
    public BroadcastBuilder setLocation(String location) {
        this.location = location;
        return this;
    }

    public BroadcastBuilder setMap(MapBuilder map) {
        this.map = map;
        return this;
    }

    public BroadcastBuilder setStatrttype(Starttype startType) {
        this.startType = startType;
        return this;
    }

    public BroadcastBuilder setBackfunCallback(FunCallback back) {
        this.backCallback = back;
        return this;
    }

    public BroadcastBuilder setUri(String uri) {
        this.uri = uri;
        return this;
    }

    public BroadcastBuilder setDataItem(Map dataItem) {
        this.dataItem = dataItem;
        return this;
    }

    public BroadcastBuilder setFrontfunCallback(FunCallback front) {
        this.frontCallback = front;
        return this;
    }

    /**
     * Replaces the map that broadcast() merges dataItem into, discarding any values accumulated so
     * far.
     */
    public BroadcastBuilder setIntentMap(Map intentMap) {
        this.intentMap = intentMap;
        return this;
    }


    @Override
    public AndroidInstance use(Object context, Object... parentParams) {
        return null;
    }
}
