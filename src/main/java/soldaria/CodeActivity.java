/*
 * Builds a screen where each list row is a statement made of text tokens, with one object stack
 * per row kept in the static stackList and the selected row's stack held in currentStack. Tapping
 * a row selects it and binds currentLayout and currentStack; the add buttons then call startAdd,
 * which opens a class picker when that stack is empty and otherwise offers a method list or a
 * return value. Class names load once on a background thread, and the picker is shown back on the
 * main thread through a Handler. showMethods hands a class's constructors and public methods to a
 * Methods panel, and addReturnValue prefixes the row with a type, a variable name and "= ",
 * recording the pair in variables. finish clears the static stacks and classNameMap, and onCreate
 * clears stackList again.
 */
package soldaria;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import app.auto.AndroidInstance;
import app.auto.runner.base.DipUtil;
import app.auto.runner.base.InputMethodUtil;
import app.auto.runner.base.Util;
import app.auto.runner.base.framework.CrashHandler;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.intf.ListBuilder;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.utility.ShareAlert;
import app.auto.runner.base.utility.SlideBottomUtil;
import app.auto.runner.base.utility.ToastUtil;
import app.auto.runner.base.utility.VerifyCode;
import app.auto.runner.base.widget.FloatLayout;

import com.aliang.auto.R;
import com.obbedex.loading.MMLoading;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

public class CodeActivity extends AppCompatActivity {

    public BaseAdapter adapter;
    /**
     * One entry per list row, each a list of the tokens its FloatLayout shows; a new row starts as
     * the single token " ; ".
     */
    public List<List<String>> rows=new ArrayList<>();
    public List<String> classNames;
    /**
     * Static, so it outlives the activity; finish clears it so a new instance starts empty.
     */
    public static Stack currentStack=new Stack();
    /**
     * Indexed like rows: the stack at index i belongs to row i. It is removed alongside its row on
     * delete, and cleared in onCreate and finish.
     */
    public static List<Stack> stackList=new ArrayList<>();
    public FloatLayout currentLayout;
    public FloatLayout floatLayout;
    /**
     * Rebuilt on each showMethods call and configured with the current row's layout, stack and the
     * list adapter.
     */
    public Methods methodsPanel;


    /**
     * 代表当前行的位置
     */
    public int selectedIndex=0;
    /**
     * Declared variable name to type name, filled by addReturnValue; a TreeMap, so the variable
     * list dialog shows names sorted, and a repeated name overwrites its type.
     */
    public static Map<String,String> variables=new TreeMap<>();

    /**
     * Builds a fresh dialog on every call; an existing one is dismissed first so two never show at
     * once, and the rebuilt one has cancel-outside turned off.
     */
    public void showLoading(String message){
        if(loadingDialog==null) {
            loadingDialog = new MMLoading.Builder(this)
                    .setMessage(message)
                    .setCancelable(false)
                    .setCancelOutside(true)
                    .create();
        }else{
            loadingDialog.dismiss();
            loadingDialog = new MMLoading.Builder(this)
                    .setMessage(message)
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .create();
        }
        loadingDialog.show();
    }


    /**
     * Makes the stack for row _index current, creating it when missing.
     */
    final void selectStack(int _index){

        // ArrayList.add at an index equal to the size appends, so with 2 stacks an index of 2
        // creates the third; an index past the size would throw, so callers move forward one row
        // at a time.
        if(_index>stackList.size()-1){
            stackList.add(_index,new Stack());
        }
        currentStack=stackList.get(_index);

    }

    /**
     * The new-object button shows only while the current stack is empty, and the method and
     * return-value buttons only while it holds something, so exactly one side is offered at a
     * time.
     */
    private void updateButtonVisibility() {
        ////对象和类都用这个
        if(!this.currentStack.isEmpty()){
            findViewById(R.id.newone).setVisibility(View.GONE);
        }else{
            findViewById(R.id.newone).setVisibility(View.VISIBLE);
        }
        ////方法用这个
        if(!this.currentStack.isEmpty()){
            findViewById(R.id.method).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.method).setVisibility(View.GONE);
        }

        ////返回用户自定义值
        if(!this.currentStack.isEmpty()){
            findViewById(R.id.returnvalue).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.returnvalue).setVisibility(View.GONE);
        }

    }


    /**
     * 列出类的构造器和public方法，打开方法面板
     * @param result 类名
     * @param popupHost 弹出的窗口
     * @param isConstructor 是否列出构造器
     */
    final void showMethods(Object result, Object popupHost, boolean isConstructor){
        // The panel receives classNameMap so the class names already in use are visible to it.
        methodsPanel= AndroidInstance.get(Methods.class,getContext());

        methodsPanel.setAnimport(classNameMap);
        methodsPanel.setSlideOrPop(true).setResult(result)
                .setPopupHost(popupHost).setSelectedFloatLayout(currentLayout).setObjectStack(currentStack).setBaseAdapter(adapter);

        // result is expected to carry a fully qualified class name; if no class loads, the user is
        // told there are no methods and nothing opens.
        Class c=null;
        try {
            c=Class.forName(result.toString());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if(c==null){
            ToastUtil.live(this).toast("没有方法了");
            return;
        }
        final ListBuilder builder=ListBuilder.build();
        // Constructors are always collected, but they are handed to the panel only in constructor
        // mode.
        List<Object> constructors=new ArrayList<>(Arrays.asList(c.getConstructors()));//先手动加入构造器

        List<Object> objectStatics=new ArrayList<Object>();
        List<Object> statics=new ArrayList<Object>();
        List<Object> objects=new ArrayList<Object>();
        // getMethods returns public members, inherited ones included; the modifier checks test the
        // text of toGenericString.
        for(Method method:c.getMethods()){//得到public方法
            if(method.toGenericString().contains("public")){//public
                if(method.toGenericString().contains("static")){//静态方法
                    // In constructor mode a static method returning this same class counts as a
                    // factory and is grouped with constructors; other statics go in their own
                    // group. Otherwise every static goes in the first group.
                    if(isConstructor){
                        if(method.getReturnType().getName().equals(c.getName())){//返回本类对象
                            objectStatics.add(method);
                        }else{//pure static
                            statics.add(method);
                        }
                    }else{//直接加到objectStatics里
                        objectStatics.add(method);
                    }
                }else{
                    objects.add(method);//object
                }
            }
        }




        // Group labels must match the child lists in order and count: three groups here, two
        // below.
        if(isConstructor) {
            builder.add(constructors).add(objectStatics).add(statics);
            methodsPanel.setGroup(ListBuilder.build().add("构造器").add("静态方法(返回对象)").add("静态方法").get());



        }else {
            builder.add(objectStatics).add(objects);
            methodsPanel.setGroup(ListBuilder.build().add("静态方法").add("public动态").get());
        }


        // setChilds receives one list per group, in the same order as the labels above.
        methodsPanel.setChilds(builder.get());
        methodsPanel.addAClz(isConstructor);

    }



    public MMLoading loadingDialog;

    /**
     * Synchronized because both onCreate and addClass call this from background threads; whichever
     * runs second waits and then finds the list already loaded, so the scan runs once.
     */
    final synchronized void loadClassNames() {
        if(classNames==null){
            classNames= Util.getClassName(getContext());

        }
    }



    final Context getContext(){
        return this;
    }

    /**
     * isConstruct is passed on to showMethods after the user picks a class: true lists
     * constructors and factories, false lists statics and instance methods.
     */
    public void addClass(final boolean isConstruct){
        showLoading();

        // The class scan runs off the main thread; the loading dialog stays up until the Handler
        // below runs.
        new Thread(){
            public void run() {
                super.run();
                loadClassNames();
                // Built with the main Looper although created on this thread, so handleMessage and
                // its dialog work run on the UI thread.
                Handler h=new Handler(Looper.getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(@NonNull Message message) {

                        hideLoading();

                        // The picker lists every loaded class name; the callback receives the
                        // chosen entry as view and the open window from getParam().
                        AndroidInstance.get(ShareAlert.class, getContext())
                                .setSlideOrPop(true)
                                .setSearchEditHint("新建对象")
                                .listAlert(new ArrayList<Object>(classNames), new FunCallback() {
                                    public void onCallback(Object view,Object position) {
                                        super.onCallback(view,position);

                                        // showMethods runs before the picker closes. getParam() is
                                        // the open Dialog or PopupWindow, passed on as popupHost.
                                        showMethods(view,getParam(),isConstruct);


                                        // After showMethods, the picker is closed as a Dialog or a
                                        // PopupWindow, whichever type it is.
                                        if(getParam()!=null ) {
                                            if(getParam() instanceof Dialog){
                                                Dialog d=(Dialog)getParam();
                                                d.dismiss();
                                                d.cancel();

                                            }else if(getParam() instanceof PopupWindow){
                                                PopupWindow p=(PopupWindow)getParam();
                                                p.dismiss();
                                            }
                                        }

                                    };
                                });
                        return false;
                    }

                });
                h.sendEmptyMessage(0);

            }
        }.start();

    }

    /**
     * Clears the static program state so it does not carry into the next CodeActivity.
     */
    @Override
    public void finish() {
        super.finish();
        stackList.clear();
        currentStack.clear();
        classNameMap.get().clear();


    }

    /**
     * Simple class name to full class name for classes used in declarations; addReturnValue reads
     * it to decide whether a type can be written short.
     */
    public static MapBuilder classNameMap = MapBuilder.build();

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because window features cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        stackList.clear();
        Intent intent=getIntent();
        String name=intent.getStringExtra("name");

        setContentView(R.layout.activity_code);
        ((TextView)findViewById(R.id.head)).setText(name.replace("...}",""));
        // Starts loading class names early so the first class picker usually finds the list ready.
        new Thread(){
            public void run() {
                loadClassNames();
                super.run();
            }
        }.start();
        initViews();
        CrashHandler.getInstance().init(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initViews() {

        findViewById(R.id.newone).setOnClickListener(new View.OnClickListener() {//实例化
            @Override
            public void onClick(View view) {

                startAdd();

            }
        });


        findViewById(R.id.var).setOnClickListener(new View.OnClickListener() {//show all-vars user defined
            @Override
            public void onClick(View view) {

                // Each entry reads "name : type", built from variables in key order.
                List<String> list=new ArrayList<>();
                for(String key:variables.keySet()){
                    String one=new StringBuilder().append(key).append(" : ").append(variables.get(key)).toString();
                    list.add(one);
                }
                AndroidInstance.get(ShareAlert.class, view.getContext()).listAlert(list,new FunCallback(){
                    @Override
                    public void onCallback(Object result, Object param) {
                       super.onCallback(result,param);

                    }
                });


            }
        });
        findViewById(R.id.method).setOnClickListener(new View.OnClickListener() {//方法

            @Override
            public void onClick(View view) {

                // The button shows only while the current row's stack holds a value, so peek
                // finds one.
                Object object=currentStack.peek();

                showMethods(object,null,false);


            }
        });

        findViewById(R.id.returnvalue).setOnClickListener(new View.OnClickListener() {//返回当前用户自定义值
            @Override
            public void onClick(View view) {
                addReturnValue(null);

            }
        });

        // stackList was just cleared in onCreate, so this creates the stack for row 0 and makes it
        // current.
        selectStack(0);//初始化stack
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {//点击添加按钮
            @Override
            public void onClick(View view) {
                startAdd();
            }
        });

        // Each row is a FloatLayout of tokens bound from rows; a tap selects a row, a long press
        // deletes it, and a footer view appends new rows.
        final ListView listView=findViewById(R.id.listview);
        BaseAdapter baseAdapter=new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }




            // Ids are not used; every row returns 0.
            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView,final ViewGroup parent) {


                // Margins are set only when inflating, since a recycled view keeps those it was
                // given.
                if(convertView==null){
                    DipUtil.initCtx(getBaseContext());
                    int margin=DipUtil.fromDip(2.0F);

                    convertView= LayoutInflater.from(getBaseContext()).inflate(R.layout.activity_code_floatlayout,null);
                    ((FloatLayout) convertView.findViewById(R.id.floatlayout)).setLeftMargin(margin).setTopMargin(margin).setRightMargin(margin).setBottomMargin(margin);

                }


                final FloatLayout layout=convertView.findViewById(R.id.floatlayout);

                List<String> currentChildren= (List<String>) getItem(position);
                layout.setText(currentChildren);


                // Tapping the "添加语句" token clicks the row's container after 200 ms, so it goes
                // through the same select-or-add path as tapping the row itself.
                layout.setOnClickCallback(new FunCallback() {
                    @Override
                    public void onCallback(Object result, final Object param) {
                        super.onCallback(result, param);
                        // Only the "添加语句" token hands on its view; other tokens hand on their text.
                        if(!(result instanceof TextView))return;
                        final TextView textView=((TextView)result);
                        int actionType=((Integer)param).intValue();
                        if(textView.getText().toString().trim().equals("添加语句")){
                            new Thread(){
                                @Override
                                public void run() {
                                    super.run();

                                    // Posted to the main Looper with a delay; the parent is
                                    // checked because the token may have left the layout by then.
                                    Handler h=new Handler(Looper.getMainLooper(), new Handler.Callback() {
                                        @Override
                                        public boolean handleMessage(@NonNull Message message) {
                                            if(textView.getParent()!=null)
                                            ((ViewGroup)textView.getParent()).performClick();
                                            return false;
                                        }
                                    });
                                    h.sendEmptyMessageDelayed(0,200);
                                }
                            }.start();


                        }
                    }
                });

              // First tap on a row selects it; a tap on the selected row shows the bottom bar if
              // it is hidden, and a tap with the bar showing starts adding to this row.
              convertView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {

                      if(currentLayout==layout){
                          if(findViewById(R.id.bbar).getVisibility()==View.GONE){
                              findViewById(R.id.bbar).setVisibility(View.VISIBLE);
                          }else {

                              selectedIndex = position;
                              startAdd();
                          }
                      }else {
                          // Selecting a row moves currentStack to its stack, and redrawing moves
                          // the green highlight to it.
                          selectedIndex = position;
                          selectStack(position);
                          currentLayout = layout;
                          notifyDataSetChanged();
                      }

                  }

              });

                // After the confirm dialog, the row's tokens, its entry in rows and its stack are
                // removed together.
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View view) {

                        ShareAlert.delAlert(CodeActivity.this, "删除", new FunCallback(){
                            @Override
                            public void onCallback(Object result, Object param) {
                                super.onCallback(result, param);

                                FloatLayout layout=(FloatLayout) view.findViewById(R.id.floatlayout);
                                layout.setText(new ArrayList<String>());//删除views
                                rows.remove(position);//删除包含编辑view在内的当前view
                                // Stacks are created only for rows that have been selected, so a
                                // row may have no stack to remove.
                                if(position+1<=stackList.size()) {
                                    stackList.remove(position);

                                }
                                // Deleting at or before the selection shifts positions, so
                                // selection returns to row 0 and the bar hides; with row 3
                                // selected, deleting row 1 resets it, while deleting row 5 keeps
                                // it.
                                if(position<=selectedIndex) {
                                    selectedIndex=0;
                                    currentLayout=null;
                                    selectStack(0);
                                    findViewById(R.id.bbar).setVisibility(View.GONE);
                                }

                                adapter.notifyDataSetChanged();

                            }
                        });
                        // Returning true consumes the long press.
                        return true;
                    }
                });


                // Rows are redrawn whenever the current row or its stack changes.
                updateButtonVisibility();
                // Only the row bound to currentLayout gets the green background; recycled views
                // are set back to transparent.
                if(layout==currentLayout){
                        convertView.setBackgroundResource(R.drawable.auto_background_rect_green);
                    }else{
                    convertView.setBackgroundColor(getColor(R.color.transparent));
                }
                return convertView;
            }

        };

        adapter=baseAdapter;
        listView.setAdapter(baseAdapter);



        // Appends the typed text as a token to the selected row, or makes it the row's first token
        // when the row has no list yet.
        findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TextView edit=(TextView)findViewById(R.id.edit);
                if(edit.getText().toString().isEmpty()){
                    return;
                }
                String txt=edit.getText().toString();

                // Tokens go to currentLayout, so a row must have been selected before this button
                // is used.
                if(currentLayout.getText()==null){
                    currentLayout.setText(ListBuilder.build().add(txt).get());//空行->setText

                }else{
                    currentLayout.addLast(txt);///非空->addLast
                }
                currentLayout.notifyChanged();
                edit.setText("");





            }
        });

        // The footer sits below every row and adds a new row when tapped.
        View plus= LayoutInflater.from(this.getBaseContext()).inflate(R.layout.text_plus,null);
        listView.addFooterView(plus);

        plus.setOnClickListener(new View.OnClickListener() {//添加view
            @Override
            public void onClick(View view) {

                List<String> list=ListBuilder.build().add(" ; ").get();
                rows.add(list);


                adapter.notifyDataSetChanged();//add
                listView.setSelection(rows.size()-1);
                    // Waits 50 ms so the list can lay out after setSelection before the new row's
                    // view is looked up.
                    new Handler(Looper.getMainLooper()){

                        @Override
                        public void handleMessage(@NonNull Message msg) {
                            super.handleMessage(msg);
                            // The new row was scrolled into view, so its child index is its
                            // position minus the first visible position.
                            ViewGroup  g = (ViewGroup) listView.getChildAt(rows.size() - 1 - listView.getFirstVisiblePosition());
                            // Child index is the row position minus the first visible position;
                            // with 12 rows and position 4 first visible, the new row is child 7.
                            // Clicking it selects the row as a tap would.
                            View  tv=g.getChildAt(0);
                            if(tv instanceof FloatLayout ){
                                g.performClick();//点击之前的body加代码
                            }

                            // The bottom bar is shown so the new row can be edited at once.
                            if(findViewById(R.id.bbar).getVisibility()==View.GONE){
                                findViewById(R.id.bbar).setVisibility(View.VISIBLE);
                            }

                        }
                    }.sendEmptyMessageDelayed(0,50);


            }
        });

    }

    /**
     * Works on the row at selectedIndex, so a row tap or the footer must set that index first.
     */
    public void startAdd(){
        selectStack(selectedIndex);

        // An empty stack means the row has no object yet, so a class is picked in constructor
        // mode.
        if(currentStack.isEmpty()) {//无需弹出，直接是类
            addClass(true);

        }else{//非类，弹出选择:方法或者返回值

            // The keyboard is raised for the edit field when the choice list shows.
            AndroidInstance.get(ShareAlert.class, getContext()).setSlideOrPop(true).setListsearchEditEnabled(false).setOnShow(new FunCallback(){
                @Override
                public void onCallback(Object dialog, Object param) {
                    super.onCallback(dialog, param);

                    InputMethodUtil.showInput(getBaseContext(),(EditText)findViewById(R.id.edit));

                }
            }).listAlert(ListBuilder.build().add("方法").add("返回值").get(), new FunCallback(){
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onCallback(Object result, Object param) {
                    super.onCallback(result, param);
                    // With setSlideOrPop(true) the open list is a SlideBottomUtil, closed after
                    // either choice.
                    SlideBottomUtil s=(SlideBottomUtil)getParam();
                    if(result.equals("方法")){
                        Object object=currentStack.peek();

                        showMethods(object,null,false);

                    }else if(result.equals("返回值")) {

                        addReturnValue(null);
                    }
                    s.dismiss();
                }
            });




        }


    }


    /**
     * Declares a variable for the value on top of the current stack by putting a type token, a
     * name token and "= " in front of the row.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean addReturnValue(Dialog dialog) {
        // Returns true when the row already has an assignment, and false otherwise.
        if(currentLayout.getText().contains("= ")){
            // A row holding the "= " token already assigns a value, so a second declaration is
            // refused and any passed dialog is closed.
            ToastUtil.live(getContext()).toast("已经有返回值了");
            if(dialog!=null){


                dialog.dismiss();
                dialog.cancel();
            }
            return true;
        }
        String name=null;//取小写或所有大写小写
        String simpleName=null;

        // Primitive and void names cannot be loaded with Class.forName, so they are handled by
        // text: for "int" the name is "i" followed by the text from VerifyCode.getVerifycode3().
        if(ListBuilder.build().add("int").add("float").add("double").add("boolean").add("byte").add("long").add("char").add("short").add("void").get().contains(currentStack.peek().toString())){
            simpleName=currentStack.peek().toString();
            String simpleName01=simpleName.toLowerCase().substring(0,1);

            String simpleName02= VerifyCode.getVerifycode3();
            name=new StringBuilder().append(simpleName01).append(simpleName02).toString();

        }else {
            // Any other value must be a loadable full class name; if loading fails, an error
            // dialog shows and nothing is added.
            Class clz = null;
            try {
                clz = Class.forName(currentStack.peek().toString());
            } catch (Exception e) {

                CrashHandler.errorDialog(e);
                e.printStackTrace();
                return false;
            }
            // The class is already registered, so its simple name is used.
            if(classNameMap.get().containsValue(clz.getName())){
                simpleName=clz.getSimpleName();

            }else if(classNameMap.get().containsKey(clz.getSimpleName())){
                simpleName=clz.getName();

            }else {
                simpleName=clz.getSimpleName();

                classNameMap.add(clz.getSimpleName(), clz.getName());

            }


            // The variable name is the lowercased type text, so "List" gives "list" and
            // "java.awt.List" gives "java.awt.list".
            name=simpleName.toLowerCase();
        }

        // Each call adds at the front, so the three calls run in reverse: the row ends up as type,
        // name, then "= ".
        currentLayout.addFirstNotified("= ", "TYPE_OPTEQUAL");
        currentLayout.addFirstNotified(new StringBuilder().append(name).append(" " ).toString(), "TYPE_VARNAME");
        currentLayout.addFirstNotified(new StringBuilder().append(simpleName).append(" " ).toString(), "TYPE_VARTYPE");//保存变量名+变量返回类型

        // Recorded for the variable list; declaring a name again replaces its type.
        variables.put(name,simpleName);

        return false;
    }

    /**
     * Only a dialog that is showing is dismissed; the instance is kept for the next showLoading.
     */
    public void hideLoading(){
        if(loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }

    }
    /**
     * Same as showLoading(String) with the default "加载中..." message; here both branches allow
     * cancel on outside touch.
     */
    public void showLoading(){
        if(loadingDialog==null) {
            loadingDialog = new MMLoading.Builder(this)
                    .setMessage("加载中...")
                    .setCancelable(false)
                    .setCancelOutside(true)
                    .create();
        }else{
            loadingDialog.dismiss();
            loadingDialog = new MMLoading.Builder(this)
                    .setMessage("加载中...")
                    .setCancelable(false)
                    .setCancelOutside(true)
                    .create();
        }
        loadingDialog.show();
    }


}
