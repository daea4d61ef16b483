/*
 * Handles a choice from a menu of member kinds for one class. When the chosen label matches one of
 * three strings, it opens a second list alert over the class's constructors, its static methods,
 * or its public non-static methods. Picking an entry there passes it to the outer Methods object
 * through addConstructor, addMethod or addPublicMethod, which append it to the expression being
 * built. Both the first dialog, taken from getParam, and the second one are then dismissed. A
 * static method with parameters is not added; instead every popup is closed, including the Methods
 * popupHost.
 */
package soldaria;

import android.app.Dialog;
import android.content.Context;
import android.widget.PopupWindow;

import androidx.annotation.RequiresApi;

import app.auto.AndroidInstance;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.utility.ShareAlert;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Methods$2 extends FunCallback {
    /**
     * The Methods object, context and class are captured once and shared by all three branches and
     * their inner callbacks.
     */
    public final Methods this$0;
    public final Context val$context;
    public final Class val$clz;

    public Methods$2(Methods this$0, Context val$context, Class val$clz) {
        this.this$0 = this$0;
        this.val$context = val$context;
        this.val$clz = val$clz;
    }

    @Override
    public void onCallback(Object data, Object shareAlert) {
        super.onCallback(data, shareAlert);
        // Read before branching so the inner callbacks can close this dialog as well as their own.
        Dialog dialog1 = (Dialog) getParam();
        // Labels are compared by exact text, so any other label matches no branch and nothing
        // happens.
        if (data.toString().equals("构造器")) {
            // Lists only the public constructors that getConstructors returns, with list search
            // editing turned off. The package prefix passed is, for example, "java.util." for
            // java.util.Date.
            AndroidInstance.get(ShareAlert.class, this.val$context).
                    setListsearchEditEnabled(false).
                    addreplaceEmpty(this.val$clz.getPackage().getName() + ".").
                    listAlert(new ArrayList(Arrays.asList(this.val$clz.getConstructors())), new FunCallback() {
                @Override
                public void onCallback(Object data, Object shareAlert) {
                    super.onCallback(data, shareAlert);
                    // data is a Constructor here, and addConstructor uses only its toString and
                    // the class.
                    Methods$2.this.this$0.addConstructor(data, Methods$2.this.val$clz);
                    dialog1.dismiss();
                    dialog1.cancel();
                    ((Dialog) getParam()).dismiss();
                    ((Dialog) getParam()).cancel();
                }
            });
        } else if (data.toString().equals("静态方法")) {
            List<Method> mths = new ArrayList();
            for (Method m : val$clz.getMethods()) {
                // A method counts as static when its toGenericString text contains "static"
                // anywhere. Modifier bits are not checked.
                if (m.toGenericString().contains("static")) {
                    mths.add(m);
                }
            }
            AndroidInstance.get(ShareAlert.class, this.val$context).addreplaceEmpty(this.val$clz.getPackage().getName() + ".").listAlert(mths, new FunCallback() {
                @Override
                @RequiresApi(api = 26)
                public void onCallback(Object data, Object shareAlert) {
                    super.onCallback(data, shareAlert);
                    Dialog childdialog = (Dialog) getParam();
                    Method method = (Method) data;
                    // A static method with parameters is not added: every open popup is closed and
                    // the callback returns early.
                    if (method.getParameterCount() > 0) {
                        Object popupHost = Methods$2.this.this$0.popupHost;
                        if (popupHost instanceof Dialog) {
                            ((Dialog) Methods$2.this.this$0.popupHost).dismiss();
                            ((Dialog) Methods$2.this.this$0.popupHost).cancel();
                        } else if (popupHost instanceof PopupWindow) {
                            ((PopupWindow) Methods$2.this.this$0.popupHost).dismiss();
                        }
                        dialog1.dismiss();
                        dialog1.cancel();
                        childdialog.dismiss();
                        childdialog.cancel();
                        return;
                    }
                    // addMethod also pushes the method's return type name onto the shared object
                    // stack.
                    Methods$2.this.this$0.addMethod((Method) data, Methods$2.this.val$clz);
                    dialog1.dismiss();
                    dialog1.cancel();
                    childdialog.dismiss();
                    childdialog.cancel();
                }
            });
        } else if (data.toString().equals("public动态")) {
            List<Method> mths = new ArrayList();
            for (Method m : val$clz.getMethods()) {
                // A method is kept when its generic string contains "public" but not "static". For
                // example, "public java.lang.String java.lang.Object.toString()" is kept.
                if (!m.toGenericString().contains("static") && m.toGenericString().contains("public")) {
                    mths.add(m);
                }
            }
            AndroidInstance.get(ShareAlert.class, this.val$context).addreplaceEmpty(this.val$clz.getPackage().getName() + ".").listAlert(mths, new FunCallback() {
                @Override
                @RequiresApi(api = 26)
                public void onCallback(Object data, Object shareAlert) {
                    super.onCallback(data, shareAlert);
                    Dialog childdialog = (Dialog) getParam();
                    // addPublicMethod checks the parameter count itself. It appends only
                    // zero-argument methods but closes the popup host either way.
                    Methods$2.this.this$0.addPublicMethod(data);
                    dialog1.dismiss();
                    dialog1.cancel();
                    childdialog.dismiss();
                    childdialog.cancel();
                }
            });
        }
    }
}
