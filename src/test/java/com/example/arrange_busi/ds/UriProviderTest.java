/*
 * Checks the app's content provider under Robolectric: rows written through SQLManager are read
 * back through the resolver, and a row inserted through the resolver is counted straight from the
 * database.
 */
package com.example.arrange_busi.ds;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.auto.runner.base.utility.pinyin.PinyinHelper;

import com.example.arrange_busi.ds.data.Insert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The content provider of the manifest over the app's own database. */
@RunWith(RobolectricTestRunner.class)
public class UriProviderTest {

    @Test
    public void answersQueriesForStuffAndContainerOnTheAppsDatabase() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The database must exist before quickInsert and the resolver queries run against it.
        new SQLManager().createDB(RuntimeEnvironment.getApplication());
        SQLManager.quickInsert(SQLManager.table_stuff, Insert.stuffColumns, "剪刀", "工具", "主页/客厅", "", "1", "", PinyinHelper.transfer("剪刀"), "", "1", "", "", "");
        // Only the name column is projected, so column 0 is the item's name, and the selection
        // matches the whole place path exactly.
        Cursor stuff = resolver.query(Uri.parse("content://com.example.arrange_busi/stuff"), new String[]{"name"}, "location=?", new String[]{"主页/客厅"}, null);
        stuff.moveToFirst();
        assertEquals("剪刀", stuff.getString(0));
        assertEquals(1, stuff.getCount());
        // This test inserts no container rows, so the expected seven rest on what the database
        // already holds under that place.
        Cursor containers = resolver.query(Uri.parse("content://com.example.arrange_busi/container"), null, "location=?", new String[]{"主页"}, null);
        assertEquals(7, containers.getCount());

        ContentValues values = new ContentValues();
        values.put("name", "胶水");
        values.put("location", "主页/客厅");
        resolver.insert(Uri.parse("content://com.example.arrange_busi/stuff"), values);
        // This query goes to the table directly rather than through the provider, so it shows the
        // resolver insert reached the table; the earlier row plus the inserted one make two.
        assertEquals(2, SQLManager.quickQuery("select _id from stuff where location='主页/客厅'").getCount());
    }
}
