/*
 * Puts data into views. setView chooses how to show a single value from the target view's class.
 * toView binds the configured data to the container. If the container is an AdapterView and the
 * data is not a Map, it installs a BaseAdapter over the rows; that adapter inflates the item
 * layout and binds each row. Otherwise the data is bound straight into the container. Configure
 * the conf with with, source and conf before calling toView.
 */
package app.auto.runner.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.auto.runner.base.utility.ResUtil;

import com.aliang.auto.R;
import com.bumptech.glide.Glide;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Binds values to views. setView binds one value by the view's type; source/conf/toView bind a map (keys are view
 * id names) into a row, or a list into an AdapterView with the conf's row layout.
 */
public class MapViewConf {
    /** Id of the view to hide in a row whose image value is empty; -1 turns this off. */
    public static int imgAutoHideId = -1;
    public int mode;
    public int layoutId;
    public Context context;
    public Object data;
    public View container;
    /**
     * The item conf supplies the row layout for list binding; when it is unset, this conf's own
     * layoutId is used.
     */
    public MapViewConf itemConf;

    public static MapViewConf with(Context context) {
        MapViewConf conf = new MapViewConf();
        conf.context = context;
        return conf;
    }

    public static void initImgAutoHide(int viewId) {
        imgAutoHideId = viewId;
    }

    public MapViewConf source(Object data, View container) {
        this.data = data;
        this.container = container;
        return this;
    }

    public MapViewConf source(int layoutRes) {
        layoutId = layoutRes;
        return this;
    }

    public MapViewConf conf(MapViewConf itemConf) {
        this.itemConf = itemConf;
        return this;
    }

    public boolean setView(String value, View target) {
        // The text serves as both item and value, with no field names, and the view is both row
        // and target, so the auto-hide view is looked up inside the target itself.
        return setView(value, value, null, null, target, target);
    }

    /**
     * ImageView: an Integer or digits is a drawable id, a Drawable or Bitmap is set, "drawable.name" (as the
     * storage app's queries select it) is the app's drawable, another string is loaded by Glide; "-1" binds
     * nothing. CheckBox: checked by a Boolean or "true". TextView: the text. Another view takes a
     * "drawable.name" as its background.
     * A null value clears the view.
     */
    public static final String DRAWABLE = "drawable.";

    /**
     * Returns true only when something was bound. A null value clears the target and returns
     * false, and so do "-1", empty image text and views of no handled kind. CheckBox is tested
     * before TextView because a CheckBox is also a TextView, and only Boolean true or the exact
     * text "true" checks it.
     */
    public boolean setView(Object item, Object value, String field, String field2, View row, View target) {
        if (target == null) return false;
        if (value == null) {
            clearView(target);
            return false;
        }
        target.setVisibility(View.VISIBLE);
        if (target instanceof ImageView) {
            String text = value.toString();
            // The auto-hide view follows the image text: gone when the text is empty, visible
            // otherwise. This runs before the "-1" check, so "-1" leaves it visible.
            if (imgAutoHideId != -1 && row != null && row.findViewById(imgAutoHideId) != null)
                row.findViewById(imgAutoHideId).setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
            if (text.equals("-1") || text.length() == 0) return false;
            // Digit-only text is taken as a resource id whatever the value's class, so the String
            // "12" is treated like the Integer 12.
            if (value instanceof Integer || TextUtils.isDigitsOnly(text)) {
                ((ImageView) target).setImageResource(Integer.parseInt(text));
            } else if (value instanceof Drawable) {
                ((ImageView) target).setImageDrawable((Drawable) value);
            } else if (value instanceof Bitmap) {
                ((ImageView) target).setImageBitmap((Bitmap) value);
            } else if (text.startsWith(DRAWABLE)) {
                ((ImageView) target).setImageResource(ResUtil.getDrawbleId(target.getContext(), text.substring(DRAWABLE.length())));
            } else {
                // Any other text, such as a URL or file path, is handed to Glide, which loads it
                // asynchronously into the view.
                Glide.with(target.getContext()).load(text).into((ImageView) target);
            }
        } else if (target instanceof CheckBox) {
            ((CheckBox) target).setChecked(Boolean.TRUE.equals(value) || "true".equals(value));
        } else if (target instanceof TextView) {
            ((TextView) target).setText(value instanceof CharSequence ? (CharSequence) value : value.toString());
        } else if (value.toString().startsWith(DRAWABLE)) {
            // Views that are not image, check or text views only accept a "drawable." value, as
            // their background; any other value returns false after the view was made visible.
            target.setBackgroundResource(ResUtil.getDrawbleId(target.getContext(), value.toString().substring(DRAWABLE.length())));
        } else return false;
        return true;
    }

    private static void clearView(View target) {
        if (target instanceof ImageView) {
            ((ImageView) target).setImageDrawable(null);
        } else if (target instanceof CheckBox) {
            ((CheckBox) target).setChecked(false);
        } else if (target instanceof TextView) {
            ((TextView) target).setText("");
        }
    }

    public void toView() {
        // A Map is always bound as a single row, even into an AdapterView. List, JSONArray or
        // Cursor data becomes the list's rows, and any other data gives an empty list.
        if (container instanceof AdapterView && !(data instanceof Map)) {
            final MapContent rows = new MapContent(data);
            // The layout is read once here, so changing itemConf or layoutId after toView doesn't
            // change the rows.
            final int layout = itemConf != null ? itemConf.layoutId : layoutId;
            ((AdapterView) container).setAdapter(new BaseAdapter() {
                public int getCount() {
                    return rows.getCount();
                }

                public Object getItem(int position) {
                    return rows.getItem(position);
                }

                public long getItemId(int position) {
                    return position;
                }

                public View getView(int position, View convertView, ViewGroup parent) {
                    // A recycled row is rebound key by key, so a key missing from the new item
                    // leaves the old row's content in its view.
                    View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
                    bindRow(getItem(position), row);
                    return row;
                }
            });
        } else {
            bindRow(data, container);
        }
    }

    private void bindRow(Object item, View row) {
        if (item instanceof Map || item instanceof JSONObject) {
            Iterator keys = item instanceof Map ? ((Map) item).keySet().iterator() : ((JSONObject) item).keys();
            while (keys.hasNext()) {
                String key = String.valueOf(keys.next());
                Object value = item instanceof Map ? ((Map) item).get(key) : ((JSONObject) item).opt(key);
                // Keys map to views by id resource name in the app's package, so the key "title"
                // binds to R.id.title; a key with no such id gives 0 and is skipped.
                int id = row.getResources().getIdentifier(key, "id", row.getContext().getPackageName());
                if (id != 0) setView(item, value, key, key, row, row.findViewById(id));
            }
        } else if (item != null) {
            setView(item, item.toString(), null, null, row, row instanceof TextView ? row : row.findViewById(R.id.name));
        }
    }
}
