/*
 * Abstract sender of a parameter map. A chainable setter stores the FunCallback that is handed
 * result text, with the invoker itself as the second argument, when one is set.
 */
package soldaria;

import app.auto.runner.base.intf.FunCallback;

import java.util.Map;

abstract public class HttpInvoker {

    public FunCallback callback;

    abstract public HttpInvoker send(Map params);


    public HttpInvoker  setFunCallback(FunCallback callback) {
        this.callback = callback;
        return this;
    }

    private void notifyCallback(String data) {
        if (callback != null) {
            callback.onCallback(data,this);
        }
    }

}
