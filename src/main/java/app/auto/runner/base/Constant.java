/*
 * Builds the lookup tables that tie control marker strings such as "<txt/>" to named callbacks,
 * and runs the pickers those callbacks open. The constructor fills the static starttypeMap and
 * controlCallbackMap. init fills controlJsonMap with one JSON descriptor per marker, whose "front"
 * field is a key into controlCallbackMap. Each callback expects an Intent as its second argument
 * and reads its extras. The text and date callbacks open a picker and report the result by
 * broadcasting an action formed from the marker plus "back".
 */
package app.auto.runner.base;

import android.content.Intent;
import android.text.TextUtils;

import app.auto.AndroidInstance;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.intf.json.JsonToMapUtils;
import app.auto.runner.base.widget.DatePicker;
import app.auto.runner.base.widget.TextPicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Constant extends AndroidInstance {

    /**
     * The maps are static, so every construction replaces the same keys, and the stored callbacks
     * then capture this newest instance's context.
     */
    public  Constant(){
        //添加值 添加类型
        starttypeMap.put("broadcast",BroadcastBuilder.Starttype.broadcast);

        // Reads value, title, max and min from the Intent and returns without producing any
        // result.
        controlCallbackMap.put("numbercallback", new FunCallback() {
            @Override
            public void onCallback(Object one, Object Objecttwo) {
                super.onCallback(one, Objecttwo);

                Intent two=(Intent)Objecttwo;
                String value=two.getStringExtra("value");
                String txt=two.getStringExtra("title");
                String max=two.getStringExtra("max");
                String maxInt;
                // Only a non-empty max is parsed, and a non-numeric max throws
                // NumberFormatException out of the callback.
                if(!TextUtils.isEmpty(max))
                {
                    maxInt=max;
                    Integer.parseInt(maxInt);
                }

                String min=two.getStringExtra("min");
                String minInt;
                // The same rule as max applies to min.
                if(!TextUtils.isEmpty(min))
                {
                    minInt=min;
                    Integer.parseInt(minInt);
                }


            }
        });

        // Reads value and title only and sends no broadcast.
        controlCallbackMap.put("timecallback", new FunCallback() {
            @Override
            public void onCallback(Object one, Object Objecttwo) {
                super.onCallback(one, Objecttwo);

                Intent two=(Intent)Objecttwo;
                String value=two.getStringExtra("value");
                String txt=two.getStringExtra("title");



            }
        });
        controlCallbackMap.put("txtcallback", new FunCallback() {
            @Override
            public void onCallback(Object one, Object Objecttwo) {
                super.onCallback(one, Objecttwo);

                Intent two=(Intent)Objecttwo;
                String value=two.getStringExtra("value");
                String txt=two.getStringExtra("title");
                String digit=two.getStringExtra("digits");
                // Seeds the text picker with the current value and the allowed digits. The first
                // callback given to pick handles a confirmed entry and the second handles a
                // dismissal.
                AndroidInstance.get(TextPicker.class, Constant.this.getContext()).setTxt(value).setDigits(digit).pick(new FunCallback() {
                    @Override
                    public void onCallback(Object one, Object Objecttwo) {
                        super.onCallback(one, Objecttwo);

                        // The picked text arrives as the first argument and is cast to String.
                        String v=(String)one;

                        // Listeners on "<txt/>back" receive the entered text under "rt" together
                        // with isok=true.
                        BroadcastBuilder.build()
                                .sendAction(control_txt+"back",Constant.this.getContext(), MapBuilder.build()
                                        .add("rt",v).add("isok",true)
                                        ,BroadcastBuilder.Starttype.broadcast);
                    }
                }, new FunCallback() {
                    @Override
                    public void onCallback(Object one, Object Objecttwo) {
                        super.onCallback(one, Objecttwo);
                        // The dismissal path sends an empty map, so a missing "isok" marks a
                        // cancelled entry.
                        BroadcastBuilder.build()
                                .sendAction(control_txt+"back",Constant.this.getContext(), MapBuilder.build()
                                        ,BroadcastBuilder.Starttype.broadcast);
                    }
                });


            }
        });
        // Reads only the title and sends no broadcast.
        controlCallbackMap.put("imagecallback", new FunCallback() {
            @Override
            public void onCallback(Object one, Object Objecttwo) {
                super.onCallback(one, Objecttwo);

                Intent two=(Intent)Objecttwo;
                String txt=two.getStringExtra("title");

            }
        });

        controlCallbackMap.put("datecallback", new FunCallback() {
            @Override
            public void onCallback(Object one, Object Objecttwo) {
                super.onCallback(one, Objecttwo);

                Intent two=(Intent)Objecttwo;
                String value=two.getStringExtra("value");
                String txt=two.getStringExtra("title");
                // Unlike the text picker, this picker is not given the incoming value.
                AndroidInstance.get(DatePicker.class, Constant.this.getContext()).pick(new FunCallback() {
                    @Override
                    public void onCallback(Object one, Object Objecttwo) {
                        super.onCallback(one, Objecttwo);
                        Date v=(Date)one;
                        // Formats as four-digit year, then two-digit month and day joined by
                        // dashes. The result goes out under "rt" on "<date/>back".
                        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
                        String rt=format.format(v);
                        BroadcastBuilder.build()
                                .sendAction(control_date+"back",Constant.this.getContext(), MapBuilder.build()
                                                .add("rt",rt)
                                        ,BroadcastBuilder.Starttype.broadcast);
                    }
                });
            }
        });

        // Each of the four empty callbacks only calls the base onCallback.
        emptyCallback=new FunCallback() {
            @Override
            public void onCallback(Object one, Object Objecttwo) {
                super.onCallback(one, Objecttwo);

            }
        };

        emptyCallback2=new FunCallback() {
            @Override
            public void onCallback(Object one, Object Objecttwo) {
                super.onCallback(one, Objecttwo);
            }
        };

        emptyCallback3=new FunCallback() {
            @Override
            public void onCallback(Object one, Object Objecttwo) {
                super.onCallback(one, Objecttwo);
            }
        };

        emptyCallback4=new FunCallback() {
            @Override
            public void onCallback(Object one, Object Objecttwo) {
                super.onCallback(one, Objecttwo);
            }
        };
    }


    //控件标记
    public static final String control_image="<image/>";
    /**
     * These markers are keys in controlJsonMap and prefixes of the "back" reply actions.
     */
    public static final String control_txt="<txt/>";
    public static final String control_date="<date/>";
    public static final String control_number="<number/>";
    public static final String control_time="<time/>";




    /**
     * Maps the type name "broadcast" to BroadcastBuilder.Starttype.broadcast.
     */
    public static Map starttypeMap=new HashMap<>();
    public static Map controlCallbackMap=new HashMap<>();
    /**
     * Stays null until the first get call triggers init.
     */
    public static Map controlJsonMap;

    public static Map getControl_text_starttype_map()
    {
        return starttypeMap;
    }
    /**
     * Returns the callback map, not a font map.
     */
    public static Map getControl_text_font_map()
    {
      return controlCallbackMap;
    }

    /**
     * Loads lazily. Because the map is static, init runs once per process unless controlJsonMap is
     * reset to null. An unknown key returns null.
     */
    public String get(String key)
    {
        if(controlJsonMap ==null)
            init();
        return (String) controlJsonMap.get(key);
    }

    /**
     * Replaces the map outright. For example, control_txt maps to JSON with location "<txt/>",
     * type "broadcast" and front "txtcallback".
     */
    public void init()
    {
        controlJsonMap=new HashMap();
        //control_image
        String json=JsonToMapUtils.mapToJson(MapBuilder.build()
                .add("location", control_image).add("type", "broadcast").add("front", "imagecallback").get());
        controlJsonMap.put(control_image,json);
        //txt
        json=JsonToMapUtils.mapToJson(MapBuilder.build()
                .add("location", control_txt).add("type", "broadcast").add("front","txtcallback").get());
        controlJsonMap.put(control_txt,json);
        //date
        json=JsonToMapUtils.mapToJson(MapBuilder.build()
                .add("location",control_date).add("type","broadcast").add("front","datecallback").get());
        controlJsonMap.put(control_date,json);
        //number
        json=JsonToMapUtils.mapToJson(MapBuilder.build()
                .add("location",control_number).add("type","broadcast").add("front","numbercallback").get());
        controlJsonMap.put(control_number,json);
        //time
        json=JsonToMapUtils.mapToJson(MapBuilder.build()
                .add("location",control_time).add("type","broadcast").add("front","timecallback").get());
        controlJsonMap.put(control_time,json);



    }

    public FunCallback emptyCallback;
    public FunCallback emptyCallback2;
    public FunCallback emptyCallback3;
    public FunCallback emptyCallback4;

    /**
     * Returns null for every argument.
     */
    @Override
    public AndroidInstance use(Object one, Object... two) {
        return null;
    }
}
