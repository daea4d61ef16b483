/*
 * Reads every remaining row of a Cursor into a list of TreeMaps from column name to string value,
 * so each row's columns come out sorted by name.
 */
package transfer;

import android.database.Cursor;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class Cursor2List
{
    public static List transferCursor(Cursor cursor){
        List<TreeMap> values = new ArrayList<>();
        while (cursor.moveToNext()){
            TreeMap treeMap = new TreeMap();
            String value = "";
            for (int i=0;i<cursor.getColumnCount();i++){
                if(cursor.getType(i)==Cursor. FIELD_TYPE_STRING) {
                    value = "" + cursor.getString(i);
                } else if(cursor.getType(i)==Cursor. FIELD_TYPE_BLOB) {
                    // Blobs become Base64 text without line breaks so they fit in one string
                    // value.
                    value = Base64.encodeToString(cursor.getBlob(i), Base64.NO_WRAP);
                } else if(cursor.getType(i)==Cursor. FIELD_TYPE_INTEGER) {
                    value = "" + cursor.getLong(i);
                } else if(cursor.getType(i)==Cursor. FIELD_TYPE_FLOAT) {
                    value = "" + cursor.getFloat(i);
                } else if (cursor.getType(i) == Cursor.FIELD_TYPE_NULL){
                    // SQL NULL becomes the text "null", which cannot be told apart from a stored
                    // string "null".
                    value = "null";
                }
                // If two columns share a name, only the later value is kept.
                treeMap.put(cursor.getColumnName(i),value);
            }
            values.add(treeMap);
        }
        return values;
    }
}
