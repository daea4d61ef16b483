/*
 * Adds day-based sticky headers to a MapAdapter whose items are maps holding a "consume_time"
 * string. getHeaderId turns the text before the first space into a header id and remembers
 * positions per day in headerPositions. getHeaderView shows that same text, or hides the header
 * when the time is missing.
 */
package com.example.arrange_busi.interact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.auto.runner.base.MapAdapter;

import com.aliang.auto.R;

import java.util.Map;
import java.util.TreeMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class RecycleViewStickyAdapter extends MapAdapter implements StickyListHeadersAdapter {

    /**
     * Keyed by the day text, with the largest position seen for that day as the value. It persists
     * across calls, so the ids depend on which positions were asked for earlier.
     */
    public Map<String, Integer> headerPositions = new TreeMap<>();

    public RecycleViewStickyAdapter(Context context) {
        super(context);
    }

    public static RecycleViewStickyAdapter build(Context ctx) {
        return new RecycleViewStickyAdapter(ctx);
    }

    @Override
    public long getHeaderId(int position) {
        if (getItem(position) instanceof Map) {
            // A null "consume_time" uses its own position, as getHeaderView hides that header.
            Object time = ((Map)getItem(position)).get("consume_time");
            if (time == null) {
                return position;
            }
            String header = ((String) time).split(" ")[0];
            // Returns the larger of the stored and current position and keeps it. For example,
            // with 5 stored for a day, position 3 gets 5, while position 7 is stored and gets 7.
            if (headerPositions.containsKey(header)) {
                if (headerPositions.get(header) < position) {
                    headerPositions.put(header, position);
                } else {
                    position = headerPositions.get(header);
                }
            } else {
                headerPositions.put(header, position);
            }
            return position;
        } else {
            return position;
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent. An existing convertView is reused as is, so for a non-map
            // item it keeps whatever the reused view last showed.
            convertView = LayoutInflater.from(context).inflate(R.layout.auto_string_item_bgpink_txtwhite, null);
        }
        if (getItem(position) instanceof Map) {
            String sub = (String) ((Map)getItem(position)).get("consume_time");
            if (sub != null) {
                ((TextView) convertView.findViewById(R.id.name)).setText(sub.split(" ")[0]);
                convertView.setVisibility(View.VISIBLE);
            } else {
                convertView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

}
