/*
 * Gives uniform count and item access over the three row sources an adapter may be handed: a List,
 * a JSONArray or a Cursor. Any other object, or null, counts as zero rows and yields null items.
 * Wrapping a MapContent takes its content, so wrappers don't nest.
 */
package app.auto.runner.base;

import android.database.Cursor;
import android.database.MatrixCursor;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of an adapter: a List, a JSONArray or a Cursor. A Cursor row is handed out as a one-row cursor, and
 * getNameTypePair gives each column's Java type (Long, Double or String).
 */
public class MapContent {
    public Object content;
    public Map<String, Class> nameTypePair = new HashMap<>();

    public MapContent(Object src) {
        content = src instanceof MapContent ? ((MapContent) src).content : src;
        // Column types are read from the first row only, and an empty cursor leaves nameTypePair
        // empty. Integer columns map to Long, float columns to Double, and every other type, blob
        // and null included, maps to String.
        if (content instanceof Cursor && ((Cursor) content).moveToFirst()) {
            Cursor cursor = (Cursor) content;
            for (int k = 0; k < cursor.getColumnCount(); k++) {
                int type = cursor.getType(k);
                nameTypePair.put(cursor.getColumnName(k), type == Cursor.FIELD_TYPE_INTEGER ? Long.class
                        : type == Cursor.FIELD_TYPE_FLOAT ? Double.class : String.class);
            }
        }
    }

    public Object getContent() {
        return content;
    }

    public int getCount() {
        if (content instanceof List) return ((List) content).size();
        if (content instanceof JSONArray) return ((JSONArray) content).length();
        if (content instanceof Cursor) return ((Cursor) content).getCount();
        return 0;
    }

    public Object getItem(int position) {
        if (content instanceof List) return ((List) content).get(position);
        if (content instanceof JSONArray) return ((JSONArray) content).opt(position);
        if (content instanceof Cursor) {
            Cursor cursor = (Cursor) content;
            // A position the cursor can't move to gives null instead of an item.
            if (!cursor.moveToPosition(position)) return null;
            // The row is copied into its own one-row MatrixCursor, so later moves of the shared
            // cursor don't change an item already handed out. Like any new cursor, it starts
            // before its row.
            MatrixCursor row = new MatrixCursor(cursor.getColumnNames(), 1);
            Object[] values = new Object[cursor.getColumnCount()];
            for (int k = 0; k < values.length; k++) {
                int type = cursor.getType(k);
                values[k] = type == Cursor.FIELD_TYPE_INTEGER ? cursor.getLong(k) : type == Cursor.FIELD_TYPE_FLOAT
                        ? cursor.getDouble(k) : type == Cursor.FIELD_TYPE_BLOB ? cursor.getBlob(k) : cursor.getString(k);
            }
            row.addRow(values);
            return row;
        }
        return null;
    }

    public void clear() {
        // A List is emptied in place; any other content is dropped, which leaves zero rows.
        if (content instanceof List) ((List) content).clear();
        else content = null;
    }

    public Map getNameTypePair() {
        return nameTypePair;
    }
}
