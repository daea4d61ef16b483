package app.auto.runner.base;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The styles of one view id, one per style type: styles for every row, redStyles (styles with flag set) for the
 * clicked row.
 */
public class StyleBoxRecycle {
    public Map<Integer, RecycleViewAdapter.AdaptInfo.Style> styles = new LinkedHashMap<>();
    public Map<Integer, RecycleViewAdapter.AdaptInfo.Style> redStyles = new LinkedHashMap<>();

    public StyleBoxRecycle(RecycleViewAdapter.AdaptInfo.Style style) {
        addStyle(style);
    }

    public void addStyle(RecycleViewAdapter.AdaptInfo.Style style) {
        (style.flag ? redStyles : styles).put(style.type, style);
    }
}
