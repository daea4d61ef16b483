/*
 * Base for small helper objects that are created reflectively with a Context, given named
 * parameters, and then run through use. get builds an instance with its no-argument constructor
 * and attaches the context. reservSin keeps one process-wide instance in the static
 * sharedInstance. Subclasses implement use, and callers go through usage so that the optional end
 * callback runs afterwards with the same object.
 */
package app.auto;

import android.content.Context;
import android.os.Bundle;

import app.auto.runner.base.BroadcastBuilder;
import app.auto.runner.base.intf.FunCallback;

import java.util.Map;
import java.util.TreeMap;

public abstract class AndroidInstance {
    /**
     * TreeMap keeps the keys sorted, and a null name passed to build throws NullPointerException.
     */
    public Map<String, Object> params = new TreeMap<>();
    public Context context;
    public static Object sharedInstance;
    public FunCallback endCallback;

    /**
     * The class needs a public no-argument constructor. Any failure is printed, and null is
     * returned rather than thrown.
     */
    public static <T extends AndroidInstance> T get(Class<T> tClass, Context ctx) {
        T t = null;
        try {
            t = tClass.newInstance();
            t.setCtx(ctx);
            return t;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns whatever sharedInstance holds, which may be null. The unchecked cast fails at the
     * caller if the stored object is of another type.
     */
    public static <T extends AndroidInstance> T reservSin() {
        return (T) sharedInstance;
    }

    /**
     * Creates the instance only while sharedInstance is null. Later calls ignore tClass and ctx
     * and return the existing object. If get returned null, the next call tries again.
     */
    public static <T extends AndroidInstance> T reservSin(Class<T> tClass, Context ctx) {
        if (sharedInstance == null) {
            sharedInstance = get(tClass, ctx);
        }
        return (T) sharedInstance;
    }

    public void preOnCreate(Bundle bundle) {

    }

    public abstract AndroidInstance use(Object object, Object... args);

    /**
     * use runs first, then endCallback receives the same object; args go only to use.
     */
    public AndroidInstance usage(Object object, Object... args) {
        use(object, args);
        if (endCallback != null) {
            endCallback.simpleRun(object);
        }
        return this;
    }

    public AndroidInstance setEndFunc(FunCallback func) {
        endCallback = func;
        return this;
    }

    public Object getM(String k) {
        return params.get(k);
    }

    public boolean isEmpty(Object o) {
        return o == null || o.toString().isEmpty();
    }

    public Context getContext() {
        return context;
    }

    public AndroidInstance setCtx(Context ctx) {
        this.context = ctx;
        return this;
    }

    public AndroidInstance build(String name, Object o) {
        this.params.put(name, o);
        return this;
    }

    /**
     * Each name is removed as a broadcast registration with this instance's context, so setCtx
     * must have been called first.
     */
    public void destroy(String... strings) {
        for (String string : strings) {
            BroadcastBuilder.remove(string, getContext());
        }
    }
}
