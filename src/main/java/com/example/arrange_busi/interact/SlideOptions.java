/*
 * Starts the stuff or container editor for a new entry. The "bean" extra carries a Record preset
 * with amount "1", a location and a parent id, and "add" is set to "true". add_newstuff goes
 * straight to the stuff editor. slide_newStuff_Container first asks in a two-option dialog, then
 * starts the chosen editor and closes the dialog through the static field.
 */
package com.example.arrange_busi.interact;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import app.auto.AndroidInstance;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.utility.ShareAlert;

import com.example.arrange_busi.actyimpl.AddContainerActivityImpl;
import com.example.arrange_busi.actyimpl.AddStuffActivityImpl;
import com.example.arrange_busi.data.Var;
import com.example.arrange_busi.interact.bean.Record;

import java.util.Arrays;

public class SlideOptions {

    /**
     * Holds the dialog from the latest slide_newStuff_Container call, and the selection callback
     * dismisses whichever dialog it holds at that moment.
     */
    public static ShareAlert alertDialog;
    public static void add_newstuff(Context context, Intent intent, String location, String parentid) {
        if (intent == null) {
            intent = new Intent();
            // Removes the separators' spaces, e.g. "A / B" becomes "A/B". location must not be null
            // on this path.
            intent.putExtra("bean", new Record().setLocation(location.replace(" / ","/")).setAmount("1").setParentid(parentid));
        } else {
            String loc = intent.getStringExtra("location");
            String pid = intent.getStringExtra("parentid");
            // Only an intent carrying "location" gets a fresh bean. Otherwise its extras,
            // including any existing "bean", pass through unchanged.
            if (intent.hasExtra("location")) {
                intent.putExtra("bean", new Record().setLocation(loc).setAmount("1").setParentid(pid));
            }
        }
        // putExtras copies every extra of intent first, so the "add" set afterwards overrides any
        // "add" already there.
        context.startActivity(new Intent(context, AddStuffActivityImpl.class)
                .putExtras(intent)
                .putExtra("add", "true"));
    }
    public static void slide_newStuff_Container(Context context, String location, String parentid) {
        slide_newStuff_Container(context, null, location, parentid);
    }

    /**
     * Passes a null location, so intent must not be null here, or location.replace throws.
     */
    public static void slide_newStuff_Container(Context context, Intent intent, String parentid) {
        slide_newStuff_Container(context, intent, null, parentid);
    }

    /**
     * Shows a dialog to choose between adding a container or an item.
     */
    public static void slide_newStuff_Container(Context context, Intent intent, String location, String parentid) {
        if (intent == null) {
            intent = new Intent();
            intent.putExtra("bean", new Record().setLocation(location.replace(" / ","/")).setAmount("1").setParentid(parentid));
        } else {
            String loc = intent.getStringExtra("location");
            String pid = intent.getStringExtra("parentid");
            if (intent.hasExtra("location")) {
                intent.putExtra("bean", new Record().setLocation(loc).setAmount("1").setParentid(pid));
            }
        }
        // A separate reference is needed because intent is reassigned above, and the anonymous
        // callback can only capture an effectively final variable.
        Intent extras = intent;
        ListView view = AndroidInstance.get(ShareAlert.class, context).setTitle("添加").list2View(context, Arrays.asList("容器", "物品"), new FunCallback() {
            @Override
            public void onCallback(Object selected, Object extra) {
                super.onCallback(selected, extra);
                if (selected.equals("容器")) {
                    // Only the container choice turns Var.enabled off.
                    Var.enabled = false;
                    context.startActivity(new Intent(context, AddContainerActivityImpl.class)
                            .putExtras(extras)
                            .putExtra("add", "true"));
                } else if (selected.equals("物品")) {
                    context.startActivity(new Intent(context, AddStuffActivityImpl.class)
                            .putExtras(extras)
                            .putExtra("add", "true"));
                }
                // alertDialog is assigned after list2View returns but before any selection can
                // happen, so it refers to this dialog when the callback runs.
                if (alertDialog.getDialog() != null && alertDialog.getDialog().isShowing()) {
                    alertDialog.getDialog().dismiss();
                    alertDialog.getDialog().cancel();
                }
            }
        });
        alertDialog = AndroidInstance.get(ShareAlert.class, context).setView(view);
        alertDialog.show();
    }

}
