/*
 * Handles a request's response text. On null or error text it passes url, paramsMap and the text
 * to ShareAlert. Otherwise it picks one mode by priority: messageMap keyword toasts, a JSON field
 * lookup, catZh extraction, or a plain toast. It then usually forwards to fab. Setters return
 * this, so a caller chains them before the callback fires.
 */
package app.auto.runner.base.intf;

import app.auto.runner.base.ActivityStack;
import app.auto.runner.base.intf.json.JsonUtil;
import app.auto.runner.base.utility.ShareAlert;
import app.auto.runner.base.utility.ZhUtil;
import app.auto.runner.base.utility.base.Toastial;

import java.util.Iterator;
import java.util.Map;

public class ValueCallback<S,F,C> extends FunCallback {


    public String url;
    public Map paramsMap;
    public Map messageMap;
    public FunCallback fab;
    public boolean isDefault = false;
    public boolean cat;

    public Map getMap() {
        return paramsMap;
    }


    public ValueCallback setCat(boolean b) {
        this.cat = b;
        return this;
    }
    public ValueCallback setFab(FunCallback fab) {
        this.fab=fab;
        return this;
    }
    @Override
    public void onCallback(Object p1, Object p2) {
        // A failed request (null) or an "error:" anywhere in the text stops all handling, so fab
        // is not called; paramsMap must already be set here.
        if (p1 == null || p1.toString().contains("error:")) {
            ShareAlert.shareAlert(ActivityStack.publicactivity, url, paramsMap.toString(), String.valueOf(p1), "");
            return;
        }
        // Only the first matching branch runs: messageMap beats jsonParseField, which beats cat,
        // which beats isDefault.
        if (messageMap != null && messageMap.size() > 0) {
            Iterator iterator = messageMap.keySet().iterator();
            boolean b = false;
            while (iterator.hasNext()) {
                Object key = iterator.next();
                // Each key found in the response gives its own toast and fab call with the
                // message, so two matching keys give two calls.
                if (p1.toString().contains(key.toString())) {

                    String s = messageMap.get(key).toString();
                    s = s.toString().replaceAll("\\r", "").replaceAll("\\n", "");
                    Toastial.quick(s.toString());
                    if (fab != null) {
                        fab.onCallback(s.toString(), p2);
                    }
                    b = true;
                }
            }
            // With no key matched, the raw response is toasted; either way fab is called once more
            // below with the raw response.
            if (!b) {
                Toastial.quick(p1.toString());
            }
        } else if (jsonParseField != null && !jsonParseField.equals("")) {
            String json = JsonUtil.findJsonLink(jsonParseField, p1.toString()).toString();

        } else if (cat) {
            // An empty catZh result falls through to the shared fab call; a non-empty one is
            // toasted and replaces p2 for fab, then returns.
            String s = ZhUtil.catZh(p1);
            if (!s.equals("")) {
                Toastial.quick(s);
                if (fab != null) {
                    fab.onCallback(p1, s);
                }
                return;
            }

        } else if (isDefault) {
            Toastial.quick(p1.toString());
        }
        if (fab != null) {
            fab.onCallback(p1, p2);
        }


    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setParamsMap(Map map) {
        this.paramsMap = map;
    }

    /**
     * Keys are substrings searched for in the response; values are the messages toasted for them.
     */
    public ValueCallback setM(Map map) {
        this.messageMap = map;
        return this;
    }
    public String jsonParseField;
    public  ValueCallback setIfJsonParseField(String field) {
        this.jsonParseField = field;
        return this;
    }


    public ValueCallback setIsdefault(boolean isDefault) {
        this.isDefault = isDefault;
        return this;
    }

    @Override
    public void simpleRun(Object p1, Object[] p2) {  }






}
