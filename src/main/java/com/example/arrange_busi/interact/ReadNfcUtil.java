/*
 * Acts on scanned text of the form "type:id" by loading the matching row from the stuff or
 * container table and reacting to the exact class of the current context. A stuff row becomes a
 * Record that opens or fills the stuff editor. A container row is sent as an "updateLocation"
 * broadcast or written into the open editor's record as its new location. Empty input, an unknown
 * type and any exception report -1 to the callback, while a missing id or row only shows a toast.
 */
package com.example.arrange_busi.interact;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import app.auto.AndroidInstance;
import app.auto.runner.base.BroadcastBuilder;
import app.auto.runner.base.framework.CrashHandler;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.utility.ToastUtil;

import com.example.arrange_busi.MainActivity;
import com.example.arrange_busi.actyimpl.AddContainerActivityImpl;
import com.example.arrange_busi.actyimpl.AddStuffActivityImpl;
import com.example.arrange_busi.data.Map2Object;
import com.example.arrange_busi.data.Var;
import com.example.arrange_busi.ds.SQLManager;
import com.example.arrange_busi.ds.data.Insert;
import com.example.arrange_busi.interact.bean.Record;

import java.util.List;
import java.util.Map;

public class ReadNfcUtil extends AndroidInstance {
    /**
     * Compared with the part before the first colon: "0:42" looks up _id 42 in the stuff table and
     * "1:42" in the container table.
     */
    public static final String TYPE_STUFF = "0";
    public static final String TYPE_CONTAINER = "1";

    @Override
    public AndroidInstance use(Object ctx, Object... events) {
        return null;
    }

    /**
     * Removes the "updateLocation" action for ctx through BroadcastBuilder; the container branch
     * of read sends that action.
     */
    public void onDestroy(Context ctx) {
        BroadcastBuilder.remove("updateLocation", ctx);
    }

    public void read(String stuff, FunCallback cb) {
        try {
            if (!TextUtils.isEmpty(stuff)) {
                // With no colon the array has one element and the record is treated as expired.
                // Parts after a second colon, if any, are ignored.
                String[] strs = stuff.split(":");
                if (strs.length == 1) {
                    ToastUtil.live(this.getContext()).center("记录已过期");
                } else {
                    String type = strs[0];
                    String stuffid = strs[1];
                    // escape quotes so the id cannot break out of the SQL literal
                    String safeId = stuffid.replace("'", "''");
                    Cursor query;
                    List<Map<String, Object>> maps;
                    if (type.equals(ReadNfcUtil.TYPE_STUFF)) {
                        // Selects _id, createtime and the stuff columns. The cursor is closed
                        // right after its rows are copied into maps.
                        query = SQLManager.quickQuery("select _id," + Insert.transferSTringArray(Insert.getInsertColumns()) + " from " + SQLManager.table_stuff + " where _id='" + safeId + "'");
                        maps = SQLManager.transferCursor(query);
                        query.close();
                        if (maps.size() == 0) {
                            ToastUtil.live(this.getContext()).center("记录已过期");
                        } else {
                            Record bean = Map2Object.transfer(maps.get(0), Record.class);
                            // Classes are compared with ==, so a subclass of these activities
                            // falls to the final else and just opens a new stuff editor.
                            if (this.getContext().getClass() == MainActivity.class) {
                                this.getContext().startActivity(new Intent(this.getContext(), AddStuffActivityImpl.class).putExtra("bean", bean));
                            } else if (this.getContext().getClass() == AddStuffActivityImpl.class) {
                                // An editor with no record yet takes the scanned one in place. An
                                // editor already holding a record starts a second editor instead.
                                if (((AddStuffActivityImpl) this.getContext()).getRecord() == null) {
                                    ((AddStuffActivityImpl) this.getContext()).setRecord(bean);
                                    ((AddStuffActivityImpl) this.getContext()).ifDataNotNull_Set_Impl(bean);
                                } else {
                                    this.getContext().startActivity(new Intent(this.getContext(), AddStuffActivityImpl.class).putExtra("bean", bean));
                                }
                            } else if (this.getContext().getClass() == AddContainerActivityImpl.class) {
                                if (((AddContainerActivityImpl) this.getContext()).getRecord() == null) {
                                    ((AddContainerActivityImpl) this.getContext()).finish();//关闭父级的，同时启动里面的
                                    this.getContext().startActivity(new Intent(this.getContext(), AddStuffActivityImpl.class).putExtra("bean", bean));
                                } else {
                                    this.getContext().startActivity(new Intent(this.getContext(), AddStuffActivityImpl.class).putExtra("bean", bean));
                                }
                            } else {
                                this.getContext().startActivity(new Intent(this.getContext(), AddStuffActivityImpl.class).putExtra("bean", bean));
                            }
                        }
                    } else if (type.equals(ReadNfcUtil.TYPE_CONTAINER)) {
                        // Uses the same column list as the stuff query, applied to the container
                        // table. The row is not converted and reaches the broadcast as a map.
                        query = SQLManager.quickQuery("select _id," + Insert.transferSTringArray(Insert.getInsertColumns()) + " from " + SQLManager.table_container + " where _id='" + safeId + "'");
                        maps = SQLManager.transferCursor(query);
                        // The empty case closes the cursor itself before returning, because the
                        // finally below is not reached on this path.
                        if (maps.size() == 0) {
                            query.close();
                            ToastUtil.live(this.getContext()).toast("记录已过期");
                            return;
                        }

                        Map<String, Object> bean;
                        // The first row is taken before the cursor is closed, and the finally
                        // closes it even if get throws.
                        try {
                            bean = maps.get(0);
                        } finally {
                            query.close();
                        }

                        if (this.getContext().getClass() == MainActivity.class) {
                            // Var.enabled is set true here; SlideOptions sets it false when a
                            // container is being added.
                            Var.enabled = true;
                            BroadcastBuilder.build().sendAction("updateLocation", "", this.getContext(), MapBuilder.build().withMap(bean), BroadcastBuilder.Starttype.broadcast);
                        } else if (this.getContext().getClass() == AddStuffActivityImpl.class) {
                            // An open record gets the container's path as its location, which is
                            // location plus "/" plus name: "Home" and "Box" give "Home/Box".
                            // Without a record, the location is broadcast and the editor's
                            // submit(false) runs right after.
                            if (((AddStuffActivityImpl) this.getContext()).getRecord() != null) {
                                ((AddStuffActivityImpl) this.getContext()).getRecord().setLocation(bean.get("location").toString() + "/" + bean.get("name"));
                                ((AddStuffActivityImpl) this.getContext()).updateLocation();
                                ToastUtil.live(this.getContext()).center("已更改位置");
                            } else {
                                BroadcastBuilder.build().sendAction("updateLocation", "", this.getContext(), MapBuilder.build().withMap(bean), BroadcastBuilder.Starttype.broadcast);
                                ((AddStuffActivityImpl) this.getContext()).submit(false);
                            }
                        } else if (this.getContext().getClass() == AddContainerActivityImpl.class) {
                            // Same handling as for the stuff editor, applied to the container
                            // editor's record.
                            if (((AddContainerActivityImpl) this.getContext()).getRecord() != null) {
                                ((AddContainerActivityImpl) this.getContext()).getRecord().setLocation(bean.get("location").toString() + "/" + bean.get("name"));
                                ((AddContainerActivityImpl) this.getContext()).updateLocation();
                                ToastUtil.live(this.getContext()).center("已更改位置");
                            } else {
                                BroadcastBuilder.build().sendAction("updateLocation", "", this.getContext(), MapBuilder.build().withMap(bean), BroadcastBuilder.Starttype.broadcast);
                                ((AddContainerActivityImpl) this.getContext()).submit(false);
                            }
                        } else {
                            // Any other screen gets only the broadcast and a toast about the home
                            // navigation location.
                            BroadcastBuilder.build().sendAction("updateLocation", "", this.getContext(), MapBuilder.build().withMap(bean), BroadcastBuilder.Starttype.broadcast);
                            ToastUtil.live(this.getContext()).center("已更新主页导航位置");
                        }

                    } else if (cb != null) {
                        // An unknown type reports -1; a successful read never calls cb.
                        cb.onCallback(-1, null);
                    }
                }
            } else if (cb != null) {
                cb.onCallback(-1, null);
            }
        } catch (Exception e) {
            // Any exception reports -1 first and then shows the error dialog. This includes a null
            // location in the container row, which makes toString throw.
            if (cb != null) {
                cb.onCallback(-1, null);
            }

            CrashHandler.errorDialog(e);
        }

    }
}
