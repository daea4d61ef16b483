/*
 * Exposes the stuff and container tables as a ContentProvider, choosing the table from the URI and
 * passing selections, projections and values straight to SQLite. URIs are registered in a static
 * matcher by init, which SQLManager.createDB calls; onCreate builds the DatabaseHelper the
 * database methods depend on.
 */
package com.example.arrange_busi.ds;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class UriProvider  extends ContentProvider{
	public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	public DatabaseHelper dbHelper;
	public SQLiteDatabase database;
	public int matchFlag = 1;
	/**
	 * Reopens a readable database from dbHelper whenever the cached one is null or closed; query
	 * and update use this cached handle.
	 */
	public SQLiteDatabase getDatabase(){
		if(database==null || !database.isOpen()){
			database = dbHelper.getReadableDatabase();
		}
		return database;
	}

 	public static void init(Context context) {
	    uriMatcher.addURI(context.getPackageName(), SQLManager.table_stuff, 1);
		uriMatcher.addURI(context.getPackageName(), SQLManager.table_container, 2);
 	}
 	
	
	private String tableForUri(Uri uri) {
 		// Code 1 maps to stuff; code 2 and any unmatched URI map to container, so an unknown URI
 		// does not fail here.
 		switch (uriMatcher.match(uri)) {
 		case 1 :
 			return SQLManager.table_stuff;
 		case 2 :
  			return SQLManager.table_container;
 		default:
		    return  SQLManager.table_container;
  		}
	}
 	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Asks dbHelper for a writable database on each call rather than using the cached handle.
		return dbHelper.getWritableDatabase().delete(tableForUri(uri),
				selection, selectionArgs);
	}

	/**
	 * 根据Uri的匹配结果，取得不同的MimeType类型表示。
	 */
	
	@Override																															
	public String getType(Uri uri) {
		// Unlike tableForUri, an unmatched URI throws IllegalArgumentException here instead of
		// falling back to container.
		switch (uriMatcher.match(uri)) {
		case 1:
			return "vnd.Android.cursor.dir/vnd.lewa.files"; // 表示清单类型 。
		case 2:
			return "vnd.Android.cursor.item/vnd.cheln.files";// 表示单个记录
		case 3:
			return "vnd.Android.cursor.item/vnd.cheln.image";
		case 5:
			return "vnd.Android.cursor.item/vnd.cheln.folder";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
 		String table = tableForUri(uri);
		ContentValues copy = new ContentValues(values);
 		long id = dbHelper.getWritableDatabase().insert(table, null, copy);
	  
		// SQLiteDatabase.insert returns -1 on failure, which becomes SQLException; row 5 inserted
		// via a stuff URI returns that URI with /5 appended.
		if (id > 0) {
			return ContentUris.withAppendedId(uri, id);
		} else {
			throw new SQLException("Failed to insert row into " + uri);
		}
	}
	
	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		
		return true;
	}
 	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
 		SQLiteQueryBuilder sQLiteQueryBuilder = new SQLiteQueryBuilder();
 		sQLiteQueryBuilder.setTables(tableForUri(uri));
		Cursor cursor = sQLiteQueryBuilder.query(getDatabase(), projection, selection, selectionArgs,
				null, null, sortOrder);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		String table = tableForUri(uri);
 		count = getDatabase().update(table , values, selection, selectionArgs);
		return count;
	}
}
