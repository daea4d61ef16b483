/*
 * Base class whose hooks do nothing or return a fixed value until a subclass overrides them; it
 * carries a param that starts as a fresh Object rather than null, a result, args and a
 * next-callback link.
 */
package app.auto.runner.base.intf;

import java.io.IOException;

public abstract class FunCallback<T> {
    public FunCallback ngNextFuncallback;
    public Object param = new Object();
    public Object result;
    public Object[] args;

    public FunCallback getNextFuncallback() {
        return ngNextFuncallback;
    }

    public FunCallback setParam(Object param) {
        this.param = param;
        return this;
    }

    public void onFailure(IOException e, Object param) {

    }

    public void onCallback(T o, Object param) {

    }

    public Object onResult(Object o, Object param) {
        return null;
    }


    public Object getParam() {
        return param;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public void simpleRun(final Object key, final Object... params) {

    }

    /**
     * MapBuilder.extractMap uses the returned value as a map key, so this default "" would file
     * every row under one key.
     */
    public Object tracnsfer(final Object... params) {
        return "";
    }

    public Object doandget() {
        return null;
    }

    public Object getHost() {
        return "";
    }
}
