/*
 * Keeps a stack of broadcast keys for each Activity, so a back press can run the most recently
 * registered callback. forActivity caches one BackStack per Activity in activityStacks.
 * Registration installs a receiver on actionName that pushes incoming keys, or pops on a "remove"
 * action. onClickRun registers a callback under a random key and then broadcasts that key on
 * actionName so it is pushed; backPressed broadcasts the top key to run that callback. An
 * invisible layout added to the Activity unregisters everything and clears the stack when it is
 * detached.
 */
package app.auto.runner.base.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.auto.AndroidInstance;
import app.auto.runner.base.BroadcastBuilder;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.intf.MapBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

/**
 * 可以进行页面返回关闭操作的工具
 */
public class BackStack extends AndroidInstance {

    /**
     * Shared by all instances, this maps each Activity to its BackStack; entries are removed on
     * detach or release.
     */
    public static Map activityStacks = new HashMap();
    public String actionName="backstack";
    public static final String BACK_STACK_ACTION = "backstack_stackaction";
    public static final String BACK_STACK_JOB_KEY_CALLBACK = "backstack_job_key_callback";
    /**
     * Together with broadcastKeyContexts, this records every callback key and the context it was
     * registered with, so removal can be limited to one Activity.
     */
    public static List broadcastKeys = new ArrayList();
    private static Map broadcastKeyContexts = new HashMap();
    public Stack stack = new Stack();
    public Random random = new Random();

    public boolean keyRegistered = false;
 
    public static BackStack forActivity(Activity act){
        if(!activityStacks.containsKey(act)){
            activityStacks.put(act, AndroidInstance.get(BackStack.class, act));
        }
    return (BackStack) activityStacks.get(act);
    }
    /**
     * 进行按键注册或清除，使其能和页面的生命周期联系到一起
     */
    private void updateKeyRegistration(boolean flag) {
        if (flag) {
            // Both conditions must hold to skip. After setBACK_STACK renames the action the check
            // fails, and a second layout and receiver are added.
            if (keyRegistered && BroadcastBuilder.receivers.containsKey(actionName)) {
                return;
            }
            // An empty full-size FrameLayout ties cleanup to the Activity: when it is detached
            // from the window, the receivers are removed, the map entry is dropped and the stack
            // is cleared.
            FrameLayout layout = new FrameLayout(getContext());
            Activity a = (Activity) getContext();
            a.addContentView(layout, new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                public void onViewAttachedToWindow(View arg0) {

                }
                public void onViewDetachedFromWindow(View arg0) {
                    registerKeyInActivity(false);
                    activityStacks.remove(getContext());
                    release();
                }
            });
            keyRegistered = true;
            BroadcastBuilder.build().receive(actionName,"", getContext(), new FunCallback() {
                @Override
                public void onCallback(Object sender, Object eventArgs) {
                    super.onCallback(sender, eventArgs);
                    Intent i = (Intent) eventArgs;
                    Map params;
                    // The intent must carry a serializable Map under "params"; without it params
                    // is null and the next get throws NullPointerException.
                    params = (Map) i.getSerializableExtra("params");
                    String jobKeyCallback = (String) params.get(BACK_STACK_JOB_KEY_CALLBACK);
                    String actiontype = (String) params.get(BACK_STACK_ACTION);
                    // A callback key is pushed. Otherwise a "remove" action pops the top key,
                    // which throws EmptyStackException on an empty stack.
                    if (!TextUtils.isEmpty(jobKeyCallback)) {
                        stack.push(jobKeyCallback);
                    } else if (!TextUtils.isEmpty(actiontype) && actiontype.equals("remove")) {
                        stack.pop();
                    }
                }
            });
        } else if (keyRegistered) {
            // Unregistering drops the action receiver first, then every callback key recorded
            // against this context.
            BroadcastBuilder.remove(actionName, getContext());
            removeAllBroadcastKeys();
        }
    }

    /**
     * 启动
     */
    public static void init(Context ctx) {
        // The context must be an Activity, or the cast throws ClassCastException.
        map((Activity)ctx).registerKeyInActivity(true);
    }



    /**
     * The key's own receiver is registered before registerEvent announces the key for pushing.
     */
    private void pushCallback(final FunCallback f) {
        // The Activity's stack listens on this instance's action name, which registerEvent sends on.
        map((Activity) getContext()).setBACK_STACK(actionName).registerKeyInActivity(true);
        // The key is the text of a random int and can be negative. It is kept in
        // broadcastKeys so removeAllBroadcastKeys can unregister it.
        String cback = random.nextInt() + "";
        broadcastKeys.add(cback);
        broadcastKeyContexts.put(cback, getContext());
        BroadcastBuilder.build().receive(cback, "", getContext(), new FunCallback() {
            @Override
            public void onCallback(Object sender, Object eventArgs) {
                super.onCallback(sender, eventArgs);
                f.onCallback(sender,eventArgs);
            }
        });
        registerEvent(getContext(),cback);
    }

    public static BackStack map(Activity activity){
        return forActivity(activity);
    }

    public boolean backPressed() {
        // 触发关闭队列
        if (!getStack().isEmpty()) {
            // peek leaves the key on the stack, so repeated back presses rerun the same callback
            // until a "remove" action pops it. The method returns true when a callback was sent
            // and false when nothing is registered.
            String pop = (String) getStack().peek();
            //直接发送广播
            BroadcastBuilder.build().sendAction(pop, "", getContext(), null, BroadcastBuilder.Starttype.broadcast);
            return true;
        }
        return false;
    }

    public Stack getStack(){
        return this.stack;
    }

    public BackStack onClickRun(FunCallback f){
        pushCallback(f);
        return this;
    }

    /**
     * 发送事件
     */
    public void registerEvent(Context ctx,String actKey) {

        // The map carries the key under BACK_STACK_JOB_KEY_CALLBACK, the field the receiver in
        // updateKeyRegistration pushes.
        BroadcastBuilder.build().sendAction(actionName,"", ctx, MapBuilder.build().add(BACK_STACK_JOB_KEY_CALLBACK, actKey)
                , BroadcastBuilder.Starttype.broadcast);
    }

    /**
     * 注销或者注册事件
     */
    public void registerKeyInActivity(boolean reg) {
        updateKeyRegistration(reg);
    }

    public void release(){
        // Only pending keys are cleared here; receivers stay registered until
        // updateKeyRegistration(false).
        getStack().clear();
        // Removes only this Activity's entry from the shared map.
        activityStacks.remove(getContext());
    }


    public void removeAllBroadcastKeys(){
        // broadcastKeys is static, so only the keys registered against this instance's context
        // are unregistered here.
        for(Iterator it = broadcastKeys.iterator(); it.hasNext();){
            Object key = it.next();
            if(broadcastKeyContexts.get(key) == getContext()){
                BroadcastBuilder.remove(key.toString(),getContext());
                broadcastKeyContexts.remove(key);
                it.remove();
            }
        }
    }

    /**
     * Returns this so the name can be set and registration chained, as pushCallback does.
     */
    public BackStack setBACK_STACK(String bACK_STACK) {
        this.actionName = bACK_STACK;
        return this;
    }

    @Override
    public AndroidInstance use(Object s, Object... var) {
        return null;
    }
}
