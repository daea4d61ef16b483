/*
 * Builds an Android view tree at runtime from layout XML text, reading one element at a time with
 * a pull parser. Each start tag gets a ProduceView, which resolves the tag name to a widget class,
 * builds it by reflection with the activity as Context, and then applies the element's attributes
 * through invoke(). parse() keeps a stack of open containers: a container is pushed at its start
 * tag and added to the enclosing container at its end tag, while a leaf is added to the current
 * container at once. The first view built becomes the root, and it is attached to the caller's
 * parent at the end. The fields toView, toSetTag, activity and imageOptions are shared with every
 * ProduceView built by this parser.
 */
package app.auto.runner.base.utility.xml;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import app.auto.AndroidInstance;
import app.auto.runner.base.BroadcastBuilder;
import app.auto.runner.base.DipUtil;
import app.auto.runner.base.DynamicHelper;
import app.auto.runner.base.action.ViewInflater;
import app.auto.runner.base.framework.CrashHandler;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.utility.ImageFileUtil;
import app.auto.runner.base.utility.ReadFileUtil;
import app.auto.runner.base.utility.ToastUtil;

import com.aliang.auto.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 将 xml 解析成 android ui
 */
public class Parser extends AndroidInstance {
    /**
     * Image loading options shared by all elements of this parser; loadImage creates a default set
     * the first time it needs one.
     */
    public ImageOptions imageOptions;
    /*产生的布局*/
    public View view;
    /**
     * ProduceView of the most recent start tag; after a parse it holds the last element read, not
     * the root.
     */
    public ProduceView produceView;
    /**
     * Context for every view built by reflection and the object whose objfilepath field locates
     * drawable files; withActivity is the only method here that sets it.
     */
    public Activity activity;
    /**
     * When false, invoke still records each attribute in text and attrs but applies none of them
     * to the view.
     */
    public boolean toView = true;
    /**
     * When true, invoke stores a rebuilt XML snippet of each element on its view under R.id.xml.
     */
    public boolean toSetTag = true;

    /**
     * Uses scaledDensity, so the font scale setting is included: with a scaledDensity of 2.0, a
     * value of 10 becomes 20.
     */
    public static float dip2px(Context context, float f) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return f * metrics.scaledDensity;
    }

    /**
     * Inverse of dip2px: with a scaledDensity of 2.0, a value of 20 becomes 10.
     */
    public static float px2dip(Context context, float f) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return f / metrics.scaledDensity;
    }

    /**
     * Preferred way to build a Parser, because the reflective view constructors and the drawable
     * path lookups both read activity.
     */
    public static Parser withActivity(Activity activity) {
        Parser parser = new Parser();
        parser.activity = activity;
        return parser;
    }

    /**
     * Converts one dimension string to pixels by checking its suffix in a fixed order; the first
     * match decides the unit.
     */
    public float dimenToPixel(String str) {
        // A blank value, or one that is only the unit "dip", gives 0 instead of a parse error.
        if (str.trim().replace("dip", "").equals("")) {
            return 0;
        }
        if (str.endsWith("dip")) {
            // Example: "10dip" loses its last three characters and 10 goes to DynamicHelper for
            // conversion.
            return DynamicHelper.dipToPx(Float.parseFloat(str.substring(0, str.length() - 3)));
        }
        if (str.endsWith("dp")) {
            return DynamicHelper.dpToPx(Float.parseFloat(str.substring(0, str.length() - 2)));
        }
        if (str.endsWith("sp")) {
            return DynamicHelper.spToPx(Float.parseFloat(str.substring(0, str.length() - 2)));
        }
        if (str.endsWith("px")) {
            // Pixel values must be whole numbers: "12px" gives 12, while "1.5px" makes
            // Integer.parseInt throw NumberFormatException.
            return Integer.parseInt(str.substring(0, str.length() - 2));
        }
        if (str.endsWith("%")) {
            // Percentages are taken of the device width and truncated: "50%" on a width of 1080
            // gives 540.
            return (int) (Float.parseFloat(str.substring(0, str.length() - 1)) / 100f * DynamicHelper.deviceWidth());
        }
        if (str.contains("match_parent") || str.contains("fill_parent")) {
            // Returns the layout constants, -1 for match_parent or fill_parent and -2 for
            // wrap_content, rather than pixels.
            return FrameLayout.LayoutParams.MATCH_PARENT;
        }
        if (str.contains("wrap_content")) {
            return FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        // Anything left must be a plain integer, so "24" gives 24; other text throws
        // NumberFormatException to the caller.
        return (int) Integer.parseInt(str);

    }

    public ProduceView getProduceView() {
        return produceView;
    }

    public View getView() {
        return view;
    }

    /**
     * Entry point for XML held in a string. Any exception, including one thrown while applying
     * attributes, ends the whole parse here; it is shown through CrashHandler and this parser is
     * returned.
     */
    public Parser parse(String text, ViewGroup parent, View localview) {
        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            XmlPullParser parser = parserFactory.newPullParser();
            InputStream inputStream = new ByteArrayInputStream(text.getBytes());
            parser.setInput(inputStream, "utf-8");

            parser.setInput(new StringReader(text));// 以字符串的形式传到解析器

            return parse(parser, parent, localview);

        } catch (Exception e) {
            // After such a failure, view may hold a partly built tree, and that tree has not been
            // added to the caller's parent.
            CrashHandler.errorDialog(e);
        }
        return this;
    }

    /**
     * A value of -1 keeps the side's current padding, so -1 itself can never be set as a padding
     * through this method.
     */
    public void setPadding(View view, int left, int top, int right, int bottom) {
        int left_ = view.getPaddingLeft();
        int right_ = view.getPaddingRight();
        int top_ = view.getPaddingTop();
        int bottom_ = view.getPaddingBottom();
        view.setPadding(left == -1 ? left_ : left, top == -1 ? top_ : top, right == -1 ? right_ : right,
                bottom == -1 ? bottom_ : bottom);
    }

    @Override
    public AndroidInstance use(Object o, Object... params) {
        return null;
    }

    /**
     * Sets toView to the value given, whatever the parameter name suggests; call it before parse
     * so the attributes follow it.
     */
    public Parser setSettoview(boolean isFalse) {
        this.toView = isFalse;
        return this;
    }

    /**
     * Sets toSetTag to the value given; each ProduceView copies the flag when it is built.
     */
    public Parser setTosettag(boolean isFalse) {
        this.toSetTag = isFalse;
        return this;
    }

    /**
     * Walks the pull events until the document ends, building and nesting views. The order
     * matters: a container joins its parent only at its end tag, after all of its children have
     * been added.
     */
    @SuppressLint("NewApi")
    public Parser parse(XmlPullParser parser, ViewGroup parent, View localview)
            throws XmlPullParserException, IOException, IllegalAccessException, NoSuchFieldException {
        // 获得括号类型 int START_DOCUMENT = 0; （即：<）
        int eventType = parser.getEventType();
        // 跳过xml文档标记
        try {
            // Moves from the document start to the first start tag; if something else comes first,
            // the error is only logged and the loop starts at the current event.
            parser.nextTag();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Holds the containers whose end tag has not been reached; the bottom entry is the root
        // container, which is never popped.
        Stack<ViewGroup> stack = new Stack<ViewGroup>();
        ViewGroup top = null;
        View rootView = null;
        // Stays false until the first start tag has been handled; it selects which group the next
        // ProduceView receives.
        boolean isalreadyPARENT = false;
        // Passed to each new ProduceView as its starting text and updated from getT().
        String TEMP = "";

        // 当到达xml文件尾，退出循环，eventType : END_DOCUMENT = 1;（即当xml文件读到尾部,退出循环）
        while ((eventType = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            if (name == null) {
                if (eventType == XmlPullParser.END_TAG && localview instanceof ViewGroup) {
                    if (stack.size() > 1) {
                        top = stack.pop();
                        ViewGroup toptop = stack.peek();
                        toptop.addView(top);
                    } else {
                        stack.empty();
                    }
                }

            } else {
                if (eventType == XmlPullParser.START_TAG || eventType == XmlPullParser.START_DOCUMENT) {
                    // The caller's parent goes only to the first start tag. Every later tag gets the
                    // open container that it joins as its group.
                    ProduceView produceView = new ProduceView(parser, isalreadyPARENT ? (stack.isEmpty() ? null : stack.peek()) : parent, localview,
                            TEMP);

                    // Copies the flag before produceview() builds the view, or checks the view
                    // passed in, because invoke() reads the flag later.
                    produceView = produceView.setSetTosettag(toSetTag).produceview();
                    this.produceView = produceView;
                    localview = produceView.getView();
                    // The first element produced becomes the root and is exposed through
                    // getView().
                    if (rootView == null) {
                        view = localview;
                        rootView = localview;
                    }
                    TEMP = produceView.getT();
                /*
                    画面を作るとき
				     */
                    if (localview instanceof ViewGroup && !(localview instanceof AdapterView)) {
                        // Containers other than AdapterView are kept open to receive children.
                        // AdapterView is handled as a leaf because it does not accept children
                        // through addView.
                        stack.push((ViewGroup) localview);
                    } else {
                        // With an empty stack, that is when the root is a leaf, the view is not
                        // added here and is attached only at the end of the parse.
                        if (stack.size() > 0) {
                            top = stack.peek();
                            top.addView(localview);
                        }
                    }

                    // This runs after a leaf has been added to its container. A container is added
                    // only at its end tag, so invoke() takes the LayoutParams type from the group
                    // given above.
                    try {
                        produceView.invoke();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                    // From here on, each new element takes the open container as its group instead
                    // of the caller's parent.
                    isalreadyPARENT = true;
                } else
                /*
                画面を作る最後
				*/
                if (eventType == XmlPullParser.END_TAG) {
                    // Only a start tag creates a view. Here the tag name is resolved again and a
                    // throwaway instance is built only to learn whether the element is a
                    // ViewGroup other than an AdapterView, as a start tag pushes only those. That
                    // decides whether a container is closed. If the class cannot
                    // be built, view_ stays null and nothing is popped.
                    String namin = name;
                    // Unqualified names are looked up only in android.view (for names ending in
                    // SurfaceView) or android.widget, so "LinearLayout" becomes
                    // "android.widget.LinearLayout"; classes elsewhere need their full name in the
                    // tag.
                    if (!namin.contains(".")) {
                        if (namin.endsWith("SurfaceView")) {
                            namin = "android.view." + namin;
                        } else {
                            namin = "android.widget." + namin;
                        }
                    }
                    Class clazz = null;
                    View view_ = null;
                    try {
                        clazz = Class.forName(namin);
                        // Needs a public constructor that takes one Context, and uses the activity
                        // as that Context.
                        Constructor constructor = clazz.getConstructor(Context.class);
                        view_ = (View) constructor.newInstance(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (view_ instanceof ViewGroup && !(view_ instanceof AdapterView)) {
                        // The container that just closed is popped and added to the container
                        // below it; the root container stays on the stack.
                        if (stack.size() > 1) {
                            top = stack.pop();
                            ViewGroup toptop = stack.peek();
                            toptop.addView(top);
                        } else {
                            stack.empty();
                        }
                    }
                }
                // Cleared after each named event, so a view passed in by the caller is used only
                // for the first element, and each later tag builds a new view.
                localview = null;
            }
            // 跳到下一个结点
            parser.next();
        }
        // Attaches the root to the caller's parent: it is added if it has no parent, moved if it
        // has another parent, and left alone if it is already there.
        if (parent != null && rootView != null) {
            if (rootView.getParent() == null) {
                parent.addView(rootView);
            } else {
                // The cast assumes the current parent is a ViewGroup, which holds for views added
                // by this parser.
                if (rootView.getParent() != parent) {
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
                    parent.addView(rootView);
                }
            }
        }

        return this;
    }

    public class ProduceView {

        /**
         * Shared with parse(); it must still sit on this element's start tag when produceview and
         * invoke run, since both read the tag name and attributes from it.
         */
        public XmlPullParser parser;
        /**
         * Container whose class decides the LayoutParams type; when null, invoke falls back to the
         * view's current parent.
         */
        public ViewGroup group;
        /**
         * View for this element, either supplied by the caller for the root or built by
         * produceview.
         */
        public View view;
        /**
         * Collects one android:name="value" line per attribute; invoke later wraps these lines
         * into a self-closing XML element.
         */
        public String text;
        /**
         * Every attribute of the element, keyed by name and kept in name order by the TreeMap;
         * later duplicates overwrite earlier ones.
         */
        public Map attrs = new TreeMap();
        /**
         * Always false once invoke has run; is() reports it.
         */
        public boolean done;
        /**
         * Per-element copy of the parser's toSetTag flag, set through setSetTosettag.
         */
        public boolean toSetTag;

        /**
         * Only stores its arguments; produceview and then invoke must be called, in that order, to
         * build the view and apply its attributes.
         */
        public ProduceView(XmlPullParser parser, ViewGroup group, View view, String text) {
            this.parser = parser;
            this.group = group;
            this.view = view;
            this.text = text;
        }

        /**
         * Filled by invoke, so the map is empty before it runs.
         */
        public Map getAttrs() {
            return attrs;
        }

        public String getT() {
            return text;
        }

        public View getView() {
            return view;
        }

        public boolean is() {
            return done;
        }


        /**
         * Gives the view LayoutParams that match its group, then applies each attribute it
         * recognises, then handles tag and the XML snippet. Only the LayoutParams step catches its
         * own exceptions; errors in the attribute loop leave this method, and parse(XmlPullParser)
         * catches only NoSuchMethodException.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public ProduceView invoke() throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException {
            try {
                //设置LayoutParams
                if (group == null) {
                    // Used for leaves, which are already in their container by now; a root with no
                    // caller parent has no parent here either.
                    group = (ViewGroup) view.getParent();
                }
                // A new set of LayoutParams is built on each call, so views never share a params
                // object; all five types extend MarginLayoutParams.
                Object marginlp = MapBuilder.build()
                        .add("ViewGroup", new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                        .add("FrameLayout", new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                        .add("RelativeLayout", new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                        .add("LinearLayout", new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                        .add("GridLayout", new GridLayout.LayoutParams()).get();

                // Params already on the view, for example on a view passed in by the caller, are
                // kept as they are.
                if (view.getLayoutParams() == null) {
                    Object marginlp_ = null;
                    Class parcls = null;
                    try {
                        parcls = group.getClass();
                    } catch (Exception e) {
                        // no parent: the lookup below fails and is caught by the outer handler
                    }
                    // walk up the parent's class hierarchy until a known LayoutParams type is found
                    while (true) {
                        // The lookup goes by simple class name. A ScrollView group is not in the
                        // map, so the walk moves to FrameLayout and uses FrameLayout.LayoutParams;
                        // a class with no listed ancestor ends at ViewGroup and gets
                        // MarginLayoutParams.
                        marginlp_ = ((Map) marginlp).get(parcls.getSimpleName());
                        if (marginlp_ != null) {
                            break;
                        } else {
                            parcls = parcls.getSuperclass();
                        }
                    }
                    view.setLayoutParams((ViewGroup.MarginLayoutParams) marginlp_);
                } else {
                    int left = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String zL = "";
            // The text starts with a newline, so each attribute line appended below stands on its
            // own line.
            text = new StringBuilder().append(text).append("\n").toString();
            String tag = "";

            // Reads attributes from the parser's current start tag, which is why this must run
            // before parse() advances the parser.
            for (int j = 0; j < parser.getAttributeCount(); j++) {
                // With the namespace-aware parser from parse(String), the name is already the
                // local part, so "android:layout_width" arrives as "layout_width"; the replace
                // matters only for a parser without namespace processing.
                String logic = parser.getAttributeName(j).replace("android:", "");

                String zabc = parser.getAttributeValue(j);

                // Example: text="Hi" appends the line android:text="Hi" followed by a newline.
                text = new StringBuilder().append(text).append("android:").append(logic).append("=\"").append(zabc)
                        .append("\"\n").toString();
                attrs.put(logic, zabc);
                if (toView) {
                    // Sizes are applied only when a group exists; without one they are only
                    // recorded.
                    if (logic.equals("layout_width") || logic.equals("layout_height")) {
                        if (group != null) {
                            //如果是fill_parent
                            float width = 0;
                            if (zabc.equals("fill_parent") || zabc.equals("match_parent")) {
                                width = FrameLayout.LayoutParams.MATCH_PARENT;
                            } else if (zabc.equals("wrap_content")) {
                                width = FrameLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                width = dimenToPixel(zabc);
                            }
                            if (view == null)
                                return this;
                            ViewGroup.MarginLayoutParams params_ = (ViewGroup.MarginLayoutParams) view
                                    .getLayoutParams();
                            // ViewGroup.LayoutParams has public int fields width and height, so
                            // stripping "layout_" names the field to set.
                            Field gridViewField_left = (params_).getClass()
                                    .getField(logic.replace("layout_", ""));

                            // The float is turned into a string and parsed back, and intValue
                            // truncates: 12.7 becomes 12, while -1 and -2 stay the match and wrap
                            // constants.
                            gridViewField_left.set(params_, new java.lang.Float(width + "").intValue());
                            view.requestLayout();
                        }
                    } else if (logic.contains("src")) {
                        // Only @drawable references are handled; other src values leave the view
                        // as it is.
                        if (!TextUtils.isEmpty(zabc) && zabc.contains("@drawable")) {
                            // Any name ending in ic_launcher uses the app's bundled launcher icon,
                            // and only on an ImageView.
                            if (zabc.endsWith("ic_launcher")) {
                                if (view instanceof ImageView) {
                                    ((ImageView) view).setImageResource(R.drawable.ic_launcher);
                                }
                            } else {
                                String filepath = "";
//                        fetch objfilepath
                                if (activity.getClass().getSimpleName().equals("RunActivity")) {
                                    // getField finds only public fields, while the ViewActivity
                                    // branch below uses getDeclaredField.
                                    Field activitydirpafield = activity.getClass().getField("objfilepath");
                                    activitydirpafield.setAccessible(true);
                                    filepath = (String) activitydirpafield.get(activity);
                                } else if (activity.getClass().getSimpleName().equals("ViewActivity")) {

                                    Field activitydirpafield = activity.getClass().getDeclaredField("objfilepath");
                                    activitydirpafield.setAccessible(true);
                                    filepath = (String) activitydirpafield.get(activity);
                                    if (filepath == null) {
                                        // If the field is still null, newpath() is called, and the
                                        // field is read again in the hope that it is now filled.
                                        Method method = activity.getClass().getDeclaredMethod("newpath");
                                        try {
                                            method.invoke(activity);
                                        } catch (InvocationTargetException e) {
                                            e.printStackTrace();
                                        }
                                        activitydirpafield = activity.getClass().getDeclaredField("objfilepath");
                                        activitydirpafield.setAccessible(true);
                                        filepath = (String) activitydirpafield.get(activity);
                                    }
                                }

                                // A missing path falls back to the launcher icon; this cast
                                // expects the element to be an ImageView.
                                if (filepath == null) {
                                    ((ImageView) view).setImageResource(R.drawable.ic_launcher);
                                } else {
                                    String drawablename = zabc.replace("@drawable/", "").replaceAll("\\.", "_");
                                    // Example: objfilepath "/sdcard/p/main.xml" with
                                    // "@drawable/bg.png" gives the name "bg_png" and the path
                                    // "/sdcard/p/main_xml/drawable/bg_png".
                                    String localpath = filepath.replace(".xml", "_xml") + "/drawable/" + drawablename;
                                    loadImage(localpath);
                                }
                            }
                        }
                    } else if (logic.contains("background")) {
                        // A view whose uiflag tag is "true" loses its current background first and
                        // is marked "rmbackground", so this happens once.
                        if (view.getTag(R.id.uiflag) != null && view.getTag(R.id.uiflag).toString().equals("true")) {
                            view.setBackground(null);
                            view.setTag(R.id.uiflag, "rmbackground");
                        }
                        // Color resources are not resolved, so @color values leave the background
                        // unchanged.
                        if (zabc.contains("@color")) {

                        } else if (zabc.contains("@drawable")) {
                            // Drawable names ending in "video" are skipped.
                            if (!zabc.endsWith("video")) {
                                String filepath = "";
//                        fetch objfilepath
                                if (activity.getClass().getSimpleName().equals("RunActivity")) {
                                    Field activitydirpafield = activity.getClass().getField("objfilepath");
                                    filepath = (String) activitydirpafield.get(activity);
                                } else if (activity.getClass().getSimpleName().equals("ViewActivity")) {
                                    Field activitydirpafield = activity.getClass().getDeclaredField("objfilepath");
                                    activitydirpafield.setAccessible(true);
                                    filepath = (String) activitydirpafield.get(activity);
                                }
                                String localpath = (filepath + "/drawable/" + zabc.replace("@drawable/", "").replaceAll("/", "_")).replaceAll("\\.", "_");
                                String drawablename_ = zabc.substring(zabc.lastIndexOf("/") + 1);
                                // Unlike src, the file name keeps its dots: "@drawable/bg.png"
                                // with "/sdcard/p/main.xml" gives
                                // "/sdcard/p/main_xml/drawable/bg.png".
                                String localpath_ = filepath.replace(".xml", "_xml") + "/drawable/" + drawablename_;

                                // A missing file changes nothing. A file that is not an image is
                                // deleted only if reading it yields empty text; otherwise the
                                // background is left unchanged.
                                if (new File(localpath_).exists()) {
                                    if (!ImageFileUtil.isImage(localpath_)) {
                                        if (TextUtils.isEmpty(ReadFileUtil.readsd(view.getContext(), localpath_))) {
                                            new File(localpath_).delete();
                                        }
                                    } else {
                                        // Loads the drawable asynchronously, and the background is
                                        // set only in onSuccess, after invoke has returned.
                                        x.image().loadDrawable(localpath_, imageOptions, new Callback.CommonCallback<Drawable>() {

                                            @Override
                                            public void onSuccess(Drawable drawable) {
                                                view.setBackgroundDrawable(drawable);
                                            }

                                            @Override
                                            public void onError(Throwable throwable, boolean b) {

                                            }

                                            @Override
                                            public void onCancelled(Callback.CancelledException e) {

                                            }

                                            @Override
                                            public void onFinished() {

                                            }
                                        });
                                    }
                                }
                            }
                        } else if (zabc.contains("#")) {
                            // Example: "#FF0000" sets red. A malformed value makes
                            // Color.parseColor throw IllegalArgumentException, which ends the
                            // whole parse.
                            int color = Color.parseColor(zabc);
                            view.setBackgroundColor(color);
                        } else {
                            // An empty value clears the background; any other unrecognised value
                            // is shown in a toast.
                            if (TextUtils.isEmpty(zabc)) {
                                view.setBackground(null);
                            } else {
                                ToastUtil.live(activity).toast(zabc);
                            }
                        }
                    } else if (logic.contains("padding")) {//layout_padding

                        // @dimen references are skipped; other values go through dimenToPixel and
                        // are truncated, so padding="8px" sets 8 on all four sides.
                        if (!zabc.contains("@dimen")) {
                            int values = (int) dimenToPixel(zabc);
                            // The side is found by substring on the lowercased name, and the
                            // checks run in this order: left or start, then top, then right or
                            // end.
                            if (logic.toLowerCase().contains("left") || logic.toLowerCase().contains("start")) {
                                setPadding(view, values, -1, -1, -1);
                            } else if (logic.toLowerCase().contains("top")) {
                                setPadding(view, -1, values, -1, -1);
                            } else if (logic.toLowerCase().contains("right") || logic.toLowerCase().contains("end")) {
                                setPadding(view, -1, -1, values, -1);
                            } else if (logic.equals("padding")) {
                                setPadding(view, values, values, values, values);
                            } else {
                                // paddingBottom, and any padding name not matched above, sets the
                                // bottom side.
                                setPadding(view, -1, -1, -1, values);
                            }
                        }
                    } else if (logic.contains("layout_weight")) {
                        // Weight is applied only to views inside a LinearLayout, whose params were
                        // given the LinearLayout type above.
                        if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                            if (view.getLayoutParams() != null) {
                                ((LinearLayout.LayoutParams) view
                                        .getLayoutParams()).weight = Float.parseFloat(zabc);
                            }
                        }
                    } else if (logic.contains("layout_margin")) {
                        // Margins need a group and literal values; the side is chosen as for
                        // padding, and any unmatched margin name sets bottomMargin.
                        if (group != null && !zabc.contains("@dimen")) {

                            int value = (int) dimenToPixel(zabc);
                            if (logic.toLowerCase().contains("left") || logic.toLowerCase().contains("start")) {
                                ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin = value;
                            } else if (logic.toLowerCase().contains("top")) {
                                ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = value;
                            } else if (logic.toLowerCase().contains("right") || logic.toLowerCase().contains("end")) {
                                ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin = value;
                            } else if (logic.equals("layout_margin")) {
                                ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(value, value, value, value);
                            } else {
                                ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = value;
                            }
                        }
                    } else if (
                            logic.contains("alignParent") && group != null
                                    && group instanceof RelativeLayout) {
                        // Reached only for a RelativeLayout group; a view still without params
                        // gets RelativeLayout params that match the parent in both directions.
                        if (view.getLayoutParams() == null) {
                            view.setLayoutParams(
                                    new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.MATCH_PARENT
                                    )
                            );
                        }
                        if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {

                            // Example: "layout_alignParentLeft" lowercases to
                            // "layout_alignparentleft", which leaves "left" and selects
                            // ALIGN_PARENT_LEFT; an unlisted suffix gives null and is ignored.
                            Integer keyy = (Integer) MapBuilder.build()
                                    .add("left", RelativeLayout.ALIGN_PARENT_LEFT)
                                    .add("top", RelativeLayout.ALIGN_PARENT_TOP)
                                    .add("right", RelativeLayout.ALIGN_PARENT_RIGHT)
                                    .add("bottom", RelativeLayout.ALIGN_PARENT_BOTTOM)
                                    .add("start", RelativeLayout.ALIGN_PARENT_START)
                                    .add("end", RelativeLayout.ALIGN_PARENT_END).get().get(logic.toLowerCase().replace("layout_alignparent", ""));

                            if (keyy != null) {
                                // The value "true" adds the rule and any other value removes it;
                                // removeRule needs API 17, which is what @RequiresApi on invoke
                                // declares.
                                if (zabc.equals("true")) {
                                    ((RelativeLayout.LayoutParams) view.getLayoutParams()).addRule(keyy);
                                } else {
                                    ((RelativeLayout.LayoutParams) view.getLayoutParams()).removeRule(keyy);
                                }
                            }
                        }
                    } else if (logic.contains("layout_center")) {

                        // Unlike alignParent, this branch does not check the group type; the rule
                        // is applied only if the params turn out to be RelativeLayout ones.
                        if (view.getLayoutParams() == null) {
                            view.setLayoutParams(
                                    new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.MATCH_PARENT
                                    )
                            );
                        }
                        if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {

                            // Example: "layout_centerInParent" leaves "inparent" and selects
                            // CENTER_IN_PARENT.
                            Integer keyy = (Integer) MapBuilder.build()
                                    .add("vertical", RelativeLayout.CENTER_VERTICAL)
                                    .add("horizontal", RelativeLayout.CENTER_HORIZONTAL)
                                    .add("inparent", RelativeLayout.CENTER_IN_PARENT)
                                    .get()
                                    .get(logic.toLowerCase().replace("layout_center", ""));


                            if (keyy != null) {
                                if (zabc.equals("true")) {
                                    ((RelativeLayout.LayoutParams) view.getLayoutParams()).addRule(keyy);
                                } else {
                                    ((RelativeLayout.LayoutParams) view.getLayoutParams()).removeRule(keyy);
                                }
                            }
                        }
                    } else if (logic.equals("gravity")) {
                        // Covers the view's own gravity; the exact name check keeps it apart from
                        // layout_gravity below.
                        String gravity_VALULE = zabc;
                        //xml defined aapt int value

                        MapBuilder mapBuilder = MapBuilder.build();

                        Map gravityMap = mapBuilder
                                .add("center_horizontal", Gravity.CENTER_HORIZONTAL)
                                .add("clip_vertical", Gravity.CLIP_VERTICAL)
                                .add("end", Gravity.END)
                                .add("right", Gravity.RIGHT)
                                .add("fill_vertical", Gravity.FILL_VERTICAL)
                                .add("bottom", Gravity.BOTTOM)
                                .add("fill", Gravity.FILL)
                                .add("center_vertical", Gravity.CENTER_VERTICAL)
                                .add("left", Gravity.LEFT)
                                .add("top", Gravity.TOP)
                                .add("clip_horizontal", Gravity.CLIP_HORIZONTAL)
                                .add("fill_horizontal", Gravity.FILL_HORIZONTAL)
                                .add("center", Gravity.CENTER).get();

                        // Spaces are removed and the value is split on "|", so "center_vertical |
                        // right" gives CENTER_VERTICAL OR RIGHT. Unknown tokens add nothing, and
                        // "start" is not in this map.
                        String[] gravity_RVALULE = gravity_VALULE.replaceAll(" ", "").split("\\|");
                        Integer resGravity = null;

                        for (String i_ : gravity_RVALULE) {
                            Integer i = (Integer) gravityMap.get(i_.toLowerCase());
                            if (resGravity == null) {
                                resGravity = i;
                            } else {
                                if (i != null) {
                                    resGravity = resGravity | i;
                                }
                            }
                        }

                        if (resGravity != null) {
                            // Only TextView and its subclasses receive the gravity; on other views
                            // the attribute has no effect.
                            if (view instanceof TextView) {
                                ((TextView) view).setGravity(resGravity);
                            }
                        }

                    } else if (logic.contains("layout_gravity")) {
                        String gravity_VALULE = zabc;
                        MapBuilder mapBuilder = MapBuilder.build();
                        Map gravityMap = mapBuilder
                                .add("start", Gravity.START)
                                .add("center_horizontal", Gravity.CENTER_HORIZONTAL)
                                .add("clip_vertical", Gravity.CLIP_VERTICAL)
                                .add("end", Gravity.END)
                                .add("right", Gravity.RIGHT)
                                .add("fill_vertical", Gravity.FILL_VERTICAL)
                                .add("bottom", Gravity.BOTTOM)
                                .add("fill", Gravity.FILL)
                                .add("center_vertical", Gravity.CENTER_VERTICAL)
                                .add("left", Gravity.LEFT)
                                .add("top", Gravity.TOP)
                                .add("clip_horizontal", Gravity.CLIP_HORIZONTAL)
                                .add("fill_horizontal", Gravity.FILL_HORIZONTAL)
                                .add("center", Gravity.CENTER).get();

                        // Spaces are not stripped here, so a token such as " left" matches
                        // nothing; values must be written without spaces around the "|".
                        String[] gravity_RVALULE = gravity_VALULE.split("\\|");
                        Integer resGravity = null;

                        for (String i_ : gravity_RVALULE) {
                            Integer i = (Integer) gravityMap.get(i_.toLowerCase());
                            if (resGravity == null) {
                                resGravity = i;
                            } else {
                                if (i != null) {
                                    resGravity = resGravity | i;
                                }
                            }
                        }

                        if (resGravity != null) {

                            // Set only when the view has LinearLayout params; other params types
                            // ignore layout_gravity.
                            if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                                ((LinearLayout.LayoutParams) view.getLayoutParams()).gravity = resGravity;
                            }
                        }
                    } else if (logic.equals("text")) {
                        // The value is set as literal text, so a string reference appears as
                        // written.
                        if (view instanceof TextView) {
                            ((TextView) view).setText(zabc);
                        }

                    } else if (logic.equals("hint")) {
                        if (view instanceof TextView) {
                            ((TextView) view).setHint(zabc);
                        }

                    } else if (logic.equals("textColorHint")) {
                        if (view instanceof TextView) {
                            // Only literal colors such as "#80FFFFFF" are applied; color
                            // references are skipped.
                            if (!zabc.contains("@color") && !zabc.contains("@android:color")) {
                                ((TextView) view).setHintTextColor(Color.parseColor(zabc));
                            }

                        }

                    } else if (logic.toLowerCase().equals("textcolor")) {
                        if (view instanceof TextView) {
                            if (!zabc.contains("@color") && !zabc.contains("@android:color")) {
                                ((TextView) view).setTextColor(Color.parseColor(zabc));
                            }

                        }

                    } else if (logic.toLowerCase().equals("textsize")) {

                        if (!zabc.contains("@dimen") && view instanceof TextView) {
                            // "14dip" is set in DIP units from the number alone; any other value,
                            // such as "14sp", is turned into pixels by dimenToPixel and set in PX
                            // units.
                            if (zabc.contains("dip")) {
                                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                        Float.parseFloat(zabc.substring(0,
                                                zabc.length() - 3)));
                            } else {
                                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenToPixel(zabc));
                            }
                        }

                    } else if (logic.toLowerCase().equals("lines")) {
                        // Integer resources are skipped; a literal value must parse as an int.
                        if (!zabc.contains("@integer")) {
                            if (view instanceof TextView) {
                                ((TextView) view).setLines(Integer.parseInt(zabc));
                            }
                        }

                    } else if (logic.toLowerCase().equals("maxlines")) {
                        if (!zabc.contains("@integer")) {
                            if (view instanceof TextView) {
                                ((TextView) view)
                                        .setMaxLines(Integer.parseInt(zabc));
                            }
                        }

                    } else if (logic.toLowerCase().equals("ellipsize")) {
                        if (!zabc.contains("@integer")) {
                            if (view instanceof TextView) {
                                Map trucateatMap = MapBuilder.build()
                                        .add("end", TextUtils.TruncateAt.END)
                                        .add("marquee",
                                                TextUtils.TruncateAt.MARQUEE)
                                        .add("middle",
                                                TextUtils.TruncateAt.MIDDLE)
                                        .add("start", TextUtils.TruncateAt.START)
                                        .get();
                                // Values are matched case-sensitively; an unknown value gives
                                // null, which the TextView takes as no ellipsizing.
                                TextUtils.TruncateAt inteVal = (TextUtils.TruncateAt) trucateatMap
                                        .get(zabc);

                                ((TextView) view).setEllipsize(inteVal);
                            }
                        }

                    } else if (logic.toLowerCase().equals("digits")) {
                        if (view instanceof EditText) {
                            // Limits typing to the characters listed, so digits="0123456789."
                            // accepts only those characters.
                            DigitsKeyListener numberListener = DigitsKeyListener
                                    .getInstance(zabc);
                            ((EditText) view).setKeyListener(numberListener);
                        }

                    } else if (logic.toLowerCase().equals("orientation")) {
                        if (view instanceof LinearLayout) {
                            // Only "vertical" and "horizontal" are mapped.
                            Map linearLayoutMap = MapBuilder.build()
                                    .add("vertical", LinearLayout.VERTICAL)
                                    .add("horizontal", LinearLayout.HORIZONTAL)
                                    .get();
                            Integer inteVal = (Integer) linearLayoutMap
                                    .get(zabc);
                            ((LinearLayout) view).setOrientation(inteVal);
                        }
                    } else if (logic.toLowerCase().equals("id")) {
                        // "@+id/title" is normalised to "@id/title" and kept as a tag under
                        // R.id.tag_id; the view's numeric id is not set.
                        zabc = zabc.replace("@+id/", "@id/");
                        view.setTag(R.id.tag_id, zabc);
                    } else if (logic.toLowerCase().contains("layout_to")
                            || logic.toLowerCase().equals("layout_above")
                            || logic.toLowerCase().equals("layout_below")) {
                        // relative position rules are not applied
                    } else if (logic.toLowerCase().equals("tag")) {
                        // Kept until every attribute has been read and applied after the loop, so
                        // the order of attributes in the element does not matter.
                        tag = zabc;
                    } else if (logic.equals("numColumns")) {
                        ((GridView) view).setNumColumns(zabc.equals("auto_fit") ? GridView.AUTO_FIT : Integer
                                .parseInt(zabc));
                    } else if (logic.equals("scaleType")) {
                        // Casts to ImageView. Names without their own branch are converted from
                        // camel case to the enum name, so "fitXY" becomes "fit_XY", then "FIT_XY".
                        if (zabc.toUpperCase().equals("NONE")) {
                            ((ImageView) view)
                                    .setScaleType(ImageView.ScaleType.FIT_CENTER);
                        } else if (zabc.equals("centerCrop")) {
                            ((ImageView) view)
                                    .setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else if (zabc.toLowerCase().equals("centerinside")) {
                            ((ImageView) view)
                                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        } else if (zabc.toLowerCase().equals("center")) {
                            ((ImageView) view)
                                    .setScaleType(ImageView.ScaleType.CENTER);
                        } else if (zabc.toLowerCase().equals("fitcenter")) {
                            ((ImageView) view)
                                    .setScaleType(ImageView.ScaleType.FIT_CENTER);
                        } else {
                            ((ImageView) view).setScaleType(ImageView.ScaleType.valueOf(zabc.replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase()));
                        }
                    } else if (logic.equals("textStyle")) {
                        // "bold|italic" becomes "bold_italic" and selects BOLD_ITALIC; only the
                        // five listed keys are mapped, and the view is cast to TextView.
                        Integer integerINTval = (Integer) MapBuilder.build()
                                .add("bold", Typeface.BOLD)
                                .add("italic", Typeface.ITALIC)
                                .add("italic_bold", Typeface.BOLD_ITALIC)
                                .add("bold_italic", Typeface.BOLD_ITALIC)
                                .add("normal", Typeface.NORMAL)
                                .get(zabc.replace("|", "_"));
                        Typeface tff = null;
                        tff = Typeface.defaultFromStyle(integerINTval);
                        ((TextView) view).setTypeface(tff);
                    }
                }
            }
            // A tag attribute goes to ViewInflater.tagrate, is set as the view's plain tag, and is
            // also passed to clickrate when the view's context class is named RunActivity.
            if (!TextUtils.isEmpty(tag)) {

                ViewInflater.tagrate(view, tag, view.getContext());

                view.setTag(tag);
                if (view.getContext().getClass().getSimpleName().equals("RunActivity")) {
                    ViewInflater.clickrate(view, tag, view.getContext());
                }
            }

            if (toSetTag) {
                text = new StringBuilder().append("<").append(parser.getName()).append("  xmlns:android=\"http://schemas.android.com/apk/res/android\"").append(text).append("/>").toString();
                text.contains("xml:");
                // Turns doubled newlines into single ones before the snippet is stored;
                // loadImage's callback later reads this R.id.xml tag.
                zL = text = text.replaceAll("\n\n", "\n");
                view.setTag(R.id.xml, zL);
            }

            done = false;
            return this;
        }

        /**
         * Must run before invoke. It resets text, resolves the tag name the same way parse does
         * for end tags, and builds the view unless the caller supplied one.
         */
        public ProduceView produceview() throws IllegalAccessException, NoSuchFieldException {

            String name = parser.getName();
            text = "";
            String namin = name;
            if (!namin.contains(".")) {
                if (namin.endsWith("SurfaceView")) {
                    namin = "android.view." + namin;
                } else {
                    namin = "android.widget." + namin;
                }
            }
            try {
                if (view == null) {
                    Class clazz = null;

                    clazz = Class.forName(namin);
                    Constructor constructor = clazz.getConstructor(Context.class);
                    view = (View) constructor.newInstance(activity);
                } else {
                    // A supplied view must be of the resolved class; the exception thrown when it
                    // is not is caught just below, so a mismatch is only logged and the supplied
                    // view is kept.
                    if (!namin.equals(view.getClass().getName())) {
                        throw new RuntimeException("as params, 'name' is not same as 'view'.getClass().getName()");
                    }
                }
            } catch (Exception e) {
                // If the class cannot be found or built, view stays null and parse receives null
                // from getView().
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Shows a drawable file on this element's ImageView and returns whether the file exists
         * afterwards.
         */
        private boolean loadImage(String localpath) {
            if (new File(localpath).exists()) {
                // A file that is not an image is deleted, with false returned, only if reading it
                // gives empty text; a non-empty file is left in place and nothing is shown.
                if (!ImageFileUtil.isImage(localpath)) {
                    if (TextUtils.isEmpty(ReadFileUtil.readsd(view.getContext(), localpath))) {
                        new File(localpath).delete();
                        return false;
                    }
                } else {
                    // The shared options are created once and then reused by later elements and by
                    // the background loading in invoke.
                    if (imageOptions == null) {
                        imageOptions = new ImageOptions.Builder().build();
                    }

                    // Binds asynchronously, so onSuccess runs after invoke has returned, by which
                    // time the XML snippet may already be stored on the view.
                    x.image().bind(((ImageView) view), localpath, new Callback.CommonCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            String wargs = (String) ((ImageView) view).getTag(R.id.xml);

                            // If the element's size was written as wrap_content, match_parent or
                            // fill_parent, an "addline" action is broadcast with the bitmap's
                            // width and height converted by DipUtil.px2dip and suffixed with
                            // "dip".
                            if (wargs.contains("wrap_content")
                                    || wargs.contains("_parent")) {
                                AndroidInstance.get(BroadcastBuilder.class, activity).sendAction("addline", "", activity,
                                        MapBuilder.build()
                                                .add("layout_width", DipUtil.px2dip(bitmap.getWidth()) + "dip")
                                                .add("layout_height", DipUtil.px2dip(bitmap.getHeight()) + "dip"),
                                        BroadcastBuilder.Starttype.broadcast);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable, boolean b) {

                        }

                        @Override
                        public void onCancelled(Callback.CancelledException e) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                }
            }
            return new File(localpath).exists();
        }

        /**
         * Copies the parser's toSetTag flag; parse calls this before produceview, and invoke reads
         * the flag later.
         */
        public ProduceView setSetTosettag(boolean isFalse) {
            toSetTag = isFalse;
            return this;
        }
    }
}
