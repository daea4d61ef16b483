package com.example.arrange_busi.ds;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Hands UriProvider the app's own database: the one file and connection that SQLManager opens, opened here first
 * when the provider is asked before any screen has opened it.
 */
public class DatabaseHelper {
    public Context context;

    public DatabaseHelper(Context context) {
        this.context = context;
    }

    public SQLiteDatabase getWritableDatabase() {
        if (SQLManager.getSdb() == null || !SQLManager.getSdb().isOpen()) new SQLManager().createDB(context);
        return SQLManager.getSdb();
    }

    public SQLiteDatabase getReadableDatabase() {
        return getWritableDatabase();
    }
}
