/*
 * AndroidInstance subtype whose subclasses send an arbitrary parameter object. A chainable setter
 * stores a FunCallback that is given result text and this instance when non-null, and use returns
 * null.
 */
package soldaria;

import app.auto.AndroidInstance;
import app.auto.runner.base.intf.FunCallback;

abstract public class Invoke extends AndroidInstance {

    public FunCallback callback;

    abstract public Invoke send(Object params);

    public Invoke setFunCallback(FunCallback callback) {
        this.callback = callback;
        return this;
    }

    private void notifyCallback(String data) {
        if (callback != null) {
            callback.onCallback(data,this);
        }
    }

    @Override
    public AndroidInstance use(Object target, Object... params) {
        return null;
    }

}
