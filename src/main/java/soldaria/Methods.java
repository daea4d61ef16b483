/*
 * Shows a picker of a class's members and appends the chosen one to an expression held in a
 * FloatLayout. Callers set the class name in result, the grouped member lists, the shared import
 * map, the object stack and the popup host through the chainable setters, then call addAClz. That
 * call loads the class by name and shows the groups in an ExpandableListView, inside either a
 * bottom slide panel or an AlertDialog. A child click is routed by group index to addConstructor,
 * addMethod or addPublicMethod. Each of these appends text, records a type name on objectStack
 * (addPublicMethod only for zero-argument methods), refreshes the optional adapter and closes a
 * popup.
 */
package soldaria;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import app.auto.AndroidInstance;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.utility.SlideBottomUtil;
import app.auto.runner.base.utility.ToastUtil;
import app.auto.runner.base.widget.FloatLayout;

import com.aliang.auto.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import support.text.format.builder.MethodNameFormatter;

public class Methods extends AndroidInstance {

    public ExpandableListviewAdapter methodsAdapter;
    /**
     * Fully qualified name of the class to inspect, read through toString. A null value or a name
     * without a dot ends the browsing.
     */
    public Object result;
    /**
     * childs.get(i) holds the members of group i. The click handler casts them to Method, except
     * in the constructor group when isSuper is true.
     */
    public List<List> childs = new ArrayList();
    public List groups = new ArrayList();
    /**
     * The Dialog or PopupWindow that led to this picker. It is closed once a member is chosen or
     * when nothing is left to show; a host of any other type is never closed.
     */
    public Object popupHost;
    public String importClz;
    /**
     * The field is static, so every Methods instance shares one map from simple class name to full
     * name, and setAnimport replaces it for all of them.
     */
    public static MapBuilder mapBuilder;
    public Dialog dialog;
    /**
     * When true, the picker is a bottom slide panel three fifths of the screen tall; when false,
     * it is an AlertDialog.
     */
    public boolean slideOrPop;
    public SlideBottomUtil slideBottomUtil;
    /**
     * Holds type names pushed as members are appended. An empty stack means the next method call
     * starts the expression and gets its class name as a prefix.
     */
    public Stack objectStack;
    public BaseAdapter adapter;
    public String title;
    public FloatLayout floatLayout;

    @Override
    public AndroidInstance use(Object target, Object... params) {
       return null;
    }

    /**
     * With isSuper true, the groups are read as constructors, methods, and a third group whose
     * entries are added only when they take no parameters. With isSuper false, they are read as
     * methods, then public methods handled by addPublicMethod.
     */
    public void addAClz(boolean isSuper) {
        Context context = getContext();
        Class clz = null;
        try {
            // A null result or a dotless name, such as the return type "int", has no members to
            // offer, so a centered toast is shown and the popup host is closed.
            if (result == null || !result.toString().contains(".")) {
                ToastUtil.live(context).center("没有更多方法了");
                if (popupHost != null) {
                    if (popupHost instanceof Dialog) {
                        ((Dialog) popupHost).dismiss();
                        ((Dialog) popupHost).cancel();
                    } else if (popupHost instanceof PopupWindow) {

                        ((PopupWindow) popupHost).dismiss();
                    }
                }
                return;
            }
            // A name that can't be loaded lands in the catch below, which only prints the stack
            // trace, so no picker appears.
            clz = Class.forName(result.toString());




            View inflate = LayoutInflater.from(context).inflate(R.layout.activity_expandable, null);
            if (title != null) {
                ((TextView) inflate.findViewById(R.id.title1)).setText(title.toString());
                inflate.findViewById(R.id.title1).setVisibility(View.VISIBLE);
            }
            ((TextView) inflate.findViewById(R.id.title)).setText(result.toString());
            ((ExpandableListView) inflate.findViewById(R.id.expand_listview)).setAdapter(methodsAdapter = new ExpandableListviewAdapter(context, groups, childs));
            ExpandableListView expandableListView = inflate.findViewById(R.id.expand_listview);
            // The first two groups are expanded unconditionally; a third is expanded only when
            // groups holds one.
            expandableListView.expandGroup(0);
            expandableListView.expandGroup(1);
            if(groups.size()>=3)expandableListView.expandGroup(2);
            if (slideOrPop) {
                // The height uses integer math: a 1920-pixel display gives 1920 / 5 * 3 = 1152,
                // and 1001 gives 200 * 3 = 600 because the remainder is dropped first.
                int height_ = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() / 5 * 3;
                slideBottomUtil = SlideBottomUtil.slideBottom((Activity) getContext(), inflate, height_);

            } else {
                dialog = new AlertDialog.Builder(getContext()).setView(inflate).setCancelable(true).create();
            }

            // Copied to an effectively final local so the anonymous listener can read it.
            Class finalClz = clz;
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @SuppressLint("NewApi")
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Items are cast by group index alone, so the group order in childs must match
                    // the isSuper layout below.
                    Object data = childs.get(groupPosition).get(childPosition);
                    if (isSuper) {
                        if(groupPosition ==0){
                            addConstructor(data, finalClz);
                        }else if(groupPosition ==1){
                            addMethod((Method) data, finalClz);
                        }else if(groupPosition ==2){
                            // Methods in the third group that take parameters are ignored, but the
                            // dialog below still closes.
                            Method method = (Method) data;
                            if(method.getParameterCount()==0)addMethod((Method) data, finalClz);
                        }
                    } else {
                        if(groupPosition ==0){
                            addMethod((Method) data, finalClz);
                        }else if(groupPosition ==1){
                            addPublicMethod(data);
                        }
                    }

                    // The add methods close the slide panel or the popup host themselves; this
                    // step closes the AlertDialog when one exists.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                    // Returning false leaves the click unconsumed, so the list's default click
                    // handling still runs.
                    return false;
                }
            });
            // When a slide panel exists, the host popup is closed first and the panel is shown.
            // Otherwise the dialog is shown, and the host stays open until a member is picked.
            if (slideBottomUtil != null) {
                if (popupHost != null) {
                    if (popupHost instanceof Dialog) {
                        ((Dialog) popupHost).dismiss();
                        ((Dialog) popupHost).cancel();
                    } else if (popupHost instanceof PopupWindow) {
                        ((PopupWindow) popupHost).dismiss();


                    }
                }
                slideBottomUtil.show((Activity) getContext());
            } else {
                dialog.show();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    final void addPublicMethod(Object data) {
        // Takes the text up to the first ')' and splits it on dots, so the last piece is the
        // method name with its parameters. For example, "public int java.lang.String.length()"
        // gives "length()".
        String[] split = data.toString().substring(0, data.toString().indexOf(')') + 1).split("\\.");
        Method method = (Method) data;
        // A method with parameters appends nothing and pushes no type, but the popup below still
        // closes.
        if (method.getParameterCount()==0){
            String dat = MethodNameFormatter.builderOf(".").append(split[split.length-1]).toString();
            floatLayout.addLast(dat);
            // The return type name, such as "int", becomes the top of the stack. addAClz treats a
            // dotless name like that as having no members.
            objectStack.add(method.getReturnType().getName());
            if (adapter != null) adapter.notifyDataSetChanged();
            // Any return value held by the layout is cleared after the expression grows.
            if(floatLayout.hasReturnValue()) floatLayout.clearReturnValue();
        }
        // slideOrPop decides what closes: the slide panel, or else the popup host, which may be a
        // Dialog or a PopupWindow.
        if (slideOrPop) {
            slideBottomUtil.dismiss();
        } else {
            if (popupHost instanceof Dialog) {
                ((Dialog) popupHost).dismiss();
                ((Dialog) popupHost).cancel();
            } else if (popupHost instanceof PopupWindow) {
                ((PopupWindow) popupHost).dismiss();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    final void addMethod(Method method, Class clz) {
        // Chooses how the class is written. The simple name is used when the map already holds the
        // full name, or when the simple name is free and is registered now. The full name is used
        // when the simple name is taken by another class: for example, with "Date" mapped to
        // "java.sql.Date", java.util.Date is written "java.util.Date". mapBuilder must be set
        // before this runs.
        String className = "";
        if (!mapBuilder.get().containsValue(clz.getName())) {
            if (mapBuilder.get().containsKey(clz.getSimpleName())) {
                className = clz.getName();
            } else {
                mapBuilder.add(clz.getSimpleName(), clz.getName());
                className = clz.getSimpleName();
            }

        } else {
            className = clz.getSimpleName();
        }

        String methodFormat = MethodNameFormatter.builderOf(".").append(method.getName()).append("()").toString();
        // Only the first call in an expression, when the stack is empty, is prefixed with the
        // class name; later calls chain onto the previous result.
        if(objectStack.size()==0)methodFormat = MethodNameFormatter.concat(className,methodFormat);
        floatLayout.addLast(methodFormat);
       if(floatLayout.hasReturnValue()) floatLayout.clearReturnValue();
        if (adapter != null) adapter.notifyDataSetChanged();
        // Each appended element adds one stack entry, so the stack tracks the type produced at
        // each step.
        objectStack.add(method.getReturnType().getName());

        if (slideOrPop) {
            slideBottomUtil.dismiss();
        } else {
            if (popupHost instanceof Dialog) {
                ((Dialog) popupHost).dismiss();
                ((Dialog) popupHost).cancel();
            } else if (popupHost instanceof PopupWindow) {

                ((PopupWindow) popupHost).dismiss();
            }
        }
    }

    /**
     * The constructor text is "new " plus a name taken from data's toString. If the simple name is
     * held by another class, the last space-separated token is used, e.g. "public
     * java.util.Date(long)" gives "java.util.Date(long)". Otherwise the simple class name and the
     * parameter list are used, giving "Date(long)".
     */
    final void addConstructor(Object data, Class clz) {
        // When the map already holds the full name, className stays empty and the simple-name form
        // below is used.
        String className = "";
        if (!mapBuilder.get().containsValue(clz.getName())) {
            if (mapBuilder.get().containsKey(clz.getSimpleName())) {
                // Only the text through the first ')' is used, so anything after the parameter
                // list, such as a throws clause, is dropped before the last space-separated token
                // is taken.
                String[] split = data.toString().substring(0, data.toString().indexOf(')') + 1).split(" ");
                className = split[split.length - 1];

            } else {
                className = "";
                mapBuilder.add(clz.getSimpleName(), clz.getName());
            }

        }
        if (TextUtils.isEmpty(className)) {
            String signature = data.toString();
            String[] split1 = signature.substring(0, signature.indexOf('(')).split("\\.");
            className = split1[split1.length - 1] + signature.substring(signature.indexOf('('), signature.indexOf(')') + 1);
        }
        floatLayout.addLast("new "+className);
        if (adapter != null) adapter.notifyDataSetChanged();
        // The constructed class's name goes on the stack, so a following method call is not
        // prefixed with a class name.
        objectStack.add(clz.getName());
        if (slideOrPop) {
            slideBottomUtil.dismiss();
        } else {
            if (popupHost instanceof Dialog) {
                ((Dialog) popupHost).dismiss();
                ((Dialog) popupHost).cancel();
            } else if (popupHost instanceof PopupWindow) {
                ((PopupWindow) popupHost).dismiss();

            }
        }
    }


    /**
     * This assigns the static field, so the map applies to every Methods instance.
     */
    public Methods setAnimport(MapBuilder map) {
        this.mapBuilder = map;
        return this;
    }

    public Methods setGroup(List<String> group) {
        this.groups = group;
        return this;
    }

    public Methods setChilds(List<List> childs) {
        this.childs = childs;
        return this;
    }

    public Methods setMethodsAdapter(ExpandableListviewAdapter methodsAdapter) {
        this.methodsAdapter = methodsAdapter;
        return this;
    }

    public Methods setPopupHost(Object popupHost) {
        this.popupHost = popupHost;
        return this;
    }

    public Methods setImportclz(String importclz) {
        this.importClz = importclz;
        return this;
    }

    public Methods setResult(Object result) {
        this.result = result;
        return this;
    }

    public Methods setSlideOrPop(boolean slideOrPop) {
        this.slideOrPop = slideOrPop;
        return this;
    }

    /**
     * The add methods push onto this same Stack object, and it must be set before a member is
     * picked.
     */
    public Methods setObjectStack(Stack objectStack) {
        this.objectStack = objectStack;
        return this;
    }

    public Methods setBaseAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public Methods setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The add methods append their text to this layout, and it must be set before a member is
     * picked.
     */
    public Methods setSelectedFloatLayout(FloatLayout layout) {
        this.floatLayout = layout;
        return this;
    }


}
