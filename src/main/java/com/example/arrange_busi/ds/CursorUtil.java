/*
 * Closes a cursor, doing nothing when it is null or already closed.
 */
package com.example.arrange_busi.ds;

import android.database.Cursor;

public class CursorUtil {
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
